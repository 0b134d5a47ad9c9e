/*
 * Renders one Aria download that belongs to a drama as a list card, and turns taps on it into
 * playback, task control or a delete action. bindData reads the drama from the item's extra and
 * the DownloadEntity from its data. It fills the titles according to drama type and device form
 * factor, and styles the progress ring and status text according to the download state. onClick
 * works on the fields bindData stored: in checkable mode any tap only toggles the check, and
 * otherwise the thumbnail, progress ring, delete label and card body each take their own branch. A
 * long press posts an EditEvent on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.danzhudmx.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * Card for one Aria download tied to a drama; the drama comes from extra and the download from
 * data, and both are cast without a type check.
 */
public class DownloadAriaMovieCardImpl extends AbsCardItemView
        implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Finds the card's child views once, in initView. The ids come from several R classes, and
     * each must exist in the layout from getLayoutId, because findViewById returns null for an id
     * it cannot find.
     */
    static class ViewHolder {
        TextView nameText;
        TextView infoText;
        TextView infoText2;
        ProgressCircleView progressView;
        ImageView pauseIcon;
        MovieImageView thumb;
        SwitchImageView switchCheck;
        TextView deleteText;

        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(com.galvivo.bird.R.id.switch_check);
            thumb = (MovieImageView) view.findViewById(R.id.iv_thumb);
            nameText = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            infoText = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_info);
            infoText2 = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_info_2);
            deleteText = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_delete);
            pauseIcon = (ImageView) view.findViewById(com.galvivo.adv.R.id.iv_pause);
            progressView = (ProgressCircleView) view.findViewById(com.galvivo.bird.R.id.progress_view);
        }
    }

    /**
     * Set in initView and used by every later callback; bindData and onClick assume it is already
     * non-null.
     */
    private ViewHolder holder;

    /**
     * Replaced on each bindData; until the first bind it is null and onClick returns at once.
     */
    private CardItemData itemData;
    /**
     * Cached from itemData.data by bindData, so the click handlers can drive the task without
     * reading the item again.
     */
    private DownloadEntity downloadEntity;
    private DramaBean dramaBean;

    public DownloadAriaMovieCardImpl(Context context) {
        super(context);
    }

    /**
     * The switch, progress ring, delete label, thumbnail and the card itself all report to this
     * object, so the one onClick tells them apart by view id; taps on the card body fall through
     * to its last branch.
     */
    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.progressView.setOnClickListener(this);
        holder.deleteText.setOnClickListener(this);
        holder.thumb.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Keeps the item's checked flag in step when the user flips the switch directly.
     */
    @Override
    public void onSwitch(boolean selected) {
        if (itemData != null) {
            itemData.setChecked(selected);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemData == null) {
            return;
        }
        // Checkable mode comes first: every tap, even one on the thumbnail or the delete label,
        // only toggles the check and mirrors it on the switch.
        if (itemData.isCheckable()) {
            itemData.setChecked(!itemData.isChecked());
            holder.switchCheck.setSwitchStatus(itemData.isChecked());
        } else if (view.getId() == R.id.iv_thumb) {
            if (downloadEntity.getState() != DownloadEntity.STATE_COMPLETE) {
                playVideo(dramaBean, downloadEntity.getUrl(), downloadEntity.getUrl());
            } else {
                CommonToast.getInstance().showToast("播放已下载文件");
                playVideo(dramaBean, downloadEntity.getFilePath(), downloadEntity.getUrl());
            }
        } else if (view.getId() == com.galvivo.bird.R.id.progress_view) {
            // Guard before the task is touched, since the entity comes from an unchecked cast in
            // bindData.
            if (downloadEntity == null) {
                return;
            }
            // The ring works as a play/pause control: a finished download plays, a running one is
            // stopped, a failed one is retried and any other state is resumed. The status text and
            // pause icon change at once, before the handler acts, and the next bindData overwrites
            // them with the real state.
            if (downloadEntity.isComplete()) {
                playVideo(dramaBean, downloadEntity.getFilePath(), downloadEntity.getUrl());
            } else if (downloadEntity.getState() == DownloadEntity.STATE_RUNNING) {
                holder.infoText.setText("正在停止中…");
                holder.pauseIcon.setSelected(false);
                AriaDownloadHandler.getInstance().stopTask(downloadEntity.getId());
            } else if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
                holder.infoText.setText("重新开启任务…");
                holder.pauseIcon.setSelected(true);
                AriaDownloadHandler.getInstance().retryTask(downloadEntity.getId());
            } else {
                holder.infoText.setText("正在开启任务…");
                holder.pauseIcon.setSelected(true);
                AriaDownloadHandler.getInstance().resumeTask(downloadEntity.getId());
            }
        } else if (view.getId() == com.galvivo.bird.R.id.tv_delete) {
            dispatchAction(1, downloadEntity); //delete
        } else if (downloadEntity != null && downloadEntity.isComplete()) {
            CommonToast.getInstance().showToast("播放已下载文件");
            playVideo(dramaBean, downloadEntity.getFilePath(), downloadEntity.getUrl());
        }
    }

    /**
     * Builds the title from the drama's first video through VideoInfoUtil. Any exception there,
     * such as a null or empty video list making get(0) fail, falls back to the plain drama name.
     * videoPath is what the player opens, either a remote URL or a local file path.
     */
    private void playVideo(DramaBean downloadedVideo, String videoPath, String downloadUrl) {
        String name;
        try {
            DramaVideosBean localVideoBean = downloadedVideo.getVideos().get(0);
            name = VideoInfoUtil.buildDisplayName(downloadedVideo, localVideoBean);
        } catch (Exception e) {
            name = downloadedVideo.getName();
        }

        if (ConfigSystemCommon.load().getDownloadPlayType() == 1) {
            HorizontalPlayerActivity.startPlayback(getContext(), videoPath, name, downloadedVideo);
        } else {
            HorizontalPlayerActivity.startPlayback(getContext(), videoPath, name, downloadedVideo);
        }
    }

    /**
     * Returns true so the long press is consumed and no click fires after it.
     */
    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.download_movie_card_impl_for_aria;
    }

    /**
     * The fields are assigned first so the click handlers see the new item. The switch is
     * refreshed before the early return, so even a card without drama data shows the right check
     * state.
     */
    @Override
    public void bindData(CardItemData itemData) {
        this.itemData = itemData;
        dramaBean = (DramaBean) itemData.extra;
        downloadEntity = (DownloadEntity) itemData.data;
        holder.switchCheck.setSwitchStatus(itemData.isChecked());
        holder.switchCheck.setVisibility(itemData.isCheckable() ? View.VISIBLE : View.GONE);

        // With no drama or no videos, binding stops here, and the name, status, thumbnail and
        // progress views are left as they were.
        if (dramaBean == null || dramaBean.getVideos() == null || dramaBean.getVideos().isEmpty()) {
            return;
        }
        DramaVideosBean videoBean = dramaBean.getVideos().get(0);
        // For drama types other than 1, season and episode are shown. On a tablet the episode goes
        // in the info line; on a phone it moves next to the name and the source label takes its
        // place. Example: season 2, episode 5 gives "第2季  第5集" in the info line on a tablet.
        if (videoBean != null && dramaBean.getType() != 1) {
            if (DeviceCompatHelper.getInstance().isTablet()) {
                holder.infoText2.setText(String.format("第%s季  第%s集", videoBean.getSeason(), videoBean.getEpisode()));
                holder.nameText.setText(dramaBean.getName());
            } else {
                holder.infoText2.setText(String.format("第%s季  %s", videoBean.getSeason(), videoBean.getSourceCn()));
                holder.nameText.setText(String.format("%s  第%s集", dramaBean.getName(), videoBean.getEpisode()));
            }
        } else {
            if (videoBean != null) {
                holder.infoText2.setText(videoBean.getSourceCn());
            }
            holder.nameText.setText(dramaBean.getName());
        }
        // The pause icon is selected in every state except failed, stopped, complete and
        // cancelled. This matches onClick, which selects it after a retry or resume and clears it
        // after a stop.
        holder.pauseIcon.setSelected(downloadEntity.getState() != DownloadEntity.STATE_FAIL
                && downloadEntity.getState() != DownloadEntity.STATE_STOP
                && downloadEntity.getState() != DownloadEntity.STATE_COMPLETE
                && downloadEntity.getState() != DownloadEntity.STATE_CANCEL);
        holder.infoText.setText(BirdFormatUtils.getDownloadStatusText(downloadEntity));
        holder.thumb.setDramaBean(null);
        BirdImageLoader.loadDecodedImage(holder.thumb, dramaBean.getCoverImage().getThumbnailPath());
        // The ring is hidden once the download is complete; a finished card is then played through
        // the thumbnail or the card body.
        holder.progressView.setVisibility(downloadEntity.getState() != DownloadEntity.STATE_COMPLETE
                ? View.VISIBLE : View.GONE);
        if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
            holder.progressView.setProgressType(-1);
        } else if (downloadEntity.getState() == DownloadEntity.STATE_STOP) {
            holder.progressView.setProgressType(0);
        } else {
            holder.progressView.setProgressType(0);
        }
        // A running download gets bold text in the blue colour; every other state gets regular
        // text in the other colour.
        holder.infoText.setTypeface(downloadEntity.getState() == DownloadEntity.STATE_RUNNING
                ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.infoText.setTextColor(getResources().getColor(
                downloadEntity.getState() == DownloadEntity.STATE_RUNNING
                        ? com.galvivo.adv.R.color.color_blue : com.galvivo.adv.R.color.color_ff666666));
        // The whole-number percentage is scaled to the fraction the ring takes, so 45 becomes
        // 0.45.
        holder.progressView.setPercent(downloadEntity.getPercent() / 100f);
    }
}
