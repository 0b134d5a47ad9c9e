/*
 * Tab title for an episode page: it shows the PagerTag's name, turns black while its page is
 * selected and color_ff666666 otherwise, and can add right padding to the last tab.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class EpisodeTitleView extends PagerTitleView {
    private boolean mLastItemFlag = false;
    
    public EpisodeTitleView(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.episode_title_view;
    }
    
    @Override
    protected void initView() {
        // mViewHolder is created here, and onPageSelected, onSetPagerTag and setLastItemFlag all
        // use it, so they rely on initView having run.
        mViewHolder = new ViewHolder(this);
    }
    
    @Override
    public void onPageSelected(Boolean need, PagerTag pagerTag) {
        if (need) {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_black));
        } else {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    
    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleText.setText(pagerTag.name);
    }
    
    public void setLastItemFlag(boolean needLastItemFlag) {
        this.mLastItemFlag = needLastItemFlag;
        // Padding is only ever added; passing false later leaves padding from an earlier true in
        // place.
        if (mLastItemFlag) {
            mViewHolder.titleText.setPadding(0, 0, 43 * DP, 0);
        }
    }
    
    static class ViewHolder {
        TextView titleText;
        ViewHolder(View view){
            titleText = view.findViewById(com.galvivo.danmu.R.id.tv_title);
        }
    }
    
    private ViewHolder mViewHolder;
}
