/*
 * Tab title for a pager strip whose text grows and shifts colour as the pager scrolls.
 * onSetPagerTag writes the tag name into the title, and onScrolling turns a selection progress
 * into a scale and a blended colour. setSelectColor swaps both colours and repaints at the stored
 * progress, so the tab keeps its current size and state.
 */
package com.galvivo.module.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class HomeTitleView extends PagerTitleView {

    static class ViewHolder {

        TextView titleText;

        ViewHolder(View view) {
            titleText = view.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }

    private ViewHolder mViewHolder;

    public PagerTag mPagerTag;

    private boolean mLastItemFlag = false;

    private int mSelectColor = 0xFF000000;

    private int mUnselectColor = 0xFF666666;

    private float mProgress = 1.0F;

    public HomeTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_tab_item;
    }

    @Override
    protected void initView() {
        // The holder is built here, so onSetPagerTag and onScrolling only work after initView has
        // run.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mPagerTag = pagerTag;
        mViewHolder.titleText.setText(mPagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean isSelect, PagerTag pagerTag) {

    }

    @Override
    public void onScrolling(float selectProgress) {
        mProgress = selectProgress;
        // Progress 0 gives scale 1.0 and progress 1 gives 1.15. For example, 0.5 gives 1 + 0.15 ×
        // 0.5 = 1.075.
        float scale = 1.0F + 0.150F * selectProgress;
        mViewHolder.titleText.setScaleX(scale);
        mViewHolder.titleText.setScaleY(scale);
        mViewHolder.titleText.setTextColor(PagerTitleView.mixColors(mUnselectColor, mSelectColor, 1F - selectProgress));
    }

    public void setLastItemFlag(boolean flag) {
        mLastItemFlag = flag;
    }

    public void setSelectColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        // Reapplying the last progress shows the new colours at once, without waiting for the next
        // scroll callback. Before any scroll, mProgress is 1, so the tab is drawn at scale 1.15.
        onScrolling(mProgress);
    }
}
