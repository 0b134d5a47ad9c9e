/*
 * Base fragment for a pager page that keeps its PagerTag across re-creation by saving it under
 * pageTag in the instance state and reading it back in onCreate. initView refuses to run until a
 * tag is set.
 */
package com.galvivo.views.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;

public abstract class PagerFragment extends BaseFragment implements IPagerFragment {
    protected PagerTag pagerTag;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is restored only on re-creation; a fresh fragment keeps the tag given through
        // setPagerTag.
        if(savedInstanceState != null){
            pagerTag = (PagerTag) savedInstanceState.getSerializable("pageTag");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pageTag",pagerTag);
    }

    @Override
    public void initView() {
        if(pagerTag == null){
            throw new RuntimeException("PagerFragment must call setPagerTag method first!");
        }
    }
}
