/*
 * Shows one Aria download with no drama attached. The entity's file name is the title and its
 * local file path feeds the thumbnail; taps become playback, stop, retry, resume or delete.
 * bindData stores the item and its DownloadEntity, refreshes the check switch, and paints the
 * status text, progress ring and thumbnail from the download state. onClick returns early until
 * both stored fields are set, and in checkable mode every tap only toggles the check. A long press
 * posts an EditEvent on the default EventBus.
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
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class DownloadAriaOtherCardImpl extends AbsCardItemView
        implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Finds the card's child views by id once for each inflated layout.
     */
    static class ViewHolder {
        TextView nameText;
        TextView infoText;
        TextView deleteText;
        ProgressCircleView progressView;
        ImageView pauseIcon;
        MovieImageView thumb;
        SwitchImageView switchCheck;

        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(com.galvivo.bird.R.id.switch_check);
            thumb = (MovieImageView) view.findViewById(R.id.iv_thumb);
            nameText = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            infoText = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_info);
            ImageView playIcon = (ImageView) view.findViewById(com.galvivo.bird.R.id.iv_play);
            pauseIcon = (ImageView) view.findViewById(com.galvivo.adv.R.id.iv_pause);
            deleteText = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_delete);
            progressView = (ProgressCircleView) view.findViewById(com.galvivo.bird.R.id.progress_view);
        }
    }

    /**
     * Created in initView; bindData and onClick use it without a null check.
     */
    private ViewHolder holder;

    /**
     * Set by bindData; while it is null, onClick does nothing.
     */
    private CardItemData itemData;
    /**
     * Unchecked cast of itemData.data, kept so the click branches can reach the task id, URL and
     * file path.
     */
    private DownloadEntity downloadEntity;

    public DownloadAriaOtherCardImpl(Context context) {
        super(context);
    }

    /**
     * Only the progress ring, delete label and card body get the click listener here. The switch
     * listener is attached in bindData instead.
     */
    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.progressView.setOnClickListener(this);
        holder.deleteText.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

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
        // Both guards must pass before any branch runs, so with no entity even the checkable
        // toggle is skipped.
        if (downloadEntity == null) {
            return;
        }
        if (itemData.isCheckable()) {
            itemData.setChecked(!itemData.isChecked());
            holder.switchCheck.setSwitchStatus(itemData.isChecked());
        } else if (view.getId() == R.id.iv_thumb) {
            // Plays the remote URL until the download is complete, then the local file; the file
            // name serves as the player title.
            if (downloadEntity.getState() != DownloadEntity.STATE_COMPLETE) {
                HorizontalPlayerActivity.startPlayback(getContext(), downloadEntity.getUrl(), downloadEntity.getFileName());
            } else {
                HorizontalPlayerActivity.startPlayback(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
            }
        } else if (view.getId() == com.galvivo.bird.R.id.progress_view) {
            if (downloadEntity == null) {
                return;
            }
            // Ring taps drive the task: play when finished, stop when running, retry after a
            // failure, resume otherwise. The status text and icon change before the handler acts.
            if (downloadEntity.isComplete()) {
                HorizontalPlayerActivity.startPlayback(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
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
        } else {
            // Card-body taps only play a finished download.
            if (downloadEntity.isComplete()) {
                HorizontalPlayerActivity.startPlayback(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true below so the long press is consumed and no click follows it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    public DownloadAriaOtherCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaOtherCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.download_video_card_impl_for_aria;
    }

    /**
     * Assumes itemData.data is a non-null DownloadEntity. The switch listener is attached again on
     * every bind.
     */
    @Override
    public void bindData(CardItemData itemData) {
        this.itemData = itemData;
        downloadEntity = (DownloadEntity) itemData.data;
        holder.switchCheck.setSwitchStatus(itemData.isChecked());
        holder.switchCheck.setVisibility(itemData.isCheckable() ? View.VISIBLE : View.GONE);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.nameText.setText(downloadEntity.getFileName());
        holder.infoText.setText(BirdFormatUtils.getDownloadStatusText(downloadEntity));
        holder.progressView.setPercent(downloadEntity.getPercent());
        if (downloadEntity.getState() == DownloadEntity.STATE_FAIL) {
            holder.progressView.setProgressType(-1);
        } else if (downloadEntity.getState() == DownloadEntity.STATE_STOP) {
            holder.progressView.setProgressType(0);
        } else {
            holder.progressView.setProgressType(0);
        }
        // The ring is hidden once the download is complete.
        holder.progressView.setVisibility(downloadEntity.getState() != DownloadEntity.STATE_COMPLETE
                ? View.VISIBLE : View.GONE);
        // Scales the whole-number percentage to the ring's 0-to-1 range, so 80 becomes 0.8.
        holder.progressView.setPercent(downloadEntity.getPercent() / 100f);
        holder.thumb.setDramaBean(null);
        // Bold text and the blue colour mark a running download; every other state uses regular
        // text and the other colour.
        holder.infoText.setTypeface(downloadEntity.getState() == DownloadEntity.STATE_RUNNING
                ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.infoText.setTextColor(getResources().getColor(
                downloadEntity.getState() == DownloadEntity.STATE_RUNNING
                        ? com.galvivo.adv.R.color.color_blue : com.galvivo.adv.R.color.color_ff666666));
        // The thumbnail is loaded from the download's local file path, not from a cover image.
        BirdImageLoader.loadDecodedImage(holder.thumb, downloadEntity.getFilePath());
    }
}
