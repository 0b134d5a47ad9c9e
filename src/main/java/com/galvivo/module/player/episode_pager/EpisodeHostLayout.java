/*
 * Hosts the episode pager: a PagerHostLayout with EpisodeTitleView tabs, plus a description line
 * that shows either the drama's remark or a total-episode count. Tapping the description posts a
 * MoreEpisodeEvent(true) on the default EventBus. When a page is selected, the tab strip scrolls
 * so the matching tab's x position plus getScrollerOffset() sits at its left edge.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.view_pager.PagerHostLayout;

import org.greenrobot.eventbus.EventBus;

public class EpisodeHostLayout extends PagerHostLayout<EpisodeTitleView> {
    
    public EpisodeHostLayout(Context context) {
        super(context);
    }
    
    public EpisodeHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EpisodeHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.episode_host_layout;
    }
    
    /**
     * Assigned in initView, so setTotalEpisode relies on initView having run first.
     */
    TextView descView;
    
    @Override
    protected EpisodeTitleView createTitleView(PagerTag pagerTag, Object extra) {
        EpisodeTitleView titleView = new EpisodeTitleView(getContext());
        titleView.setPagerTag(pagerTag);
        return titleView;
    }


    /**
     * Once a non-empty remark has been shown, every later setTotalEpisode call returns at once, so
     * the remark is never replaced by a count; until then each call rewrites the text.
     */
    private boolean remarkApplied;
    public void setTotalEpisode(int episode,DramaBean drama){
        if(remarkApplied)return;
        boolean succ = false;
        if(drama != null){
            String remark = drama.getRemark();
            if(!TextUtils.isEmpty(remark)){
                remarkApplied = true;
                descView.setText(remark);
                succ = true;
            }
        }
        // Fallback when the drama is null or its remark is empty, e.g. episode 24 formats
        // R.string.total_episode_ with 24.
        if(!succ)descView.setText(getContext().getString(R.string.total_episode_, episode));
    }
    
    @Override
    protected void initView() {
        descView = findViewById(R.id.tv_more_episode_desc);
        descView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MoreEpisodeEvent(true));
            }
        });
        // Clipping is switched off on both the pager and the tab scroll view so children can draw
        // outside their padding and bounds.
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        viewHolder.titleScrollView.setClipToPadding(false);
        viewHolder.titleScrollView.setClipChildren(false);
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        EpisodeTitleView titleView = titleViews.get(position);
        // Posted to the scroll view's queue so the tab's getX() is read after pending layout
        // rather than during the selection callback.
        viewHolder.titleScrollView.post(()->{
          for (int a = 0;a<pagerLayouts.size();a++){
              IPagerLayout iPagerLayout = pagerLayouts.get(a);
              // Matching is by tag name; every page whose name equals the tab's triggers the same
              // smooth scroll.
              if(titleView.getPagerTag().name.equals(iPagerLayout.getLayoutTag().name)){
                  viewHolder.titleScrollView.smoothScrollTo(((int) titleView.getX()) + getScrollerOffset(), 0);
              }
          }
        });
    }
    
    
    /**
     * Empty body, so scroll-state changes trigger nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }
}
