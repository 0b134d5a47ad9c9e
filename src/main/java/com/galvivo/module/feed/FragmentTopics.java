/*
 * Topics tab that lists one card per topic in a grid under a search-bar header. It is filled from
 * data already held in the pager tag instead of a request. initContent hands the list helper a
 * null response. parseResponse ignores its argument and reads the ConfigIndexTopics from the tag's
 * HomePageData. The state layout takes the page's main colour during content setup and again each
 * time the tab becomes visible.
 */
package com.galvivo.module.feed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.R;
import com.galvivo.module.home.HomePageData;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class FragmentTopics extends PagerListFragment {

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_topics;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager, which is a subclass, created
     * once in getLayoutManager.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getMenuSpanCount());
        }
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> data = new ArrayList<>();
        // With no tag or tag object, the list is empty. Otherwise the object must be a
        // HomePageData whose data is a ConfigIndexTopics, or the casts throw.
        if (getPagerTag() == null || getPagerTag().obj == null) return new ArrayList<>();
        HomePageData homePageData = (HomePageData) getPagerTag().obj;
        ConfigIndexTopics topics = (ConfigIndexTopics) homePageData.data;
        // A null config or an empty topic list gives no cards; a null topic list would throw here.
        if (topics == null || topics.getTopicList().size() == 0) return data;
        for (int i = 0; i < topics.getTopicList().size(); i++) {
            // One type-42 card per topic, in list order.
            data.add(new CardItemData(42, topics.getTopicList().get(i)));
        }
        return data;
    }

    @Override
    public View getHeaderView() {
        // Inflates a new header view on every call.
        return LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.fragment_top_search_bar_with_ad, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the content view exists, which is why applyBackgroundColor checks
        // for it.
        if(isVisibleToUser){
            applyBackgroundColor();
        }
    }

    private void applyBackgroundColor() {
        // Does nothing until the tag, its object and the content view all exist.
        if (pagerTag != null && pagerTag.obj != null && getContentView() != null) {
            HomePageData homePageData = (HomePageData) pagerTag.obj;
            View view =  getContentView().findViewById(R.id.layout_state);
            if(view != null){
                view.setBackgroundColor(homePageData.mainColor);
            }
        }
    }

    @Override
    public void initContent() {
        listHelper.recyclerView.setPadding(0,0,0,0);
        // The string argument is unused, because parseResponse builds cards from the pager tag.
        listHelper.handleResponse((String) null, true);
        applyBackgroundColor();
    }

    @Override
    public void onLoadError(int errorState, Throwable e) {
        // Unlike FragmentRegularTag, the retry action is wired even when cards are already shown.
        // Retry shows loading and reloads page 1.
        if (errorState == 0 || errorState == 1) {
            listHelper.statefulLayout.setOnRetryClickListener(view -> {
                listHelper.statefulLayout.showLoading();
                this.listHelper.loadPage(1, true);
            });
        }
    }
}
