/*
 * A pager tab title that sets its width to half of its grandparent's measured width. It blends its
 * text color between two fixed colors by scroll fraction, and shows the tag name, plus a formatted
 * count when the tag's Integer obj is non-zero. onPageSelected pins the fraction at 1 or 0 through
 * onScrolling.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class MovieTitleView extends PagerTitleView {

    private boolean mLastItemFlag = false;
    static class ViewHolder {
        TextView titleView;

        ViewHolder(View root) {
            // The ViewHolder looks up the title TextView once, in initView, and later calls use
            // it.
            titleView = root.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }
    private ViewHolder mViewHolder;
    public MovieTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes this view already has a parent and grandparent, and that the grandparent has
        // been measured.
        int measuredWidth = ((View) this.getParent().getParent()).getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth / 2, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void onPageSelected(Boolean called,PagerTag tag) {
        if (called) {
            onScrolling(1f);
        } else {
            onScrolling(0f);
        }
    }

    @Override
    public void onScrolling(float down) {
        super.onScrolling(down);
        // The blend fraction is 1 - down, so a selected tab (down 1) passes 0.
        int foregroundColor = mixColors(0xff999999, 0xffE9463C, 1 - down);
        mViewHolder.titleView.setTextColor(foregroundColor);
    }


    @Override
    protected void onSetPagerTag(PagerTag tag) {
        // tag.obj must be an Integer; zero shows the name alone.
        if((Integer)tag.obj == 0) {
            mViewHolder.titleView.setText(tag.name);
        }else {
            mViewHolder.titleView.setText(tag.name + " " + StringUtils.formatCount((Integer)tag.obj));
        }
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.movie_title_view;
    }

}
