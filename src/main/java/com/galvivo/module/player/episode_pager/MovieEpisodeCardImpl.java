/*
 * A card that shows one source group of a drama's episodes inside an EpisodeHostLayout. bindDrama
 * and selectEpisodeAt build a single EpisodePagerLayout titled "选集" from the chosen group's video
 * list and install it in the host. Episode clicks return through onEpisodeSelected, which clears
 * and re-marks selection in every page before forwarding to the outer listener. selectEpisodeAt
 * reuses the dramaBean stored by bindDrama, so bindDrama must be called first; bindData is empty,
 * so data arrives only through bindDrama.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;

import java.util.ArrayList;

public class MovieEpisodeCardImpl extends AbsCardItemView implements EpisodePagerLayout.OnEpisodeItemListener {

    public MovieEpisodeCardImpl(Context context) {
        super(context);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View inflated) {
        this.viewHolder = new ViewHolder(inflated);
    }

    static class ViewHolder {
        EpisodeHostLayout hostLayout;

        ViewHolder(View view) {
            hostLayout = view.findViewById(R.id.episode_host_layout);
            View lineView = view.findViewById(com.galvivo.adv.R.id.view_line);
        }
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.movie_episode_card_impl;
    }

    @Override
    public void bindData(CardItemData dataIn) {

    }

    private EpisodePagerLayout.OnEpisodeItemListener episodeListener;

    private ArrayList<IPagerLayout> layouts;
    private DramaBean dramaBean;

    /**
     * buildLayouts replaces layouts even when it fails, so an out-of-range group or a drama with
     * no sources installs an empty page list.
     */
    public void bindDrama(DramaBean drama, int group) {
        this.dramaBean = drama;
        buildLayouts(group);
        this.viewHolder.hostLayout.setPagerLayouts(layouts);
    }

    /**
     * Gives the position of the selected episode in the first page that has one, or 0 when there
     * are no pages or nothing is selected.
     */
    private int getSelectedEpisodeIndex() {
        if (CollectionUtil.isEmpty(layouts)) {
            return 0;
        }
        int idx = findSelectedLayoutIndex();
        if (idx < 0) {
            return 0;
        }
        IPagerLayout iPagerLayout1 = viewHolder.hostLayout.pagerLayouts.get(idx);
        if (iPagerLayout1 instanceof EpisodePagerLayout) {
            return ((EpisodePagerLayout) iPagerLayout1).getCurrentSelectedItemIndex();
        }
        return 0;
    }

    /**
     * 切换分组，尽量保持当前选中的集数位置，超出范围时选第一集
     */
    public DramaVideosBean selectEpisodeAt(int index) {
        // Read before buildLayouts replaces the pages, because the new pages start with no
        // selection. For example, if episode index 7 was selected and the new group has 5 videos,
        // 7 ≥ 5 selects index 0; with 10 videos, index 7 is kept.
        int idx = getSelectedEpisodeIndex();
        if (buildLayouts(index)) {
            viewHolder.hostLayout.setPagerLayouts(layouts);
            ArrayList<DramaVideosBean> list = dramaBean.getVideoSourceData().get(index).getVideoList();
            if (CollectionUtil.isEmpty(list)) return null;
            if (idx >= list.size()) {
                idx = 0;
            }
            DramaVideosBean bean = list.get(idx);
            // This only marks the cell and does not notify the listener; the caller gets the bean
            // back to act on.
            setVideoItemSelect(bean);
            scrollToSelectedLayout();
            return bean;
        }
        return null;
    }


    /**
     * Returns false for null or empty sources or when group ≥ the number of groups. The loop runs
     * once, so exactly one page is built.
     */
    private boolean buildLayouts(int group) {
        layouts = new ArrayList<>();
        ArrayList<VideoSourceData> videoSourceDatas = this.dramaBean.getVideoSourceData();
        if (videoSourceDatas != null && !videoSourceDatas.isEmpty()) {
            if(group >= videoSourceDatas.size())return false;
            for (int a = 0; a < 1; a++) {
                String tag = "选集";
                EpisodePagerLayout pagerLayout = new EpisodePagerLayout(getContext());
                pagerLayout.setSelectionEnable(true);
                layouts.add(pagerLayout);
                // The listener is set before setPagerTag, which is where the cells are created.
                pagerLayout.setOnEpisodeItemListener(this);
                pagerLayout.setPagerTag(new PagerTag(tag, 0, videoSourceDatas.get(group).getVideoList()));
            }
            return true;
        }
        return false;
    }


    public void setVideoItemSelect(DramaVideosBean bean) {
        for (int a = 0; a < viewHolder.hostLayout.pagerLayouts.size(); a++) {
            // Casts every host page to EpisodePagerLayout, so the host must hold only those pages.
            EpisodePagerLayout layout = (EpisodePagerLayout) viewHolder.hostLayout.pagerLayouts.get(a);
            layout.setSelectedVideo(bean);
        }
    }

    @Override
    public void onEpisodeSelected(DramaVideosBean videosBean) {
        if (videosBean == null) return;
        for (int a = 0; a < viewHolder.hostLayout.pagerLayouts.size(); a++) {
            EpisodePagerLayout layout = (EpisodePagerLayout) viewHolder.hostLayout.pagerLayouts.get(a);
            layout.clearSelection();
        }
        setVideoItemSelect(videosBean);
        if (this.episodeListener != null) {
            this.episodeListener.onEpisodeSelected(videosBean);
        }
    }


    /**
     * Returns the index of the first page with a selected episode, or -1 if none has one.
     */
    public int findSelectedLayoutIndex() {
        for (int a = 0; a < layouts.size(); a++) {
            EpisodePagerLayout iPagerLayout1 = (EpisodePagerLayout) layouts.get(a);
            int idx = iPagerLayout1.getCurrentSelectedItemIndex();
            if (idx >= 0) {
                return a;
            }
        }
        return -1;
    }

    public void scrollToSelectedLayout() {
        // Waits 100 ms, then switches the host to the selected page without animation, and posts
        // the in-page scroll so it runs after the page switch. idx is captured, so the inner post
        // uses the page found at that moment.
        postDelayed(() -> {
            if (CollectionUtil.isEmpty(layouts)) return;
            int idx = findSelectedLayoutIndex();
            if (idx < 0) return;
            viewHolder.hostLayout.setCurrentPage(layouts.get(idx).getLayoutTag(), false);
            viewHolder.hostLayout.post(() -> {
                IPagerLayout iPagerLayout1 = viewHolder.hostLayout.pagerLayouts.get(idx);
                if (iPagerLayout1 instanceof EpisodePagerLayout) {
                    ((EpisodePagerLayout) iPagerLayout1).scrollToSelected();
                }
            });
        }, 100);
    }

    /**
     * Delegates page by page and stops at the first page that reports a selection.
     */
    public boolean selectCurrentIfPlayable() {
        for (int a = 0; a < viewHolder.hostLayout.pagerLayouts.size(); a++) {
            EpisodePagerLayout layout = (EpisodePagerLayout) viewHolder.hostLayout.pagerLayouts.get(a);
            if(layout.selectCurrentIfPlayable())return true;
        }
        return false;
    }

    /**
     * Stops at the first page that advanced; a selection on the last cell of a page falls through
     * to the next page.
     */
    public boolean selectNextEpisode() {
        for (int a = 0; a < viewHolder.hostLayout.pagerLayouts.size(); a++) {
            EpisodePagerLayout layout = (EpisodePagerLayout) viewHolder.hostLayout.pagerLayouts.get(a);
            if(layout.selectNextEpisode())return true;
        }
        return false;
    }

    /**
     * Forwards to the host; once a remark has been shown there, later calls do not change the
     * text.
     */
    public void bindHostDesc(int size, DramaBean drama) {
        viewHolder.hostLayout.setTotalEpisode(size, drama);
    }

    public void setOnEpisodeItemListener(EpisodePagerLayout.OnEpisodeItemListener listener) {
        this.episodeListener = listener;
    }
}
