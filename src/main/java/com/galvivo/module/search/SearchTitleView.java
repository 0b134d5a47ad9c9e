/*
 * A pager tab title that grows and shifts color as its page scrolls into view. initView caches the
 * title TextView in a ViewHolder, and onSetPagerTag and onScrolling then work on that cached view,
 * so initView must run before them. onSetPagerTag writes the tag's name into the title.
 * onScrolling rescales and recolors the title from the scroll fraction, and onPageSelected adds
 * nothing.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class SearchTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public SearchTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleView.setText(tag.name);
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);

        // Scale grows linearly from 1 at percent 0 to 1.3 at percent 1; percent 0.5 gives 1 + 0.3
        // * 0.5 = 1.15.
        final float scale = 1 + 0.3f * percent;

        mViewHolder.titleView.setScaleX(scale);
        mViewHolder.titleView.setScaleY(scale);
        // The mixing weight runs opposite to the scale: 1 at percent 0 and 0 at percent 1, with
        // 0.5 at the midpoint.
        mViewHolder.titleView.setTextColor(PagerTitleView.mixColors(0xff999999, 0xffe9463c, 1 - percent));
    }

    @Override
    public void onPageSelected(Boolean scroll, PagerTag tag) {
    }


    static class ViewHolder {
        TextView titleView;

        ViewHolder(View view) {
            // The id comes from the com.galvivo.danmu resource class, not this module's R.
            titleView = (TextView) view.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }


}
