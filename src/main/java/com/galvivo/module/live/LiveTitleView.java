/*
 * Title tab for a live pager page: shows the tag's name, bolds it when onPageSelected gets true,
 * and enlarges it while the pager scrolls toward its page.
 */
package com.galvivo.module.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class LiveTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;

    public LiveTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    private boolean mLastItemFlag = false;

    @Override
    public void onPageSelected(Boolean isInit, PagerTag pagerTag) {
        // Bold only when isInit is true; any other selection call sets the default weight.
        mViewHolder.titleText.setTypeface(isInit ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float progress) {
        super.onScrolling(progress);
        // Scale grows linearly from 1.0 at progress 0 to 1.6 at progress 1; progress 0.5 gives 1.3
        // on both axes.
        mViewHolder.titleText.setScaleX(1.0f + 0.6f * progress);
        mViewHolder.titleText.setScaleY(1.0f + 0.6f * progress);
        mViewHolder.titleText.setTextColor(mixColors(Color.BLACK,Color.BLACK,1-progress));
        if(getPagerTag()!=null){
            DLog.info("LiveTitleView "+getPagerTag().name+" progress="+progress);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        // The text is the tag's name, set each time a tag is attached.
        mViewHolder.titleText.setText(pagerTag.name);
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View view) {
            // The title id comes from the com.galvivo.danmu resource package, so live_title_view must
            // define it.
            titleText = view.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_title_view;
    }
}
