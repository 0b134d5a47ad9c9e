/*
 * Empty-state view for the search result pages, inflated from its own layout through BaseLayout.
 * FragmentSearchPager finds it in its layout and passes it the keyword of each search through
 * setKeyword.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;

public class SearchEmptyLayout extends BaseLayout implements View.OnClickListener {

    public SearchEmptyLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_empty_layout_impl;
    }

    public void setKeyword(String keyword) {
    }


    static class ViewHolder {
        public ViewHolder(View rootView) {
            TextView emptyMsgView = rootView.findViewById(com.galvivo.adv.R.id.tv_empty_msg);
        }
    }

    /**
     * Used when the view is inflated from XML, as in the search pager layout, where
     * FragmentSearchPager looks it up by id.
     */
    public SearchEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
    }
}
