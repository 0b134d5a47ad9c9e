/*
 * Renders the favorite, download, share and cast action row for one drama and handles taps on it.
 * bindData takes the drama from the card data and derives the initial favorite state from its
 * user-favorite list. setVideo is called separately to resolve the download path for a chosen
 * episode, which sets the download icon's opacity and the episode the download dialog starts from.
 * Favorite taps pass a login check and then call the data API, and only the success callbacks
 * change the selected flag and repaint the label. Share and download do nothing until a drama is
 * bound.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.anim.AnimUtils;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Download path for the current episode; it starts empty, so the download view stays dimmed
     * until setVideo finds a path.
     */
    private String videoPath = "";
    /**
     * Drama set by bindData; it is null until the first bind.
     */
    DramaBean drama;
    /**
     * Server id of this user's favorite record for the drama, needed to delete it; it comes from
     * the first user-favorite entry on bind or from the add-favorite response.
     */
    private String favoriteId;

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.movie_extra_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // Every action view routes through onClick, which dispatches on the view id.
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.downloadView.setOnClickListener(this);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.castView.setOnClickListener(this);
        viewHolder.shareView.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData cardData) {
        // The card data must carry a DramaBean; any other payload type fails the cast.
        drama = (DramaBean) cardData.data;
        // A non-empty user-favorite list marks the drama as favorited; a null or empty list leaves
        // favoriteId as an earlier bind set it.
        boolean fav = (drama.getUserFavorite() != null && !drama.getUserFavorite().isEmpty());
        if (fav) {
            favoriteId = "" + drama.getUserFavorite().get(0).getId();
        }
        viewHolder.favoriteView.setSelected(fav);
        // The alpha uses the videoPath from the last setVideo, so rebinding alone does not change
        // it.
        refreshDownloadAlpha();
        refreshFavoriteState();
    }


    /**
     * Logged-out users get a toast and no request is sent. An unselected button sends addFavorite
     * with the drama id and a selected one sends deleteFavorite with favoriteId. The view changes
     * only inside the success callbacks, so a failed request leaves the button as it was.
     */
    private void toggleFavorite() {
        if(!UserProvider.getInstance().isLogin()){
            CommonToast.showToast("请登录后再操作！");
            return;
        }
        if (!viewHolder.favoriteView.isSelected()) {
            BirdApiService.getDataApi().addFavorite("" + drama.getId())
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<String>() {
                        @Override
                        public void onSuccess(String s) throws Throwable {
                            // The add response body becomes the favorite record id, so a later tap
                            // can delete this record.
                            favoriteId = s;
                            viewHolder.favoriteView.setSelected(true);
                            // Stores the per-drama flag as false after the change; the delete path
                            // writes the same value.
                            SPTools.putDramaFlag(drama.getId(), false);
                            refreshFavoriteState();
                        }
                    });
        }

        if (viewHolder.favoriteView.isSelected()) {
            BirdApiService.getDataApi().deleteFavorite("" + favoriteId)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<Object>() {
                        @Override
                        public void onSuccess(Object jsonElement) throws Throwable {
                            viewHolder.favoriteView.setSelected(false);
                            SPTools.putDramaFlag(drama.getId(), false);
                            refreshFavoriteState();
                        }
                    });
        }
    }

    /**
     * Text color, icon tint and label are all recomputed from the selected flag alone, so this
     * must run after every setSelected call to keep them in step.
     */
    private void refreshFavoriteState() {
        viewHolder.favoriteView.setTextColor(getResources().getColor(viewHolder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        viewHolder.favoriteView.setDrawableColor(getResources().getColor(viewHolder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        viewHolder.favoriteView.setText(viewHolder.favoriteView.isSelected() ? "已收藏" : "收藏");

    }

    /**
     * A null or empty videoPath dims the download view to half opacity; any path shows it fully.
     */
    public void refreshDownloadAlpha() {
        viewHolder.downloadView.setAlpha(TextUtils.isEmpty(videoPath) ? 0.5f : 1f);
    }

    @Override
    public void onClick(View v) {
        // Each branch is a separate check on the view id; the favorite branch answers to either
        // the text view id or its layout id.
        if (v.getId() == com.galvivo.bird.R.id.tv_vip_tips) {
            FragmentTaskCenter.start(getContext());
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_favorite || v.getId() == com.galvivo.bird.R.id.layout_favorite) {
            AnimUtils.playClickAnim(v);
            toggleFavorite();
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_share) {
            AnimUtils.playClickAnim(v);
            if(drama!=null){
                ActivityShare.start(getContext(), drama.getName(), drama.getId(), "config.share.setting.detail");
            }
        }
        // The download id comes from a different R class than the other ids here, matching the
        // lookup in ViewHolder.
        if(v.getId() == com.danzhudmx.android.R.id.tv_download){
            AnimUtils.playClickAnim(v);
            showDownloadDialog();
        }

        if (v.getId() == com.galvivo.bird.R.id.tv_cast) {
            if (v.getId() == com.galvivo.bird.R.id.tv_cast) {
                AnimUtils.playClickAnim(v);
            }
            // Cast only acts when the host context is PlayDetailActvity and it has a player, and
            // then it switches the player's layout mode with false; otherwise only the animation
            // plays.
            if (getContext() instanceof PlayDetailActvity) {
                PlayDetailActvity activity = (PlayDetailActvity) getContext();
                if (activity.getVideoPlayer() != null) {
                    activity.getVideoPlayer().updateLayoutMode(false);
                }
            }
        }
    }

    /**
     * Episode from the last setVideo call; the download dialog starts from it, and it is null
     * before the first call.
     */
    DramaVideosBean video;

    /**
     * Needs a bound drama: without one it shows an error toast and keeps the previous video and
     * path. Otherwise the path comes from findDownloadPath for the drama and episode, and an empty
     * result dims the download view.
     */
    public void setVideo(DramaVideosBean video) {
        if (drama == null) {
            CommonToast.getInstance().showMessage("视频数据异常！");
            return;
        }
        videoPath = BirdFormatUtils.findDownloadPath(drama, video);
        this.video = video;
        refreshDownloadAlpha();
        DLog.debug("MovieExtraCardImpl", "videoPath=" + videoPath);
    }

    /**
     * Does nothing before bindData; otherwise it opens the episode selector with the drama and the
     * episode from the last setVideo.
     */
    public void showDownloadDialog() {
        if (drama == null) return;
        DialogDownloadEpisodeSelector.show(getContext(), drama, video);
    }

    /**
     * Parse callback for a download of one episode.
     */
    void parseDownload(DramaVideosBean video) {
        // A null result or an empty play URL is sent to onFailed, which shows the invalid-address
        // toast; a valid result has its UI work posted through UIHandlerUtils instead of touching
        // views in the callback.
        VideoParser.parseVideoPlayUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean p) {
                if (p == null || TextUtils.isEmpty(p.getPlayUrl())) {
                    onFailed();
                    return;
                }
                UIHandlerUtils.getInstance().post(() -> {

                    // Starts the download with the parsed play URL and its request headers before
                    // building the toast text from the drama name.
                    DownloadPlayerCenter.showDownloadDetectorWithHeaders(getContext(), drama, video, p.getPlayUrl(), p.headers);
                    String tip = drama.getName() + " 已加入下载！";
                    // Season dramas name the episode from this callback's own video.
                    if (drama.isSeason()) {
                        tip = drama.getName() + " 第" + video.getEpisode() + "集 已加入下载！";
                    }
                    CommonToast.getInstance().showMessage(tip);
                });
            }

            @Override
            public void onFailed() {
                CommonToast.showToast("下载地址无效!");
            }
        });
    }

    /**
     * Looks up the four action views once, from initView; the ids come from two R classes, so the
     * layout must define each of them.
     */
    static class ViewHolder {
        TextDrawableView favoriteView;
        TextDrawableView downloadView;
        TextDrawableView shareView;
        TextDrawableView castView;

        ViewHolder(View view) {
            favoriteView = view.findViewById(com.galvivo.bird.R.id.tv_favorite);
            shareView = view.findViewById(com.galvivo.bird.R.id.tv_share);
            downloadView = view.findViewById(com.danzhudmx.android.R.id.tv_download);
            castView = view.findViewById(com.galvivo.bird.R.id.tv_cast);
            LinearLayout layout_icons = view.findViewById(com.galvivo.bird.R.id.layout_icons);
        }
    }
}
