/*
 * Shows one download task as a card with a thumbnail, a name, a progress bar, two status lines, a
 * delete button and an edit-mode switch, and turns taps into starting, stopping or playing that
 * task. bindData stores the CardItemData and its ThunderTaskModel and parses the task's drama
 * JSON. The click, switch and playback handlers read those fields later, so they act only after a
 * bind. Task control goes through the IThunderProvider fetched in initView, delete taps go to
 * dispatchAction with action 0, and a long press posts an EditEvent.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.download.DialogThunderSelector;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 影片下载任务卡片
 */

public class ThunderMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener
{
    /**
     * Task from the last bind; the click handlers read its URL, status and local path.
     */
    private ThunderTaskModel taskModel;
    /**
     * Drama parsed from the task's JSON on each bind; when it is null, startPlayback skips the
     * detail page.
     */
    private DramaBean        drama;
    private ViewHolder viewHolder;
    /**
     * Fetched in initView and checked for null before each use in this class.
     */
    private IThunderProvider provider;
    /**
     * Item from the last bind; its checked and edit-mode flags drive the switch and all click
     * handling.
     */
    private CardItemData itemData;

    public ThunderMovieCardImpl(Context context) {
        super(context);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view)
    {
        // The card itself listens to the switch, the thumbnail, the delete view, plain taps and
        // long presses, so onClick tells the sources apart by view ID.
        viewHolder = new ViewHolder(view);
        viewHolder.switchCheck.setOnSwitcherListener(this);
        viewHolder.thumbLayout.setOnClickListener(this);
        viewHolder.thumbLayout.setNewTagTextEnable(false);
        viewHolder.deleteView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void bindData(CardItemData item)
    {
        this.itemData = item;
        // The payload must be a ThunderTaskModel; it is read here without a null check.
        taskModel = (ThunderTaskModel) item.data;
        viewHolder.switchCheck.setSwitchStatus(item.isChecked());
        viewHolder.switchCheck.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        viewHolder.thumbLayout.setDownloadTextEnable(true);
        // The thumbnail badge shows the type label that CommonVideoParser derives from the task
        // URL.
        viewHolder.thumbLayout.setDownloadText(CommonVideoParser.getTypeLabel(taskModel.getUrl()));
        drama = GsonHelper.getInstance().fromJson(taskModel.getDramaJson(), DramaBean.class);
        // The second line shows the status by default, and it keeps that text when the drama is
        // null; the branches below overwrite it.
        viewHolder.info2View.setText(BirdFormatUtils.getThunderStatusText(taskModel));
        if (drama != null) {
            // When the task URL matches a video in the drama, the status moves to the first line.
            // The second line then shows the season and episode for drama type 2 and is blank for
            // other types; for example, season 2 episode 5 fills both numbers into the label.
            if (BirdFormatUtils.findVideoByPath(drama, taskModel.getUrl()) != null) {
                DramaVideosBean video = BirdFormatUtils.findVideoByPath(drama, taskModel.getUrl());
                viewHolder.infoView.setText(BirdFormatUtils.getThunderStatusText(taskModel));
                if (drama.getType() == 2) {
                    viewHolder.info2View.setText(String.format("第%s季  第%s集", video.getSeason(), video.getEpisode()));
                } else {
                    viewHolder.info2View.setText("");
                }
            } else {
                // A drama without a matching video blanks the second line and leaves the first
                // line untouched.
                viewHolder.info2View.setText("");
            }
        }
        BirdImageLoader.loadDecodedImage(viewHolder.thumbView, taskModel.getThumbnail());
        viewHolder.nameView.setText(taskModel.getName());
        // A zero total size would make the division below give Infinity or NaN, so progress is
        // shown as full for status 2 and as empty for any other status.
        if (taskModel.getTotalSize() == 0L) {
            viewHolder.progressView
                    .setPercent(taskModel.getStatus() == 2 ? 1.0f : 0.0f);
        } else {
            // The cast to float keeps the fraction: 250 downloaded of 1000 total gives 0.25 and
            // not the integer 0.
            viewHolder.progressView.setPercent((float) taskModel.getDownloadedSize() / taskModel.getTotalSize());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl;
    }

    @Override public void onSwitch(boolean check)
    {
        // Copies the switch state into the item, so the next bind restores the same checked state.
        if (itemData != null) {
            itemData.setChecked(check);
        }
    }

    @Override public void onClick(View view)
    {
        if (this.itemData == null) {
            return;
        }
        // In edit mode every tap, even on delete or the thumbnail, only toggles selection, and the
        // switch image is updated by hand to match.
        if (itemData.isEditMode()) {
            itemData.setChecked(!itemData.isChecked());
            viewHolder.switchCheck.setSwitchStatus(itemData.isChecked());
            return;
        }
        if (view.getId() == R.id.tv_delete) {
            // Delete taps pass action 0 and the task to dispatchAction; the card does not remove
            // anything itself.
            dispatchAction(0, taskModel);
            return;
        }
        if (view.getId() == R.id.layout_thumb) {
            if (provider != null) {
                // A thumbnail tap starts the task unless its status is 2, then plays in either
                // case.
                if (taskModel.getStatus() != 2) {
                    provider.startTask(taskModel.getUrl());
                }
            }
            startPlayback();
            return;
        }
        // The task check applies only to body taps; the delete and thumbnail branches above read
        // taskModel without it.
        if (taskModel == null) {
            return;
        }
        // Body taps play a task with status 2, stop a task with status 1, and start a task with
        // any other status.
        if (taskModel.getStatus() == 2) {
            startPlayback();
            return;
        }
        if (taskModel.getStatus() == 1) {
            // The label is set before the provider call, so it shows even when no provider is
            // available.
            viewHolder.infoView.setText("正在停止中…");
            if (provider != null) {
                provider.stopTask(taskModel.getUrl());
            }
            return;
        }
        // Same order as the stop branch: the label first, then the provider call.
        viewHolder.infoView.setText("正在开启任务…");
        if (provider != null) {
            provider.startTask(taskModel.getUrl());
        }
    }

    /**
     * Torrent URLs open a file selector. Other files play the local copy directly when offline and
     * open the detail page when online. Without a drama, both play without the detail page.
     */
    private void startPlayback()
    {
        if (BirdFormatUtils.isTorrentFile(taskModel.getUrl())) {
            // With no drama, the selector opens without a selection listener, because there is no
            // detail page to go to.
            if (drama == null) {
                DialogThunderSelector.showSelector(getContext(), taskModel.getStatus() == 2, taskModel.getUrl(), taskModel.getLocalPath());
                return;
            }
            // torrent
            DialogThunderSelector.showSelector(getContext(), taskModel.getStatus() == 2, taskModel.getUrl(), taskModel.getLocalPath(), new DialogThunderSelector.OnSelectedDataSourceListener()
            {
                @Override public void onSourceSelected(String playUrl, String torrentName)
                {
                    // The chosen play URL goes to the drama's detail page.
                    PlayDetailActvity.start(getContext(), drama.getId(), "", playUrl);
                }
            });
        } else {
            // The offline path passes the drama to the player as it is, which may be null. The
            // online path passes the local path as the play URL.
            if (!NetworkUtils.isConnected(getContext()) || drama == null) {
                HorizontalPlayerActivity.startPlayback(getContext(), taskModel.getLocalPath(), taskModel.getName(), drama);
            } else {
                PlayDetailActvity.start(getContext(), drama.getId(), "", taskModel.getLocalPath());
            }
        }
    }

    @Override public boolean onLongClick(View v)
    {
        // Returning true consumes the long press, so no click follows it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {

        ImageView thumbView;
        MovieImageView thumbLayout;
        TextView nameView;
        TextView deleteView;
        ProgressView progressView;
        TextView infoView;
        TextView info2View;
        SwitchImageView switchCheck;

        /**
         * Resolves every child view once; initView then wires the thumbnail layout, the delete
         * view and the switch.
         */
        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
            thumbLayout = (MovieImageView) view.findViewById(R.id.layout_thumb);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            progressView = (ProgressView) view.findViewById(R.id.progress_view);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            info2View = (TextView) view.findViewById(R.id.tv_info_2);
        }
    }
}
