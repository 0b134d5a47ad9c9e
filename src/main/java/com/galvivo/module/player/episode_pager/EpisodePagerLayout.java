/*
 * One page of the episode pager: a horizontally scrolling row of EpisodeItemViewHolder cells built
 * from the DramaVideosBean list carried in the PagerTag's obj. Selection is tracked two ways, by
 * each holder's selected flag and by selectedPath, the path of the last chosen video;
 * setSelectedVideo re-derives the flags from path and episode number. User clicks and programmatic
 * selections both end in notifyEpisodeClicked, which hands the bean to the single
 * OnEpisodeItemListener. initView must run before setPagerTag, because populateItems uses holders
 * and contentLayout.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galvivo.adv.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

import java.util.ArrayList;
import java.util.List;

public class EpisodePagerLayout extends PagerLayout {
    
    public EpisodePagerLayout(Context context) {
        super(context);
    }
    
    public EpisodePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EpisodePagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.episode_layout;
    }

    
    private HorizontalScrollView topScrollView;
    private List<EpisodeItemViewHolder> holders;
    private List<DramaVideosBean> videoBeans;
    private LinearLayout contentLayout;
    
    public interface OnEpisodeItemListener{
        public void onEpisodeSelected(DramaVideosBean videosBean);
    }
    public OnEpisodeItemListener itemListener;
    
    
    @Override
    protected void initView(View contentView) {
        contentLayout = findViewById(R.id.layout_content);
        topScrollView = findViewById(R.id.layout_top);
        holders = new ArrayList<>();
    }
    
    
    /**
     * Rebuilds every cell from scratch, dropping the old holders; an empty list leaves the row
     * empty.
     */
    private void populateItems(List<DramaVideosBean> videoBeans){
        this.videoBeans = videoBeans;
        contentLayout.removeAllViews();
        holders.clear();
        for (int a =0;a<this.videoBeans.size();a++){
            EpisodeItemViewHolder holder = new EpisodeItemViewHolder(this);
            holder.bind(this.videoBeans.get(a));
            this.holders.add(holder);
            // Only the last cell gets wrap-content params with a right margin, leaving space after
            // the final episode.
            if(a == this.videoBeans.size() - 1){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
                params.rightMargin = 16 * dp;
                contentLayout.addView(holder.itemView,params);
            }else {
                contentLayout.addView(holder.itemView);
            }
        }
    }
    
    public void setDataSets(List<DramaVideosBean> videoBeans){
        populateItems(videoBeans);
    }
    
    public void setOnEpisodeItemListener(OnEpisodeItemListener itemListener){
        this.itemListener = itemListener;
    }
    
    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // The tag's obj is cast without checking, so callers must put a List of DramaVideosBean
        // there.
        List<DramaVideosBean> videosBeans = (List<DramaVideosBean>) pagerTag.obj;
        setDataSets(videosBeans);
    }

    
    /**
     * Scrolls so the selected cell appears third from the left: index 5 scrolls to cell 3, and
     * indices 0 to 2 scroll to cell 0. The scroll is posted so the cells' x positions are read
     * after layout.
     */
    public void scrollToSelected(){
        int index = getCurrentSelectedItemIndex();
        if(index >= 0){
            topScrollView.post(()->{
                int targetIndex = 0;
                if(index < 3){
                    targetIndex = 0;
                }else{
                    targetIndex = index - 2;
                }
                topScrollView.smoothScrollTo((int)holders.get(targetIndex).itemView.getX(),0);
            });
        }
    }

    
    /**
     * Updates selectedPath and the holder flags, then notifies the listener, so a programmatic
     * selection reaches the listener like a click does.
     */
    public void selectVideo(DramaVideosBean videosBean){
        selectedPath = videosBean.getPath();
        videosBean.setSelected(true);
        setSelectedVideo(videosBean);
        notifyEpisodeClicked(videosBean);
    }

    /**
     * 寻找当前选择的集数，找不到时返回 -1
     */
    public int getCurrentSelectedItemIndex(){
        for(int a=0;a<holders.size();a++){
            EpisodeItemViewHolder itemViewHolder = holders.get(a);
            // A holder counts as selected if its flag is set or its path equals selectedPath; the
            // first such holder wins.
            if(itemViewHolder.isSelected() || TextUtils.equals(itemViewHolder.videoBean.getPath(),this.selectedPath)){
                return a;
            }
        }
        return -1;
    }
    
    /**
     * Clears the holder flags only; selectedPath is kept, so getCurrentSelectedItemIndex can still
     * find the episode by path.
     */
    public void clearSelection(){
        for (int a =0;a<holders.size();a++){
            holders.get(a).setSelected(false);
        }
    }

    /**
     * Walks the flagged holders. A holder that is already the selectedPath video is marked
     * unplayable and skipped. The first other playable holder is selected and reported, returning
     * true. Returns false if none qualifies.
     */
    public boolean selectCurrentIfPlayable(){
        for (int a =0;a<holders.size();a++){
            if(holders.get(a).isSelected()){
                if(TextUtils.equals(selectedPath,holders.get(a).videoBean.getPath())){
                    holders.get(a).videoBean.setPlayable(false);
                }else if(holders.get(a).videoBean.isPlayable()){
                    selectedPath = holders.get(a).videoBean.getPath();
                    selectVideo(holders.get(a).videoBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves from the first selected cell to the next one by calling its onClick, which goes
     * through that cell's debounce and notify logic, then scrolls the row to it. Returns false
     * when no cell is selected or the selected cell is the last.
     */
    public boolean selectNextEpisode(){
        for (int a =0;a<holders.size();a++){
            if(holders.get(a).isSelected()){
                if(a + 1 >= holders.size()){
                    return false;
                }else{
                    holders.get(a + 1).onClick(holders.get(a + 1).itemView);
                    topScrollView.smoothScrollTo((int)holders.get(a + 1).itemView.getX(),0);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Path of the last chosen video, and the fallback selection test in
     * getCurrentSelectedItemIndex.
     */
    private String selectedPath;
    public void setSelectedVideo(DramaVideosBean videosBean){
        selectedPath = videosBean.getPath();
        for(EpisodeItemViewHolder viewHolder:holders){
            boolean isSelected = false;
            if(viewHolder.videoBean == null)continue;
            // Both path and episode number must match, so a cell with the same path but a
            // different episode stays unselected.
            if(viewHolder.videoBean.getPath().equals(selectedPath) && viewHolder.videoBean.getEpisode() == videosBean.getEpisode()){
                isSelected = true;
            }
            viewHolder.setSelected(isSelected);
        }
    }
    
    /**
     * When false, a tapped cell notifies the listener but does not mark itself selected.
     */
    public boolean selectionEnable = false;
    public void setSelectionEnable(boolean selectionEnable) {
        this.selectionEnable = selectionEnable;
    }
    
    public void notifyEpisodeClicked(DramaVideosBean videosBean){
        if(itemListener != null){
            itemListener.onEpisodeSelected(videosBean);
        }
    }
}
