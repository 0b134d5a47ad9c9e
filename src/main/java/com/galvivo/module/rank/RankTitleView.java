/*
 * Renders a ranking tab title that shows the pager tag's name and scales its text and blends its
 * color as the pager's scroll progress changes.
 */
package com.galvivo.module.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class RankTitleView extends PagerTitleView {
    public PagerTag mPagerTag;
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;
    private int mSelectColor = Color.BLACK;
    private int mUnselectColor = 0xFF999999;
    /**
     * Starts at 1, so a color change before any scroll renders at the 1.3 scale.
     */
    private float mProgress = 1;

    public RankTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onScrolling(float percent) {
        // Kept so setSelectColor can redraw at the current progress. A percent of 1 scales the
        // text to 1.3 and passes weight 0 to mixColors; a percent of 0 keeps scale 1.0 with weight
        // 1.
        mProgress = percent;
        mViewHolder.titleText.setScaleX(1f + 0.3f * percent);
        mViewHolder.titleText.setScaleY(1f + 0.3f * percent);
        mViewHolder.titleText.setTextColor(mixColors(mUnselectColor, mSelectColor, (1 - percent)));
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mPagerTag = pagerTag;
        mViewHolder.titleText.setText(mPagerTag.name);
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        mLastItemFlag = lastItemFlag;
    }

    public void setSelectColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        // Reapplies the last progress so the new colors show immediately instead of waiting for
        // the next scroll.
        onScrolling(mProgress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_tab_item;
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View root) {
            titleText = root.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }
}
