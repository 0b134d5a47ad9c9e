/*
 * One tappable episode cell of an EpisodePagerLayout: it inflates its own item view, shows the
 * episode title and a "已下载" marker for downloaded videos, and colours both texts red when selected
 * and black otherwise. Clicks are debounced and reported to the owning pager layout, which hands
 * them to its listener. The cell only marks itself selected when the pager's selectionEnable is
 * true.
 */
package com.galvivo.module.player.episode_pager;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.anim.AnimUtils;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

public class EpisodeItemViewHolder implements View.OnClickListener{
    
    public TextView titleView;
    public TextView sourceView;
    public View itemView;
    
    public boolean selected = false;
    private EpisodePagerLayout pagerLayout;
    public EpisodeItemViewHolder(EpisodePagerLayout pagerLayout){
        this.pagerLayout = pagerLayout;
       // Inflated without a parent, so the layout params come from the pager's addView call.
       itemView = LayoutInflater.from(pagerLayout.getContext()).inflate(com.galvivo.bird.R.layout.episode_layout_item,null);
       titleView = itemView.findViewById(R.id.tv_name);
       TextView vipView = itemView.findViewById(com.galvivo.bird.R.id.tv_vip);
       sourceView = itemView.findViewById(com.danzhudmx.android.R.id.tv_source);
       itemView.setOnClickListener(this);
       setSelected(false);
    }
    
    public DramaVideosBean videoBean;
    public void bind(DramaVideosBean videoBean){
        this.videoBean = videoBean;
        // A null bean is kept as the current bean but no text is set.
        if(this.videoBean == null)return;
        titleView.setText(videoBean.getTitleOld());
       
        if(videoBean.isHasDownload()){
            sourceView.setText("已下载");
            sourceView.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            sourceView.setText("");
        }
         
        // Titles longer than four characters use 12dp text, e.g. a five-character title; four or
        // fewer use 14dp, converted to pixels for COMPLEX_UNIT_PX.
        if(this.videoBean.getTitleOld().length() > 4){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dpToPx(GlobalApp.getContext(),12));
        }else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dpToPx(GlobalApp.getContext(),14));
        }
    }
    
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        // Taps within 200 ms of the last accepted tap on this cell are dropped.
        if(System.currentTimeMillis() - lastClickTime < 200)return;
        lastClickTime = System.currentTimeMillis();
        AnimUtils.playClickAnim(titleView);
        // Only an unselected cell notifies; tapping the current episode again just plays the
        // animation. The listener runs before this cell marks itself selected.
        if(!selected){
            pagerLayout.notifyEpisodeClicked(videoBean);
        }
        if(pagerLayout.selectionEnable) {
            setSelected(true);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        titleView.setSelected(selected);
        titleView.setTextColor(GlobalApp.getColorRes(this.selected ? R.color.color_red : R.color.color_black));
        sourceView.setTextColor(GlobalApp.getColorRes(!this.selected ? R.color.color_black : R.color.color_red));
    }

    public boolean isSelected() {
        return selected;
    }
}
