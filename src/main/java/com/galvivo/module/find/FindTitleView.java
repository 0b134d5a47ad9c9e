/*
 * Tab title for the Find pager strip. It inflates find_tab_view, shows the pager tag's name,
 * recolours the text as scrolling progresses and reports a width fraction of 0.25 to the base
 * class.
 */
package com.galvivo.module.find;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FindTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public FindTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The holder is created here, and onScrolling and onSetPagerTag dereference it.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // Passes 1 - percent as the weight between 0 and 0xffffff, so the colour tracks scroll
        // progress.
        mViewHolder.titleView.setTextColor(mixColors(0, 0xffffff, 1 - percent));
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.25f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_tab_view;
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleView.setText(pagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean state, PagerTag pagerTag) {
    }

    public void setLastItemFlag(boolean flag) {
        mLastItemFlag = flag;
    }

    /**
     * Caches the title TextView found once in initView.
     */
    static class ViewHolder {
        TextView titleView;

        ViewHolder(View view) {
            titleView = view.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }

}
