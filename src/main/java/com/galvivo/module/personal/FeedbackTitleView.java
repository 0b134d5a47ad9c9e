/*
 * Pager tab title that shows a PagerTag's name and blends its text color between two ARGB values
 * according to a 0–1 progress value. Page selection maps to progress 1 or 0. The tab asks for half
 * of the measured width.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FeedbackTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public FeedbackTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean previous, PagerTag current) {
        // Selection is discrete here: progress is 1 when previous is true and 0 otherwise, with no
        // values in between.
        if (previous) {
            this.onTabClicked(1f);
        } else {
            this.onTabClicked(0f);
        }
    }


    @Override
    protected void onSetPagerTag(PagerTag tag) {

        mViewHolder.titleView.setText(tag.name);
    }

    public void onTabClicked(float progress) {
        super.onScrolling(progress);

        // The mix ratio is 1 - progress, so progress 0 passes ratio 1 to mixColors and progress 1
        // passes ratio 0.
        mViewHolder.titleView.setTextColor(PagerTitleView.mixColors(0xff999999, 0xffe9463c, (1 - progress)));

    }

    public void setLastItemFlag(boolean flag) {
        mLastItemFlag = flag;
    }

    @Override
    public float getMeasureWidthPercent() {
        // Fixed at 0.5, so each title is measured at half the width, whatever its text length.
        return 0.5f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_title_view;
    }

    static class ViewHolder {
        TextView titleView;

        ViewHolder(View rootView) {
            titleView = (TextView) rootView.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }


}
