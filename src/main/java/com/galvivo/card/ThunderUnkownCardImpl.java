/*
 * Shows one generic download task as a card and turns taps into starting, stopping, playing or
 * re-downloading through a torrent. bindData stores the item and its ThunderTaskModel and fills
 * the name, status, progress and thumbnail label. From the task URL it also decides whether the
 * thumbnail gets its own play listener. Body taps go to onClick and thumbnail taps to
 * clickListener, and both can reach startPlayback, which chooses between the torrent dialog, the
 * file selector and the player. Task control, torrent parsing and media checks go through the
 * IThunderProvider fetched in initView.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.download.DialogThunderSelector;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 普通下载卡片
 */

public class ThunderUnkownCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener
{
    /**
     * Holder built in initView; bindData and both click handlers write through it, so initView
     * must run first.
     */
    private ViewHolder viewHolder;
    private ThunderTaskModel taskModel;
    /**
     * Item from the last bind; click and switch handlers return early while it is null.
     */
    private CardItemData itemData;
    private IThunderProvider provider;

    public ThunderUnkownCardImpl(Context context) {
        super(context);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view)
    {
        // The provider is fetched once per card and used by onClick, showTorrentDialog and the
        // selector path.
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        viewHolder = new ViewHolder(view);
        viewHolder.thumbLayout.setNewTagTextEnable(false);
        viewHolder.switchCheck.setOnSwitcherListener(this);
        viewHolder.deleteView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void bindData(CardItemData item)
    {
        this.itemData = item;
        // The payload must be a ThunderTaskModel; every handler below reads this field.
        taskModel = (ThunderTaskModel) item.data;
        viewHolder.switchCheck.setSwitchStatus(item.isChecked());
        viewHolder.switchCheck.setVisibility(item.isEditMode()? View.VISIBLE:View.GONE);
        viewHolder.nameView.setText(taskModel.getName());
        viewHolder.infoView.setText(BirdFormatUtils.getThunderStatusText(taskModel));
        // Clears any thumbnail listener from an earlier bind; only the local-torrent branch below
        // sets one again.
        viewHolder.thumbLayout.setOnClickListener(null);
        // The default label is the URL's type label plus a download suffix; the torrent and
        // plain-file branches replace it.
        viewHolder.thumbText.setText(CommonVideoParser.getTypeLabel(taskModel.getUrl()) + "下载");
        viewHolder.thumbLayout.setDownloadTextEnable(false);
        // With a zero total size, progress is full only for status 2; otherwise 300 of 1200 bytes
        // shows 0.25.
        if (taskModel.getTotalSize() == 0L) {
            viewHolder.progressView
                    .setPercent(taskModel.getStatus() == 2 ? 1.0f : 0.0f);
        } else {
            viewHolder.progressView.setPercent((float) taskModel.getDownloadedSize() / taskModel.getTotalSize());
        }
        // Local torrent files get the play icon, a badge reading "download complete" for status 2
        // or "play while downloading" otherwise, and the thumbnail play listener.
        if (BirdFormatUtils.isLocalTorrentFile(taskModel.getUrl())) {
            viewHolder.thumbLayout.setDownloadTextEnable(true);
            viewHolder.thumbLayout.setDownloadText(taskModel.getStatus() == 2 ? "下载完成" : "边下边播");
            viewHolder.playView.setImageResource(R.mipmap.icon_player_play);
            viewHolder.thumbLayout.setOnClickListener(clickListener);
        } else if (taskModel.getUrl().endsWith("torrent") || taskModel.getUrl().startsWith("magnet")) {
            viewHolder.thumbText.setText("种子文件");
            viewHolder.playView.setImageResource(R.mipmap.icon_thunder_file);
        } else {
            viewHolder.thumbText.setText("视频文件");
            viewHolder.playView.setImageResource(R.mipmap.icon_thunder_file);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_unkown_card_impl;
    }

    @Override public void onSwitch(boolean check)
    {
        if (itemData != null) {
            itemData.setChecked(check);
        }
    }

    /**
     * Thumbnail handler, attached only for local torrent files: in edit mode it toggles selection,
     * otherwise it plays the click animation and then startPlayback.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            if (itemData == null) {
                return;
            }
            if (itemData.isEditMode()) {
                itemData.setChecked(!itemData.isChecked());
                viewHolder.switchCheck.setSwitchStatus(itemData.isChecked());
            } else {
                AnimUtils.playClickAnim(v);
                startPlayback();
            }
        }
    };

    @Override public void onClick(View v)
    {
        if (itemData == null) {
            return;
        }
        // In edit mode every tap, including delete, only toggles selection and updates the switch
        // image by hand.
        if (itemData.isEditMode()) {
            itemData.setChecked(!itemData.isChecked());
            viewHolder.switchCheck.setSwitchStatus(itemData.isChecked());
            return;
        }
        if (v.getId() == R.id.tv_delete) {
            dispatchAction(0, taskModel);
            return;
        }

        if (taskModel == null) {
            return;
        }
        if (taskModel.getStatus() == 2) {
            // A task with status 2 whose local file ends in "torrent" opens the BT dialog;
            // startPlayback makes the same check, so both paths agree.
            if (taskModel.getLocalPath().endsWith("torrent")) {
                showTorrentDialog(taskModel.getLocalPath());
            } else {
                startPlayback();
            }

        } else if (taskModel.getStatus() == 1) {
            // Status 1 stops the task and any other status starts it; each label is set before the
            // provider call.
            viewHolder.infoView.setText("正在停止中…");
            provider.stopTask(taskModel.getUrl());
        } else {
            viewHolder.infoView.setText("正在开启任务…");
            provider.startTask(taskModel.getUrl());
        }
    }

    @Override public boolean onLongClick(View v)
    {
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    /**
     * Opens the file selector for the task's URL and local path, passing whether the status is 2,
     * with no selection listener.
     */
    private void showThunderSelector()
    {
        DialogThunderSelector.showSelector(getContext(), taskModel.getStatus() == 2, taskModel.getUrl(), taskModel.getLocalPath());
    }

    /**
     * Builds a left-aligned dialog that lists the media files inside the torrent at the given
     * path. OK starts a download of that torrent under the name the provider gives it, shows a
     * toast and posts a BtDownloadEvent. Either button dismisses the dialog.
     */
    private void showTorrentDialog(String torrent)
    {
        final SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitle("BT下载提示");
        dialog.holder.rootView.setGravity(Gravity.LEFT);
        TorrentInfo info = provider.getTorrentInfo(torrent);
        StringBuilder buffer = new StringBuilder();
        // 只列出其中的媒体文件
        for (int i = 0; i < info.subFileInfos.length; i++) {
            if (provider.isMediaFile(info.subFileInfos[i].fileName)) {
                buffer.append(info.subFileInfos[i].fileName).append("\n");
            }
        }
        dialog.setContent(buffer.toString());
        dialog.setOnDialogListener(new SampleDialog.OnDialogListener()
        {
            @Override public void onResult(boolean isButtonOk)
            {
                if (isButtonOk) {
                    provider.startTask(torrent, provider.getTorrentName(torrent));
                    CommonToast.show("开始下载！");
                    EventBus.getDefault().post(new BtDownloadEvent());
                }
                // Dismissal runs for both results, so Cancel also closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Status 2 with a local torrent file opens the BT dialog. Status 2 with a torrent URL opens
     * the selector, and status 2 otherwise plays the local file. Any other status opens the
     * selector.
     */
    private void startPlayback()
    {
        if (taskModel.getStatus() == 2) {
            if (taskModel.getLocalPath().endsWith("torrent")) {
                showTorrentDialog(taskModel.getLocalPath());
            } else {
                // This branch tests the URL with isTorrentFile, while the check above looks at the
                // local path's suffix.
                if (BirdFormatUtils.isTorrentFile(taskModel.getUrl())) {
                    // torrent
                    showThunderSelector();
                } else {
                    HorizontalPlayerActivity.startPlayback(getContext(), taskModel.getLocalPath(), taskModel.getName());
                }
            }
        } else {
            showThunderSelector();
        }
    }

    static class ViewHolder {

        TextView nameView;
        ImageView playView;
        TextView thumbText;
        MovieImageView thumbLayout;
        TextView infoView;
        ProgressView progressView;
        TextView deleteView;
        SwitchImageView switchCheck;

        /**
         * Resolves every child view once; initView then wires the delete view and the switch.
         */
        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            playView = (ImageView) view.findViewById(R.id.iv_play);
            thumbText = (TextView) view.findViewById(R.id.tv_thumb);
            thumbLayout = (MovieImageView) view.findViewById(R.id.layout_thumb);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            progressView = (ProgressView) view.findViewById(R.id.progress_view);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
        }

    }
}
