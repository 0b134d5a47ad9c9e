/*
 * Runs the playback detail screen for one drama around a MaxVideoPlayerView handed in through
 * setVideoPlayer, with the extra overlay view set through setExtraView. loadMovie looks for a
 * saved play record on a worker thread, then shows it and/or fetches the network detail;
 * updateMovieInfo binds the cards, and playEpisode starts parseAndPlay. In parseAndPlay,
 * VideoParser resolves a play URL, playParsedVideo loads it, and startPlayback seeks once the
 * player reports it is prepared. EventBus subscribers on the main thread react to episode and
 * source picks, menus, drawers, casting and the free-time unlock, and they all share the drama,
 * episode and freeTimeEnded fields. initViews must have built viewHolder before loadMovie or any
 * subscriber touches it.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.presenter.DanmuConfigUpdateEvent;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.DramaDownloadEvent;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.episode_pager.MovieEpisodeCardImpl;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.BasePlayerControllerLayout;
import com.galvivo.module.player.player.ControllerListenerImpl;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.OnPlayerListener;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.ScreenType;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.ShareHelper;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.DialogCastTips;
import com.galvivo.views.DialogSelector;
import com.galvivo.views.DialogSourceSelector;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the player's status listener (onStatusChanged) and its retry listener (onPlayerAction),
 * and also receives the controller callbacks through the controllerListener field.
 */
public class PlayerDetailFragment extends BaseFragment implements PlayerAdapter.OnPlayerStatusListener, OnPlayerListener {
    public static String TAG = "PlayerDetailFragment";
    /**
     * Stays -1 until loadMovie stores the requested id; startPlayback and the cache flag in
     * fetchMovieDetail read it.
     */
    private int dramaId = -1;
    private MaxVideoPlayerView videoPlayer;
    /**
     * Set by the first progress callback. While true, resumeAfterShare either lifts the playback
     * limit or keeps the video paused.
     */
    private boolean freeTimeEnded = false;
    private ViewHolder viewHolder;
    private DramaBean drama;
    private DramaVideosBean episode;

    private String coverUrl;

    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton;
    private TextView retryButton;

    private PlayerControllerLayoutForLandscape landscapeController;
    private PlayerControllerLayoutForPortrait portraitController;


    private PlayerExtraView extraView;


    /**
     * Last saved position read from the play record in startPlayback; it decides whether playback
     * resumes there or skips the opening.
     */
    private int currentSeek;

    /**
     * Holds the callback of the most recent parseAndPlay call; onDestroy drops the reference.
     */
    private OnParseVideoCallback parseCallback;

    /**
     * Loaded lazily by isInPlayGroup and kept after the first non-null lookup.
     */
    private DanmuNetConfig danmuNetConfig;

    /**
     * Controller callbacks installed on the player by setVideoPlayer; they drive moving to the
     * next episode and the free-time pause.
     */
    public ControllerListenerImpl controllerListener = new ControllerListenerImpl() {
        @Override
        public void onBrightnessChanged(float progress) {
            // Besides the base behaviour, this callback stores the current position on the episode
            // and decides whether to move on to the next episode.
            super.onBrightnessChanged(progress);
            if (videoPlayer == null){
                return;
            }

            if (episode != null && videoPlayer.getPlayerAdapter() != null) {
                episode.setCurTime(videoPlayer.getPlayerAdapter().getCurrentPlayPosition());
            }

            // With a tail skip set, the player stops once position plus skip reaches the duration:
            // position 1410 plus skip 90 against duration 1500 gives 1500 >= 1500, so it stops and
            // advances. Without a tail skip, it only advances when progress is at least 0.9995.
            int skipTail = PlayerSettingManager.getInstance().getSkipTail();
            if (skipTail > 0) {
                long leftTime = videoPlayer.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettingManager.getInstance().getSkipTail();
                long duration = videoPlayer.getPlayerAdapter().getCurrentPlayDuration();
                if (leftTime >= duration) {
                    // Stopping first and then calling showToast advances through
                    // episodeCard.selectNextEpisode; the toast appears only if a next episode was
                    // selected.
                    videoPlayer.stop();
                    showToast("正在为您跳过片尾，开始下一集");
                }
            } else if (progress >= 0.9995F) {
                videoPlayer.stop();
                showToast("开始播放下一集");
            }
        }

        @Override
        public boolean onViewClick(View v) {

            // Needs isAdded because getActivity and getResources fail on a detached fragment;
            // orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
            if (isAdded()) {
                MaxAdsManager.getInstance().loadOrShowPlayPauseAd(getActivity(), getResources().getConfiguration().orientation == 2);
            }
            // Returning false leaves the click to the default controller handling.
            return false;
        }

        @Override
        public void onVisibilityChanged(View controller, boolean isVisible) {

        }

        @Override
        public void onProgressChanged(int progress) {
            // Only the first call can pause: after this block freeTimeEnded is true on every path,
            // so later progress ticks do nothing here. A drama already shared today never triggers
            // the free-time tips.
            if (!freeTimeEnded && !ShareHelper.isSharedToday(drama)) { //免费播放时间结束
                videoPlayer.pause();
                PlayerExtraView.bindFreeTips(extraView, 1, drama);
            }
            freeTimeEnded = true;
        }

        @Override
        public boolean onPlayClick(View view) {
            return false;
        }
    };
    /**
     * Last known "status == 4" state, used so the pause ad visibility is only pushed when that
     * state flips.
     */
    private boolean playingState = false;

    /**
     * Called from onResume. When the free time has ended, a consumed share flag removes the limit
     * with setFreeTime(-1), switches the tips to state 2 and marks the drama shared; otherwise
     * playback stays paused.
     */
    private void resumeAfterShare() {
        if (freeTimeEnded) {
            if (ActivityShare.consumeShareFlag()) { //分享解除播放限制
                videoPlayer.setFreeTime(-1L);
                PlayerExtraView.bindFreeTips(extraView, 2, drama);
                CommonToast.show("您可以继续观看啦");
                ShareHelper.markShared(drama);
                freeTimeEnded = false;
            }else {
                videoPlayer.pause();
            }
        }
    }

    /**
     * Posts to the UI handler because fetchMovieDetail and showMovieDetail may report failure off
     * the main thread. The retry button reruns loadMovie with the stored id and cover.
     */
    private void showLoadError() {
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                viewHolder.contentState.showError(null);
                viewHolder.contentState.findViewById(R.id.btn_retry).setOnClickListener(v -> loadMovie(dramaId, coverUrl));
            }
        });
    }

    /**
     * An empty string means there is no episode; saveProgress treats that as nothing to save.
     */
    private String getCurrentPath() {
        return episode != null ? episode.getPath() : "";
    }


    /**
     * Used as the delayed fallback when URL parsing fails in parseAndPlay.
     */
    private void resumePlayer() {
        videoPlayer.flushPlayer();
    }

    /**
     * select the episode after the current one, wrapping to the first
     */
    private void playNextEpisode() {
        // Posts a selection event instead of switching directly, so onPlayerEpisodeSelectedEvent
        // handles the switch. With 5 episodes and the current one at index 4, n is 5, which is not
        // below 5, so index 0 is posted. If the current episode is not in the list, nothing is
        // posted.
        if (drama == null || episode == null) {
            return;
        }
        List<DramaVideosBean> videosBeans = drama.getVideos();
        if (videosBeans == null) {
            return;
        }
        for (int i = 0; i < videosBeans.size(); i++) {
            DramaVideosBean bean = videosBeans.get(i);
            if (episode.equals(bean)) { //find same item
                int n = i + 1; //select next one
                if (n < videosBeans.size()) {
                    bean = videosBeans.get(n);
                } else { //last one reached, start from the first
                    bean = videosBeans.get(0);
                }
                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(bean));
                break;
            }
        }
    }


    /**
     * Unregisters from EventBus first so no subscriber runs against a player that is being torn
     * down, then stops and destroys the player before the floating-player host is told.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopPlayer();
        videoPlayer.destroy();
        if (parseCallback != null) {
            parseCallback = null;
        }
        FloatPlayerHandler.getInstance().onHostDestroy();
        super.onDestroy();
    }


    /**
     * Needs a live core player, a drama and a non-empty path. A followed drama also has its follow
     * entry updated with the current path and zero values before the play record stores position
     * and duration.
     */
    private void saveProgress() {
        String path = getCurrentPath();
        CoreVideoPlayer player = videoPlayer.getPlayer();
        if (player == null) {
            return;
        }
        if (drama == null || TextUtils.isEmpty(path)) {
            return;
        }

        if (null != VideoFollowService.getFollow(drama.getId())) {
            VideoFollowService.saveFollow(drama, path, 0.0F, 0.0F);
        }

        VideoRecordService.saveRecord(drama, path, player.getCurrentPosition(), player.getDuration());
    }

    /**
     * Looks the buttons up on the player view, so it must run again whenever the controller layout
     * changes; onScreenChanged does this.
     */
    private void bindViews() {
        feedbackButton = videoPlayer.findViewById(R.id.feed_back_btn);
        changeSourceButton = videoPlayer.findViewById(R.id.btn_change_source);
        retryButton = videoPlayer.findViewById(R.id.btn_retry);

        // Retry goes through notifyPlayerListener, which ends up in onPlayerAction and re-parses
        // the current episode after a 2000 delay.
        retryButton.setOnClickListener(v -> {
            videoPlayer.notifyPlayerListener();
            StatisticsHelper.instance.reportPlay("播放重试", drama.getName());
        });
        changeSourceButton.setOnClickListener(v -> {
            DialogSourceSelector sourceSelector = new DialogSourceSelector(getContext());
            sourceSelector.populateSources(drama, episode);
            sourceSelector.setOnItemClickListener(new DialogSelector.OnItemClickListener() {
                @Override
                public void onItemClick(DialogSelector.ItemData item) {
                    // From type 4 makes onPlayerSourceSelectedEvent also sync the source list and
                    // the more-episode card.
                    EventBus.getDefault().post(new PlayerSourceSelectedEvent(item.position, 4));
                }
            });
            sourceSelector.show();
            StatisticsHelper.instance.reportPlay("换播放源", drama.getName());
        });
    }

    /**
     * Only updates full-screen controllers that setupScreen has already created; both get their
     * progress reset to zero for the new episode.
     */
    private void updateControllerInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + episode);

        BasePlayerControllerLayout controllerLayout = landscapeController;
        if (controllerLayout != null) {
            controllerLayout.updateEpisodeInfo(drama, episode);
            controllerLayout.updateProgress(0.0F, 0.0F, 0L);
        }

        controllerLayout = portraitController;
        if (controllerLayout != null) {
            controllerLayout.updateEpisodeInfo(drama, episode);
            controllerLayout.updateProgress(0.0F, 0.0F, 0L);
        }
    }

    private void updateCover() {
        // A local copy so that the fallback to the drama thumbnail never overwrites the cover
        // passed to loadMovie.
        String coverUrl = this.coverUrl;
        if (TextUtils.isEmpty(coverUrl)) {
            if (drama != null && drama.getCoverImage() != null) {
                coverUrl = drama.getCoverImage().getThumbnailPath();
            }
        }
        Log.d(TAG, "updateCoverBackground: " + " coverUrl=" + coverUrl);
        if (videoPlayer == null) {
            return;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            videoPlayer.getNormalController().loadCover(coverUrl);
        }
    }

    /**
     * Returns true when the back press was consumed. Checks run in a fixed order: image preview,
     * then the first open drawer among detail, comment and more-episode, then the controller
     * orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }

        // Only one drawer is closed per back press; the shared drawer container is hidden once
        // that drawer reports it has closed.
        if (viewHolder.drawerLayout.getVisibility() == View.VISIBLE){
            if (viewHolder.movieDetailDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.movieDetailDrawer.close(new DrawerListener() {
                    @Override
                    public void onClosed(View v) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.commentDrawer.close(new DrawerListener() {
                    @Override
                    public void onClosed(View v) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.moreEpisodeDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.moreEpisodeDrawer.close(new DrawerListener() {
                    @Override
                    public void onClosed(View v) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }

        // A controller orientation of 0 makes back call onCastClick(null) and consume the press.
        if (videoPlayer != null && videoPlayer.getController().getOrientation() == 0) {
            videoPlayer.getPlayerAdapter().onCastClick(null);
            return true;
        }
        return false;
    }

    /**
     * 评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {
        // Opening shows the shared container before the drawer slides up; closing hides it only in
        // onClosed, so the drawer stays visible while it closes.
        if (event.visible) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            CardItemData cardItemData = new CardItemData(event.comment);
            viewHolder.commentDetailLayout.bindComment(cardItemData);
            viewHolder.commentDrawer.open(null);
            return;
        }
        viewHolder.commentDrawer.close(new DrawerListener() {
            @Override
            public void onClosed(View v) {
                viewHolder.drawerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registers in onCreate and unregisters in onDestroy, so subscribers stay active across stop
     * and restart.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DLNAEvent event) {
        // Action 0 pauses local playback, hides the pause ad and shows the cast overlay;
        // startPlayback checks isDlnaVisible to route playback to the cast provider. Action 2 only
        // hides the overlay, and other actions are ignored.
        if (event.action == 0) {
            pausePlayer();
            PlayerExtraView.setPauseAdvVisible(extraView, false);
            getPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.MOVIE_CAST);
            if (drama != null) {
                StatisticsHelper.instance.reportCast("投屏", drama.getName());
            }
        }

        if (event.action == 2) {
            getPlayerView().setDlnaVisibility(false);
        }
    }

    /**
     * 下载按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        // Dereferences episode, so it assumes an episode has been chosen before the download
        // button can fire.
        DownloadPlayerCenter.showDownloadDetector(getContext(), drama, episode, episode.getPath());
    }


    /**
     * 展开选集
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.expanded) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.moreEpisodeCard.bindData(new CardItemData(drama));
            // The card is rebound from the drama each time it opens so it shows the episode that
            // is playing now.
            viewHolder.moreEpisodeCard.selectVideo(getCurrentEpisode());
            viewHolder.moreEpisodeDrawer.open(null);
            return;
        }
        viewHolder.moreEpisodeDrawer.close(new DrawerListener() {
            @Override
            public void onClosed(View v) {
                viewHolder.drawerLayout.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {

        if (event.expanded) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.movieDetailDrawer.open(null);
            return;
        }
        viewHolder.movieDetailDrawer.close(new DrawerListener() {
            @Override
            public void onClosed(View v) {
                viewHolder.drawerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 最大播放时间到 分享往
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        // Only free state 3 is handled. It performs the same unlock as resumeAfterShare, and also
        // resumes playback right away.
        if (event.freeState == 3) {
            videoPlayer.setFreeTime(-1L);
            videoPlayer.resume();
            PlayerExtraView.bindFreeTips(extraView, 2, drama);
            freeTimeEnded = false;
            ShareHelper.markShared(drama);
            CommonToast.show("您可以继续观看啦");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(PlayerEpisodeSelectedEvent event) {
        DramaVideosBean videosBean = event.video;
        if (videosBean == null) {
            return;
        }
        Log.d(TAG, "面板选集选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        // switchEpisode ignores a pick whose path equals the one playing.
        switchEpisode(videosBean);

        // getEpisodeIndex values 1 through 4 also move the episode card's selection and scroll to
        // it; any other value only switches playback.
        int type = event.getEpisodeIndex();
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            viewHolder.episodeCard.setVideoItemSelect(videosBean);
            viewHolder.episodeCard.scrollToSelectedLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        // The position is resolved by the episode card; a null result, such as a position it
        // cannot map, leaves playback unchanged.
        DramaVideosBean videosBean = viewHolder.episodeCard.selectEpisodeAt(event.position);
        if (videosBean == null) {
            return;
        }
        Log.d(TAG, "面板播放源选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());

        switchEpisode(videosBean);

        // From types 1, 3 and 4 sync the source list and the more-episode card; other types leave
        // those selections as they are.
        int type = event.getFromType();
        if (type == 1 || type == 3 || type == 4) {
            viewHolder.sourceAdapter.setSelectedVideo(videosBean);
            viewHolder.moreEpisodeCard.updateSelectedVideo(videosBean);
        }
    }

    /**
     * Restarts the progress timer with the new speed so progress ticks match the playback rate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        getPlayerView().getPlayer().setSpeed(event.speed);
        getPlayerView().getPlayerAdapter().startProgressTimer(event.speed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tips card stays visible while free time has run out. In that case playback is not
        // resumed, and neither cast tips nor the share check run.
        boolean isShown = extraView.viewHolder.tipsCard.getVisibility() != View.GONE;
        if (!isShown) {
            videoPlayer.resume();
            DialogCastTips.showCastTips(getActivity());
            resumeAfterShare();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputViewEvent event) {
        if (drama == null || episode == null) {
            return;
        }

        // The lambda's dramaId is the dialog's own value passed back, not the field, and it is
        // forwarded to the comment pager once a comment has been sent.
        CommentInputDialog.showVideoDialog(getContext(), 1, episode, drama.getName(), (dramaId, parentId) -> {
            MovieCommentPager commentPager = viewHolder.commentPager;
            if (commentPager != null) {
                commentPager.onCommentSent(dramaId);
            }
        });
    }

    /**
     * 显示图片预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(ShowImagePreviewsEvent event) {
        // Casts the context to Activity, so this fragment has to be attached to an Activity.
        PreviewImageView.Companion.show((Activity) getContext(), event.imageUrl, viewHolder.contentState);
    }

    /**
     * 点击全屏菜单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        // Menu type 3 and any unlisted value do nothing; type 5 goes through playNextEpisode and
        // its selection event instead of a dialog.
        switch (event.menuType) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + episode.getSourceCn() + "--" + episode.getTitleOld());
                EpisodeMenuListDialog.show(getFragmentManager(), drama, episode);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + episode.getSourceCn() + "--" + episode.getTitleOld());
                EpisodeSourceMenuListDialog.show(getFragmentManager(), drama, episode);
                break;
            case 2:
                PlaySpeedMenuDialog.showDialog(getFragmentManager());
                break;
            case 4:
                AutoCloseMenuListDialog.show(getFragmentManager());
                break;
            case 5:
                playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.showDialog(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.show(getFragmentManager());
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.pause();
        // Progress is saved in onStop rather than onPause, so the record reflects the position
        // after the pause.
        saveProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_player;
    }

    /**
     * viewHolder has to exist before loadMovie, the subscribers or onBackPressed run, since they
     * dereference it without checks.
     */
    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this, getContentView());
        viewHolder.contentState.setProgressFadeOutEnable(true);
    }

    /**
     * Hides all three drawers without a close listener, so the drawer container's visibility is
     * left unchanged.
     */
    public void closeDrawers() {
        viewHolder.movieDetailDrawer.hide();
        viewHolder.commentDrawer.hide();
        viewHolder.moreEpisodeDrawer.hide();
    }


    /**
     * Dereferences drama and episode, so callers must set both first. It shows the loading state
     * and cover over the old frame until the parsed URL is played.
     */
    public void prepareVideo() {
        updateVideoTitle(drama, episode);
        updateControllerInfo();
        // The drama id and source name are passed to PlayerSettingManager before any playback call
        // reads settings from it.
        PlayerSettingManager.getInstance().setVideoId("" + drama.getId());
        PlayerSettingManager.getInstance().setSourceCn(episode.getSourceCn());
        videoPlayer.getController().setControllerVisibility(false);

        videoPlayer.getController().setLoadingVisibility(true);
        videoPlayer.getController().setPlayerCoverVisibility(true);
        updateCover();
        videoPlayer.getController().refresh();
    }

    /**
     * Runs from the player's onPrepared callback installed in playParsedVideo, so the player is
     * ready to seek.
     */
    public void startPlayback() {

        String playPath = getCurrentPath();
        if (drama != null) {
            StatisticsHelper.instance.reportPlay("播放事件", drama.getName());
        }
        // A missing record is treated as a seek of 0 by the branches below.
        currentSeek = VideoRecordService.getCurrTime(dramaId, playPath);
        // While the cast overlay is shown, the URL and saved position go to the cast provider and
        // the local player is not started.
        if (videoPlayer.isDlnaVisible()) {
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(videoPlayer.getCurrentPlayUrl(), drama.getName(), null);
                castProvider.seek(currentSeek, null);
            }
        } else {

            videoPlayer.startPlayback();

            int skipHead = PlayerSettingManager.getInstance().getSkipHead();

            Log.e(TAG, "mCurrVideoSeek:" + currentSeek);
            Log.e(TAG, "skipHead:" + skipHead);

            // The record and skipHead are compared directly. Record 300 with skipHead 90 resumes
            // at 300 and announces it. Record 30 with skipHead 90 falls through and skips to 90.
            // Record 0 with skipHead 0 saves a fresh record instead.
            if (currentSeek > 0 && currentSeek > skipHead) {

                CommonToast.show("上次播放到" + StringUtils.formatTime(currentSeek));
                if (episode != null){
                    episode.setCurTime(currentSeek);
                }
                videoPlayer.seekTo(currentSeek);
            } else if (skipHead > 0) {
                CommonToast.show("已为你跳过" + StringUtils.formatSkipTime(skipHead));
                if (episode != null){
                    episode.setCurTime(skipHead);
                }
                videoPlayer.seekTo(skipHead);
            } else {
                saveProgress();
            }
        }
    }

    public DramaVideosBean getCurrentEpisode() {
        return episode;
    }

    public BaseVideoPlayerView getPlayerView() {
        return videoPlayer;
    }

    public void pausePlayer() {
        if (videoPlayer == null) return;
        videoPlayer.pause();
    }

    public void stopPlayer() {
        if (videoPlayer == null) return;
        pausePlayer();
        videoPlayer.stop();
    }

    /**
     * The message is shown only when the episode card really moved to a next episode, so there is
     * no toast after the last one.
     */
    private void showToast(String msg) {
        boolean selected = viewHolder.episodeCard.selectNextEpisode();
        if (selected) {
            CommonToast.show(msg);
        }
    }

    /**
     * Gathers, for danmu, one path per source that is in the configured play group. A source whose
     * item shares the current path puts it at the front; otherwise the first item with the same
     * episode number is appended. Sources A (exact match) and B (same episode only) give [pathA,
     * pathB].
     */
    private ArrayList<String> collectPlayPaths(DramaVideosBean bean) {
        ArrayList<String> result = new ArrayList<>();

        ArrayList<VideoSourceData> videoSourceDataList = drama.getVideoSourceData();
        if (videoSourceDataList == null || videoSourceDataList.isEmpty()) {
            return result;
        }
        for (VideoSourceData sourceData : videoSourceDataList) {
            if (sourceData == null) {
                continue;
            }
            // Sources outside the play group, or all sources when no group is configured, add
            // nothing.
            if (!isInPlayGroup(sourceData.getSource())) { //not allowed
                continue;
            }
            ArrayList<DramaVideosBean> videoList = sourceData.getVideoList();
            if (videoList == null) {
                continue;
            }
            // The loop takes the first item that matches either rule, so an earlier item with the
            // same episode number is chosen over a later exact path match.
            for (DramaVideosBean itemBean : videoList) {
                if (bean.getPath().equals(itemBean.getPath())) {
                    result.add(0, itemBean.getPath());
                    break;
                } else if (bean.getEpisode() == itemBean.getEpisode()) {
                    result.add(itemBean.getPath());
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Also makes the given bean the current episode and resets its stored time to 0. The danmu
     * config is only refreshed when the provider component is present.
     */
    private void configDanmu(DramaVideosBean videosBean) {
        this.episode = videosBean;
        videosBean.setCurTime(0); //reset start progress
        IDanmuManagerProvider danmuManager = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuManager != null) {
            DanmuConfig danmuConfig = danmuManager.getConfig();
            danmuConfig.dramaId = videosBean.getDramaId();
            danmuConfig.videoTitle = videosBean.getTitle();
            danmuConfig.dramaName = drama.getName();
            danmuConfig.episode = videosBean.getEpisode();
            // The paths are computed from the drama's source data, so the drama must be loaded
            // before this call.
            danmuConfig.playPaths = collectPlayPaths(videosBean);
            danmuConfig.update();

            EventBus.getDefault().post(new DanmuConfigUpdateEvent());
        }
    }

    /**
     * Skips when the new path equals the current one; otherwise it stops the player and clears the
     * seek before parsing, so the old position is not applied to the new episode.
     */
    private void switchEpisode(DramaVideosBean videosBean) {
        if (this.episode != null && videosBean.getPath().equals(this.episode.getPath())) { //not update the same item
            return;
        }
        videoPlayer.stop();
        videoPlayer.resetSeek();
        viewHolder.infoCard.setVideoPath(videosBean);
        this.episode = videosBean;
        playEpisode(videosBean);
    }


    /**
     * Status -1 reports a source error and lets the episode card try another playable source;
     * status 4 sets up the video cache. Both fall through to the pause-ad update below.
     */
    @Override
    public void onStatusChanged(int status, Object extra) {
        if (status == -1) {
            StatisticsHelper.instance.reportPlaySourceError(episode);
            // The toast appears only if selectCurrentIfPlayable reports that it picked a source.
            if (viewHolder.episodeCard.selectCurrentIfPlayable()) {
                CommonToast.getInstance().showMessage("播放源出错，自动选择其他播放源…");
            }
        } else if (status == 4) {
            videoPlayer.initVideoCache();
        }
        DLog.d("onPlayerStatusChanged status=" + status);
        // While casting, local status changes do not toggle the pause ad.
        if (videoPlayer.isDlnaVisible()) {
            return; //not check dlna state
        }
        // Only a change triggers an update: two status 4 callbacks in a row call
        // setPauseAdvVisible once.
        if (playingState != (status == 4)) { //changed
            playingState = status == 4;
            PlayerExtraView.setPauseAdvVisible(extraView, playingState);
        }
    }

    /**
     * Starts in the small portrait layout, then wires the buttons and the three listeners so
     * status, controller and retry callbacks reach this fragment.
     */
    public void setVideoPlayer(MaxVideoPlayerView videoPlayer) {
        this.videoPlayer = videoPlayer;
        setupScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);

        if (this.videoPlayer != null) {
            bindViews();
            this.videoPlayer.setOnPlayerStatusListener(this);
            this.videoPlayer.setOnControllerListener(controllerListener);
            this.videoPlayer.setOnPlayerListener(this);
        }
    }

    public void setCurrentSeek(int currentSeek) {
        this.currentSeek = currentSeek;
    }

    /**
     * Retry path from the player: re-parses the current episode, and on parse failure waits 2000
     * before flushing the player.
     */
    @Override
    public void onPlayerAction() {
        if (episode != null) {
            parseAndPlay(episode, 2000L);
        }
    }


    /**
     * Fills in the video tree and gives every empty path a value before the bean reaches the UI or
     * the episode lookups.
     */
    private DramaBean prepareBean(DramaBean Bean) {
        //执行此接口请求的 点位置的 视频链接 可能为空
        Bean.parseVideoTree();
        //填充构造视频链接
        fillEmptyPaths(Bean);
        return Bean;
    }

    private void setupScreen(int mainState, ScreenType screenType) {
        //根据设备screen type 和 状态
        if (mainState == 4) {
            // Mode 4 installs a full-screen controller that is created on first use and reused
            // afterwards. Other modes use the player's built-in controller through
            // setupController.
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                }
                videoPlayer.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                videoPlayer.setCustomController(portraitController);
            }
        }

        videoPlayer.setupController(mainState);
    }

    /**
     * Binds the source list, cards and comment pager first, and throws only after that when the
     * drama has no videos. The feedback target and the final scroll are then skipped.
     */
    private void bindMovieData(DramaBean drama, DramaVideosBean playingVideo) throws BaseException {

        viewHolder.sourceAdapter.setDrama(drama);
        viewHolder.sourceAdapter.setSelectedVideo(playingVideo);

        int selectedIndex = viewHolder.sourceAdapter.getSelectedIndex();
        // Scrolls so two sources stay to the left of the selected one: index 5 scrolls to 3. Index
        // 0 or 1 gives a negative position, and any exception is printed while binding carries on.
        try {
            viewHolder.sourceRecyclerView.scrollToPosition(selectedIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.detailCard.bindData(new CardItemData(drama));
        viewHolder.infoCard.bindData(new CardItemData(drama));
        viewHolder.infoCard.setVideoPath(playingVideo);
        VideoSourceData sourceData = viewHolder.sourceAdapter.getSelectedSource();

        // The listener is set before bindDrama so that taps on episodes route through
        // switchEpisode.
        viewHolder.episodeCard.setOnEpisodeItemListener(event -> switchEpisode(event));

        viewHolder.episodeCard.bindDrama(drama, selectedIndex);
        viewHolder.episodeCard.setVideoItemSelect(playingVideo);
        if (sourceData != null) {
            viewHolder.episodeCard.bindHostDesc(sourceData.getEpisodeCount(), drama);
        }
        viewHolder.tagsCard.bindData(new CardItemData(drama));

        viewHolder.commentPager.bindDrama(drama, playingVideo);

        if (drama.getVideos() == null || drama.getVideos().isEmpty()) {//为空处理
            throw new BaseException("该影片暂无播放地址!");
        }
        feedbackButton.setFeedbackTarget(drama.getId(), drama.getName());
        viewHolder.episodeCard.scrollToSelectedLayout();
    }

    public void setExtraView(PlayerExtraView extraView) {
        if (extraView == null) {
            return;
        }
        this.extraView = extraView;
    }

    /**
     * Stores drama and episode, binds them, and starts playback when play is true. A throw from
     * bindMovieData, for example when there are no videos, skips both playback and showContent and
     * is only logged.
     */
    private void updateMovieInfo(DramaBean drama, DramaVideosBean videosBean, boolean play) {
        try {
            if (drama == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }
            this.drama = drama;
            this.episode = videosBean;

            bindMovieData(drama, videosBean);
            if (play) {
                playEpisode(videosBean);
            }
            viewHolder.contentState.showContent();
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * Caches the id and cover for the retry button. The record lookup runs on a thread pool and
     * its result is posted back to the UI thread, while the detail pager is bound right away with
     * the id.
     */
    public void loadMovie(int dramaId, final String coverUrl) {
        this.dramaId = dramaId;
        this.coverUrl = coverUrl;

        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A record counts as unusable when it has no bean, no path, or a source equal to
                // the fixed unknown-source string. Then the screen shows loading and the network
                // detail starts playback.
                DataProcessUtil.fetchDramaForRecord(dramaId, (dramaBean, videosBean, isDownloadBean) -> {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            drama = dramaBean;
                            Log.d(TAG, "loadMovie mDramaBean = " + drama);
                            if (dramaBean != null) {
                                //在数据库找不到可用的影片记录
                                if (videosBean == null || TextUtils.isEmpty(videosBean.getPath())
                                        || "未知源".equals(videosBean.getSource())) {
                                    viewHolder.contentState.showLoading();
                                    fetchMovieDetail(dramaId, true);
                                } else {//影片记录找到
                                    // The record plays at once, and the network detail then
                                    // refreshes the bound data with autoPlay false so playback is
                                    // not restarted.
                                    updateMovieInfo(dramaBean, videosBean, true);
                                    fetchMovieDetail(dramaId, false);
                                }
                            } else {
                                //请求影片详情
                                fetchMovieDetail(dramaId, true);
                                viewHolder.contentState.showLoading();
                            }
                        }
                    });
                    return null;
                });
            }
        });
        // Runs synchronously, before the worker lookup has finished.
        CardItemData itemData = new CardItemData();
        itemData.setData(dramaId);
        viewHolder.detailPager.bindMovie(itemData);
    }

    /**
     * Uses a zero retry delay, unlike onPlayerAction's 2000.
     */
    public void playEpisode(DramaVideosBean videosBean) {
        parseAndPlay(videosBean, 0L);
    }

    /**
     * Returns true only when the danmu config exists, has a play group, and that group contains
     * the source. A failed config lookup is retried on the next call because the field stays null.
     */
    private boolean isInPlayGroup(String source) {
        if (danmuNetConfig == null) {
            danmuNetConfig = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }

        if (danmuNetConfig != null) {
            ArrayList<String> group = danmuNetConfig.getPlayGroup();
            if (group != null) {
                return group.contains(source);
            }
        }
        return false;
    }

    private void fetchMovieDetail(int dramaId, final boolean autoPlay) {
        // The map step prepares the bean before the schedulers from RxTransformer apply, so
        // subscribers receive the filled-in tree.
        BirdApiService.getDataApi().getDramaDetail(dramaId + "", BirdFormatUtils.forceNetworkHeaders()).map(baseResult -> {
            DramaBean dramaBean = baseResult.getData();
            prepareBean(dramaBean);
            baseResult.setData(dramaBean);
            return baseResult;
        }).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<DramaBean>() {
            @Override
            public void onSuccess(DramaBean drama) throws Throwable {
                // A null drama is raised as a BaseException from onSuccess instead of being shown.
                if (drama == null) {
                    throw new BaseException("获取影片详情出错！");
                } else {
                    // Marks the id passed to loadMovie as cached, then hands the detail to the UI.
                    SPTools.setDramaCached(PlayerDetailFragment.this.dramaId, true);
                    showMovieDetail(drama, autoPlay);
                }
            }

            @Override
            public boolean onFailure(Throwable e) {
                e.printStackTrace();
                showLoadError();
                return super.onFailure(e);
            }
        });
    }

    /**
     * 显示影片详情
     *
     */
    private void showMovieDetail(DramaBean bean, boolean autoPlay) {
        // Posted to the UI thread. Any exception while caching or binding becomes the error
        // layout.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerDetailManager.getInstance().putDrama(bean.getId(), bean, true);
                    // An episode chosen earlier, for example from the play record, is kept; only
                    // when there is none is a playable one picked from the videos.
                    if (PlayerDetailFragment.this.episode == null) {
                        PlayerDetailFragment.this.episode = CommonVideoParser.pickPlayableDrama(bean.getVideos());
                    }
                    updateMovieInfo(bean, PlayerDetailFragment.this.episode, autoPlay);
                    viewHolder.contentState.showContent();
                } catch (Throwable ex) {
                    showLoadError();
                }
            }
        });
    }


    /**
     * 填充没有地址的电影的地址
     *
     */
    private void fillEmptyPaths(DramaBean bean) {
        // Empty paths in both the video and download lists become the bare scheme string, so later
        // getPath().equals calls and emptiness checks see a non-empty value.
        CollectionUtil.forEach(bean.getVideos(), videosBean -> {
            if (TextUtils.isEmpty(videosBean.getPath())) {
                videosBean.setPath("http://");
            }
        });

        CollectionUtil.forEach(bean.getDownloads(), videosBean -> {
            if (TextUtils.isEmpty(videosBean.getPath())) {
                videosBean.setPath("http://");
            }
        });
    }

    /**
     * playParseBean get result and play
     *
     */
    private void playParsedVideo(ParseVideoBean parseVideoBean) {
        // Runs on the UI thread after a successful parse and needs both a player and a current
        // episode.
        if (videoPlayer == null) {
            return;
        }
        if (episode == null) {
            return;
        }

        // Failures while restarting the progress timer with the saved speed are ignored so loading
        // continues.
        try {
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getPlayerView().getPlayerAdapter().startProgressTimer(speed);
        } catch (Exception exception) {
        }

        // Danmu is configured before the new URL loads, and this also resets the episode's stored
        // time to 0.
        configDanmu(episode);
        PlayerExtraView.setPauseAdvVisible(extraView, false);
        videoPlayer.pause();
        videoPlayer.setPlayerHeaders(parseVideoBean.headers);
        // Every load installs an onPrepared hook that calls startPlayback, which is where the seek
        // to the saved or skipped position happens.
        videoPlayer.setPlayerListener(new com.galvivo.player.OnPlayerListener() {
            @Override
            public void onPrepared(String url) {
                startPlayback();
            }
        });



        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        Log.d(TAG, "Video player setVideo play path = " + episode.getPath() + " , vodFrom = " + episode.getSource() + ", parse url = " + parseVideoBean.getPlayUrl());
        // Falls back to the episode's own path when the parser returned no play URL.
        videoPlayer.playBean(parseVideoBean, TextUtils.isEmpty(parseVideoBean.getPlayUrl()) ? episode.getPath() : parseVideoBean.getPlayUrl());
    }

    /**
     * @param videosBean   the video info
     * @param debugTimeout delay before retrying when parsing fails
     */
    protected void parseAndPlay(final DramaVideosBean videosBean, long debugTimeout) {
        // The episode is set before prepareVideo, which reads it for the title and settings.
        if (videosBean == null) {
            return;
        }
        this.episode = videosBean;

        // The old callback is dropped before the new one is created; the field then holds only the
        // latest request.
        parseCallback = null;
        prepareVideo();
        // Success is posted to the UI handler since the parser may call back on another thread;
        // failure waits debugTimeout before flushing the player.
        parseCallback = new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean bean) {
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        playParsedVideo(bean);
                    }
                });
            }

            @Override
            public void onFailed() {
                PlayerDetailFragment.this.videoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumePlayer();
                    }
                }, debugTimeout);
            }
        };
        // Resolution is keyed by both the episode's source and its path.
        VideoParser.parseVideoPlayUrl(videosBean.getSource(), videosBean.getPath(), parseCallback);
    }

    /**
     * 刷新标题,显示影片名
     */
    public void updateVideoTitle(DramaBean drama, DramaVideosBean episode) {
        // Resets the progress shown on the normal controller, just as updateControllerInfo does
        // for the full-screen ones.
        Log.e(TAG, "updatVideoInfo:" + episode);
        videoPlayer.getNormalController().setVideoName(VideoInfoUtil.buildDisplayName(drama, episode));
        videoPlayer.getNormalController().updateProgress(0.0F, 0.0F, 0L);
    }

    /**
     * Releases danmu on both full-screen controllers before switching, so the one that goes out of
     * use does not keep its danmu. Full-screen modes hide the overlay's back button and the small
     * portrait mode shows it again.
     */
    public void onScreenChanged(ScreenType screenType) {
        if (videoPlayer == null) return;
        viewHolder.danmuCommentView.refreshSwitch();

        BasePlayerControllerLayout controllerLayout = landscapeController;
        if (controllerLayout != null) {
            controllerLayout.releaseDanmu();
        }

        controllerLayout = portraitController;
        if (controllerLayout != null) {
            controllerLayout.releaseDanmu();
        }

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupScreen(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            setupScreen(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupScreen(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }
        // The controller swap can change which views the player shows, so the buttons are looked
        // up and wired again.
        bindViews();
    }

    public void onControllerVisibilityChanged(boolean visible) {
    }

    /**
     * Holds the views of the fragment layout and the two pagers built in code; the episode, info
     * and tag cards and the source list live inside the detail pager's header.
     */
    static class ViewHolder {
        MovieDetailCardImpl detailCard;
        DrawerView movieDetailDrawer;
        DrawerView commentDrawer;
        PlayerSourceListAdapter sourceAdapter;
        DrawerView moreEpisodeDrawer;
        MovieHostLayout hostLayout;
        MovieDetailPager detailPager;
        MovieCommentPager commentPager;
        MovieInfoCardImpl infoCard;
        MovieEpisodeCardImpl episodeCard;
        MovieTagsCardImpl tagsCard;
        RecyclerView sourceRecyclerView;
        MoreEpisodeCardImpl moreEpisodeCard;

        CommentDetailLayout commentDetailLayout;

        DanmuCommentView danmuCommentView;

        FrameLayout drawerLayout;

        StatefulLayout contentState;

        /**
         * Views are looked up in the root layout, except the cards and source list, which come
         * from the header of the detail pager created here.
         */
        ViewHolder(BaseFragment fragment, View rootView) {
            detailCard = rootView.findViewById(R.id.movie_detail_card);
            movieDetailDrawer = rootView.findViewById(com.danzhudmx.android.R.id.drawer_view);
            drawerLayout = rootView.findViewById(R.id.layout_drawer);
            contentState = rootView.findViewById(R.id.layout_content_state);
            commentDrawer = rootView.findViewById(R.id.drawer_comment_view);


            commentDetailLayout = rootView.findViewById(R.id.comment_detail_layout);


            danmuCommentView = rootView.findViewById(R.id.danmu_comment_view);
            hostLayout = rootView.findViewById(R.id.movie_host_layout);

            moreEpisodeDrawer = rootView.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = rootView.findViewById(R.id.more_episode_card);

            // Both pagers are built in code, so the header lookups below depend on detailPager
            // existing first.
            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());

            infoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeCard = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            tagsCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecyclerView = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);

            // The source list scrolls horizontally, which is the axis bindMovieData scrolls along
            // to keep the selection in view.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(linearLayoutManager);
            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecyclerView.setAdapter(sourceAdapter);

            detailPager.setPagerTag(new PagerTag("视频", 0));
            commentPager.setPagerTag(new PagerTag("评论", 0));
            commentPager.setHostLayout(hostLayout);

            List pagerList = new ArrayList<>();
            pagerList.add(detailPager);
            pagerList.add(commentPager);


            // Posted to the root view's queue, so the pagers are attached to the host layout after
            // the current work on the main thread.
            rootView.post(() -> hostLayout.setPagerLayouts(pagerList));
        }
    }

}
