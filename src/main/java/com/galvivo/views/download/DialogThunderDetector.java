/*
 * A status dialog reads "fetching download info" while CommonVideoParser resolves a torrent or
 * magnet link. The parser callbacks then either start a download task through IThunderProvider and
 * open FragmentThunder, or pass the torrent to DialogThunderSelector or the player. Both dialog
 * buttons are hidden, so the dialog normally closes from a parser callback or from onResult. The
 * provider is looked up in initView, and the task methods use it from inside those callbacks.
 */
package com.galvivo.views.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.bird.R;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogThunderDetector extends SampleDialog implements SampleDialog.OnDialogListener {

    /**
     * Assigned in initView and used by every parse callback and by findMediaUrl.
     */
    private IThunderProvider thunderProvider;

    public DialogThunderDetector(@NonNull Context context) {
        super(context);
    }

    /**
     * Picks a display name for a torrent task. It returns the first sub-file that isVideoFile
     * accepts; failing that, the first sub-file's name, or "" when that name is empty. When the
     * provider gives no info or no sub-files, it returns the torrent URL itself. Example: for
     * sub-files [notes.txt, ep1.mp4] where only the second is accepted as video, the result is
     * "ep1.mp4".
     */
    private String findMediaUrl(String torrentUrl) {
        TorrentInfo torrentInfo = thunderProvider.getTorrentInfo(torrentUrl);
        if (torrentInfo == null || torrentInfo.subFileInfos == null || torrentInfo.subFileInfos.length == 0) {
            return torrentUrl;
        }

        for (int i = 0; i < torrentInfo.subFileInfos.length; i++) {
            if (CommonVideoParser.isVideoFile(torrentInfo.subFileInfos[i].fileName)) {
                return torrentInfo.subFileInfos[i].fileName;
            }
        }

        if (TextUtils.isEmpty(torrentInfo.subFileInfos[0].fileName)) {
            return "";
        } else {
            return torrentInfo.subFileInfos[0].fileName;
        }
    }

    @Override
    protected void initView() {
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        super.initView();
        setTitleText("下载提示");
        setContent("正在获取下载信息…");
        setOnDialogListener(this);
        // With both buttons gone, the user cannot confirm or cancel while parsing is still
        // running.
        holder.cancelButton.setVisibility(View.GONE);
        holder.submitButton.setVisibility(View.GONE);
    }

    public DialogThunderDetector display() {
        show();
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns this so the call can be chained after display(). A drama with null or empty videos
     * gets a toast and starts no task. A url rejected by isNonEmptyOrDebug keeps the dialog open
     * and replaces its content with the "not supported" text.
     */
    public DialogThunderDetector startDramaDownload(DramaBean drama, DramaVideosBean videosBean, String url) {
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            CommonToast.showToast("未检测到下载地址！");
            return this;
        }

        if (BirdFormatUtils.isNonEmptyOrDebug(url)) {
            // The same url is passed as both the task url and its source. The cover is null when
            // the drama has no cover image.
            startTorrentTask(url, url,
                    drama.getName(),
                    drama.getCoverImage() != null ? drama.getCoverImage().getThumbnailPath(): null,
                    BirdFormatUtils.createSingleVideoJson(drama, videosBean));
        } else {
            setTitleText("下载提示");
            setContent(GlobalApp.getStringRes(R.string.format_play_not_support_tips));
        }
        return this;
    }

    public void startTorrentTask(String url, String source, String name, String cover, String tags) {
        // There are three outcomes. A failure closes the dialog with a toast. A check stops and
        // then restarts the task under a resolved name. A success starts the task under the given
        // name. Both start paths open FragmentThunder.
        CommonVideoParser.newInstance().parse(true, url, new CommonVideoParser.OnParserListener() {
            @Override
            public void onParseFailed(String url, String msg) {
                super.onParseFailed(url, msg);
                dismiss();
                CommonToast.showToast("下载种子出错！");
            }

            @Override
            public boolean onParsedCheck(String url) {
                // A torrent that is not playable only triggers a warning toast; the task is still
                // restarted below.
                if (!CommonVideoParser.isPlayableTorrent(url)) {
                    CommonToast.showToast("未检测到媒体文件！");
                }

                // Any running task for this url is stopped before startTask is called again with
                // the resolved title.
                thunderProvider.stopTask(url);
                String videoUrl = name;
                // The given name is kept unless it is empty or is itself a magnet link. In that
                // case a name is taken from the torrent's sub-files, falling back to the original
                // name if the lookup returns "". Example: with name "magnet:?xt=…" and first video
                // sub-file "a.mkv", the task is titled "a.mkv".
                if (TextUtils.isEmpty(name) || name.startsWith("magnet:?")) {
                    videoUrl = findMediaUrl(url);
                    if (TextUtils.isEmpty(videoUrl)) {
                        videoUrl = name;
                    }
                }

                thunderProvider.startTask(url, source, videoUrl, cover, tags);
                FragmentThunder.start(getContext());
                dismiss();
                return true;
            }

            @Override
            public void onParseSuccess(String url) {
                super.onParseSuccess(url);
                dismiss();
                // On success, the task starts with the caller's name unchanged, after this dialog
                // has been dismissed.
                thunderProvider.startTask(url, source, name, cover, tags);
                FragmentThunder.start(getContext());
            }
        });
    }

    /**
     * Parses the torrent and then either opens DialogThunderSelector from the check callback or
     * plays the success URL directly, titling it with the torrent's file name.
     */
    public void parseAndSelect(String torrentUrl) {
        CommonVideoParser.newInstance().parse(false, torrentUrl, new CommonVideoParser.OnParserListener() {

            // Written in onParsedCheck; stays null in onParseSuccess unless the check ran first.
            private String torrentPath;

            @Override
            public void onParseFailed(String url, String msg) {
                super.onParseFailed(url, msg);
                dismiss();
            }

            @Override
            public boolean onParsedCheck(String url) {
                torrentPath = url;
                String localUrl = thunderProvider.getDownloadSavePath(url);
                ThunderTaskModel taskModel = thunderProvider.queryTask(url);
                // A task whose BtInfoState is 2 is treated as local, so the selector lists media
                // files under the save path; any other state lists the torrent's sub-files.
                DialogThunderSelector.showSelector(getContext(),
                        taskModel.getBtInfoState() == 2,
                        this.torrentPath, localUrl);
                dismiss();
                return true;
            }

            @Override
            public void onParseSuccess(String url) {
                super.onParseSuccess(url);
                dismiss();
                HorizontalPlayerActivity.startPlayback(getContext(), url, FileUtils.getFileName(torrentPath));
            }

        });
    }

    @Override
    public void onResult(boolean confirm) {
        dismiss();
    }
}
