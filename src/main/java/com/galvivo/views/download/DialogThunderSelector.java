/*
 * A dialog that lists playable entries and plays the one the user picks. Entries are either a
 * torrent's media sub-files or media files found by searching a local download directory.
 * showSelector is the entry point: it builds the dialog, loads rows with loadItems, and then plays
 * the first row directly when exactly one row counts as video. It shows a toast when there are no
 * rows and otherwise shows the list. Each row is an ItemViewHolder that reads the outer
 * torrentUrl, localPath and provider. A row hands its URL and title to an optional
 * OnSelectedDataSourceListener, or else opens HorizontalPlayerActivity.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.R;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹框选择要播放的视频
 */
public class DialogThunderSelector extends Dialog implements View.OnClickListener {

    public ViewHolder viewHolder;
    private View contentView;
    /**
     * Rows in display order. The list is created in initView and cleared at the start of every
     * loadItems, so it always mirrors contentLayout.
     */
    private List<ItemViewHolder> itemHolders;
    private IThunderProvider thunderProvider;

    /**
     * When null, a selected row opens the player activity itself instead of notifying a caller.
     */
    private OnSelectedDataSourceListener dataSourceListener;
    /**
     * Remembered by loadItems for ItemViewHolder.playItem. torrentUrl is needed to start the task,
     * and a non-empty localPath is required before a local row plays.
     */
    private String torrentUrl;
    private String localPath;

    public DialogThunderSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogThunderSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Runs in the constructor so viewHolder and itemHolders exist before showSelector calls
        // loadItems.
        initView();
    }

    /**
     * Counts rows whose filePath is accepted by isVideoFile. Only bindFile sets filePath, so this
     * is the count that showSelector uses to decide on auto-play for local listings. Example: a
     * folder holding one .mp4 gives 1 here, and that row plays without the list appearing.
     */
    private int countMediaItems() {
        if (itemHolders == null) return 0;
        int count = 0;
        for (int i = 0; i < itemHolders.size(); i++) {
            if (CommonVideoParser.isVideoFile(itemHolders.get(i).filePath)) {
                count += 1;
            }
        }
        return count;
    }

    protected void initView() {
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        contentView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.player_selector_dialog, null);
        viewHolder = new ViewHolder(contentView);
        setContentView(contentView);
        viewHolder.cancelButton.setOnClickListener(this);
        itemHolders = new ArrayList<>();
    }

    /**
     * Rebuilds the rows from scratch. In the remote branch, it keeps only the sub-files the
     * provider treats as media, and returns an empty list when there is no torrent info. In the
     * local branch, it walks localPath recursively. The return value is the same itemHolders list,
     * not a copy.
     */
    private List<ItemViewHolder> loadItems(boolean isLocal, String torrentUrl, String localPath) {

        itemHolders.clear();
        this.torrentUrl = torrentUrl;
        this.localPath = localPath;

        viewHolder.contentLayout.removeAllViews();

        if (!isLocal) {
            TorrentInfo torrentInfo = thunderProvider.getTorrentInfo(torrentUrl);

            List<TorrentSubInfo> subInfos = new ArrayList<>();
            if (torrentInfo == null || torrentInfo.subFileInfos == null) {
                return itemHolders;
            }

            for (int i = 0; i < torrentInfo.subFileInfos.length; i++) {
                if (thunderProvider.isMediaFile(torrentInfo.subFileInfos[i].fileName)) {
                    subInfos.add(torrentInfo.subFileInfos[i]);
                }
            }

            // A torrent with sub-files but no media among them is reported here before
            // showSelector sees the empty list.
            if (subInfos.size() == 0) {
                CommonToast.showToast("未检测到视频文件");
                return itemHolders;
            }

            for (int i = 0; i < subInfos.size(); i++) {
                ItemViewHolder holder = new ItemViewHolder();
                holder.bindTorrent(subInfos.get(i));
                itemHolders.add(holder);
                viewHolder.contentLayout.addView(holder.itemView);
            }

        } else {
            // A local path that does not exist yields no rows.
            File filePath = new File(localPath);
            if (!filePath.exists()) {
                return itemHolders;
            }

            List<String> filePaths = listMediaFiles(filePath);

            for (int i = 0; i < filePaths.size(); i++) {
                File videoFilePath = new File(filePaths.get(i));
                ItemViewHolder holder = new ItemViewHolder();
                holder.bindFile(videoFilePath.getName(), videoFilePath.getPath());
                itemHolders.add(holder);
                viewHolder.contentLayout.addView(holder.itemView);
            }
        }
        return itemHolders;
    }

    /**
     * Depth-first walk that returns the full paths of files the provider treats as media,
     * descending into every subdirectory. Example: dir/a.mp4 and dir/sub/b.mkv both come back, as
     * long as isMediaFile accepts them. The order follows File.list(), which is not sorted.
     */
    private List<String> listMediaFiles(File filePath) {
        List<String> filePaths = new ArrayList<>();
        String[] files = filePath.list();
        // list() returns null when the path is not a readable directory
        if (files == null) {
            return filePaths;
        }

        for (int i = 0; i < files.length; i++) {
            // Child paths are built with a "/" separator, matching Android's file system.
            File file = new File(filePath.getPath() + "/" + files[i]);
            if (file.isDirectory()) {
                filePaths.addAll(listMediaFiles(file));
            } else if (file.exists()) {
                if (thunderProvider.isMediaFile(file.getName())) {
                    filePaths.add(file.getPath());
                }
            }
        }
        return filePaths;
    }

    /**
     * Any click routed here closes the dialog; the cancel check adds nothing beyond that.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.galvivo.adv.R.id.tv_btn_cancel) {
            dismiss();
        }
        dismiss();
    }

    private void playOrNotify(String url, String title) {
        if (dataSourceListener != null) {
            dataSourceListener.onSourceSelected(url, title);
        } else {
            HorizontalPlayerActivity.startPlayback(getContext(), url, title);
        }
    }

    public void setDataSourceListener(OnSelectedDataSourceListener listener) {
        dataSourceListener = listener;
    }

    /**
     * Overload without a listener, so a chosen row opens HorizontalPlayerActivity.
     */
    public static void showSelector(Context context, boolean isLocal, String torrentUrl, String localPath) {
        showSelector(context, isLocal, torrentUrl, localPath, null);
    }

    public static void showSelector(Context context, boolean isLocal, String torrentUrl, String localPath, OnSelectedDataSourceListener listener) {
        DialogThunderSelector dialog = new DialogThunderSelector(context);
        dialog.setDataSourceListener(listener);
        List<ItemViewHolder> holders = dialog.loadItems(isLocal, torrentUrl, localPath);
        // Exactly one video row plays immediately and the list is never shown. Zero rows gives a
        // toast. Two or more rows, or torrent rows that count as zero, show the list.
        if (dialog.countMediaItems() == 1) {
            holders.get(0).playItem();
        } else {
            if (holders.isEmpty()) {
                CommonToast.showToast("未检测到视频文件");
            } else {
                dialog.show();
            }
        }
    }

    /**
     * A row in the list. It holds either torrentSubInfo (torrent mode) or fileName and filePath
     * (local mode), never both, because each row is bound once.
     */
    public class ItemViewHolder implements View.OnClickListener {

        public View itemView;
        private TextView nameView;

        private TorrentSubInfo torrentSubInfo;
        private String fileName;
        private String filePath;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.dialog_player_selector_item, null);
            nameView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The list closes only when playItem reports success. On a refusal, playItem has
            // already shown the dialog so another row can be chosen.
            if (playItem()) {
                dismiss();
            }
        }

        public void bindTorrent(TorrentSubInfo torrentSubInfo) {
            nameView.setText(torrentSubInfo.fileName);
            this.torrentSubInfo = torrentSubInfo;
        }

        public void bindFile(String fileName, String filePath) {
            nameView.setText(fileName);
            this.fileName = fileName;
            this.filePath = filePath;
        }

        /**
         * For a torrent row, it starts the whole torrent task and refuses playback when the task
         * is null, has BtInfoState 0 or 3, or has less than CommonVideoParser.minPlayableSize
         * downloaded. Otherwise it plays the provider's stream URL for the row's fileIndex. A
         * local row plays its file path when localPath is non-empty. It returns true in every
         * other case, even when nothing was played.
         */
        public boolean playItem() {
            if (torrentSubInfo != null) {

                String torrentUrl = DialogThunderSelector.this.torrentUrl;
                ThunderTaskModel taskModel = thunderProvider.startTask(torrentUrl);
                if (taskModel == null ||
                        taskModel.getBtInfoState() == 0 ||
                        taskModel.getBtInfoState() == 3 ||
                        taskModel.getDownloadedSize() < CommonVideoParser.minPlayableSize) {
                    // show() is needed on the auto-play path from showSelector, where the dialog
                    // has not been displayed yet.
                    show();
                    CommonToast.showToast("下载量还不够播放，建议加入下载再看吧！");
                    return false;
                }

                String torrentPlayUrl = thunderProvider.getTorrentPlayUrl(torrentUrl, torrentSubInfo.fileIndex);
                playOrNotify(torrentPlayUrl, torrentSubInfo.fileName);

            } else if (!TextUtils.isEmpty(localPath)) {
                playOrNotify(filePath, fileName);
            }
            return true;
        }
    }

    /**
     * Lets the caller receive the chosen URL and title instead of having the player activity
     * launched.
     */
    public interface OnSelectedDataSourceListener {
        void onSourceSelected(String url, String title);
    }

    /**
     * Binds the cancel button and the container that loadItems fills with row views.
     */
    public static class ViewHolder {
        TextView cancelButton;
        LinearLayout contentLayout;
        ViewHolder(View v) {
            TextView tvTitle = v.findViewById(com.galvivo.danmu.R.id.tv_title);
            contentLayout = v.findViewById(R.id.layout_content);
            cancelButton = v.findViewById(com.galvivo.adv.R.id.tv_btn_cancel);
        }
    }
}
