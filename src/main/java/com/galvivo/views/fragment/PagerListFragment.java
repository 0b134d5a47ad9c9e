/*
 * Base list fragment for a pager page that stores its PagerTag both in a field and in its
 * arguments under pageTag, so a re-created instance can read the tag back lazily in getPagerTag.
 * Once the view exists, it loads the header cards, shows or hides the filter bar, and sets
 * viewPrepared. initViews hands off to the subclass's initContent.
 */
package com.galvivo.views.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseListFragment;

public abstract class PagerListFragment extends BaseListFragment implements IPagerFragment {

    protected PagerTag pagerTag;
    protected boolean viewPrepared;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageTag", pagerTag);
        // Replaces any arguments the fragment already had with a bundle that holds only the tag.
        setArguments(bundle);
    }

    @Override
    public PagerTag getPagerTag() {
        // The field takes priority; the arguments are read only when it is null, as after
        // re-creation.
        if(pagerTag != null){
            return pagerTag;
        }
        if(getArguments() != null){
            pagerTag = (PagerTag) getArguments().getSerializable("pageTag");
        }
        return pagerTag;
    }


    @Override
    public void initViews() {
        initContent();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onPageReady(){

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeaderCards();
        View filterBar = view.findViewById(com.galvivo.bird.R.id.filter_menu_bar);
        // A layout without filter_menu_bar is left unchanged.
        if (filterBar != null) {
            filterBar.setVisibility(isFilterEnabled() ? View.VISIBLE : View.GONE);
        }
        viewPrepared = true;
    }

    /**
     * Whether the page's filter bar (filter_menu_bar) shows.
     */
    public boolean isFilterEnabled() {
        return false;
    }

    /**
     * Loads the header's cards; called once the list holds its header view.
     */
    public void initHeaderCards() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public abstract void initContent();
}
