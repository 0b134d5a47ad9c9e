/*
 * Routes play and download requests either to the thunder-based detector dialogs or to the plain
 * player and Aria download screens, using SPConst.signedFlagValue to choose. It also restarts
 * unfinished thunder tasks shortly after startup when a network is available.
 */
package com.galvivo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.views.download.DialogDownloadDetector;
import com.galvivo.views.download.DialogThunderDetector;

import java.util.List;
import java.util.Map;

/**
 * 视频下载/播放路由——纯静态工具类。
 */
public class DownloadPlayerCenter {
    //打开视频播放或下载
    public static void openPlayerOrDownload(Context context, boolean isDownload, String playUrl, String vtitle) {
        // With the flag set, both paths go through DialogThunderDetector: downloads call
        // startTorrentTask with playUrl as both of its first two arguments, and playback calls
        // parseAndSelect. Otherwise downloads open the Aria screen and playback opens
        // HorizontalPlayerActivity.
        if (isDownload) {
            if (SPConst.signedFlagValue) {
                DialogThunderDetector dialogThunderDetector = new DialogThunderDetector(context);
                dialogThunderDetector.display();
                dialogThunderDetector.startTorrentTask(playUrl, playUrl, vtitle, null, null);
            } else {
                ActivityDownloadAria.Companion.start(context, playUrl);
            }
        } else {
            if (SPConst.signedFlagValue) {
                DialogThunderDetector dialogThunderDetector = new DialogThunderDetector(context);
                dialogThunderDetector.display();
                dialogThunderDetector.parseAndSelect(playUrl);
            } else {
                HorizontalPlayerActivity.startPlayback(context, playUrl, vtitle);
            }
        }
    }

    public static void resumeAllTasks() {
        // Nothing is scheduled without a network. Otherwise, 1000 ms later on ThreadPools, every
        // queried task whose status is not 2 is restarted by its URL; a missing thunder provider
        // skips the work.
        if (NetworkUtils.isNetworkAvailable(GlobalApp.getContext())) {
            ThreadPools.getInstance().runDelayed(() -> {
                IThunderProvider service = ComponentManager.getInstance().getProvider(IThunderProvider.class);
                if (service != null) {
                    List<ThunderTaskModel> taskModelList = service.queryTask();
                    for (int i = 0; i < taskModelList.size(); i++) {
                        if (taskModelList.get(i).getStatus() != 2) {
                            service.startTask(taskModelList.get(i).getUrl());
                        }
                    }
                }
            }, 1000);
        }
    }

    //打开下载列表
    public static void openDownloadList(Context context) {
        // The same flag that routes downloads also picks which download list screen opens.
        if (SPConst.signedFlagValue) {
            FragmentThunder.start(context);
        } else {
            ActivityDownloadAria.Companion.start(context);
        }
    }

    public static void showDownloadDetector(Context context, DramaBean data, DramaVideosBean videoData, String playUrl) {
        // Convenience overload that passes no extra headers.
        showDownloadDetectorWithHeaders(context, data, videoData, playUrl, null);
    }

    /**
     * 根据播放地址下载视频
     *
     * @param context  上下文
     * @param data     影片数据
     * @param videoData 视频数据
     * @param playUrl  播放/下载地址
     * @param headers  附加参数（可传 null）
     */
    public static void showDownloadDetectorWithHeaders(Context context, DramaBean data, DramaVideosBean videoData, String playUrl, Map<String, String> headers) {
        // An empty address returns before any dialog opens or any statistic is reported.
        if (TextUtils.isEmpty(playUrl))
            return;
        // Headers reach only DialogDownloadDetector; the thunder branch never uses them.
        if (SPConst.signedFlagValue) {
            DialogThunderDetector dialogThunderDetector = new DialogThunderDetector(context);
            dialogThunderDetector.display();
            dialogThunderDetector.startDramaDownload(data, videoData, playUrl);
        } else {
            DialogDownloadDetector dialogDownloadDetector = new DialogDownloadDetector(context);
            dialogDownloadDetector.startDetect(data, videoData, playUrl, headers);
            dialogDownloadDetector.show();
        }
        // Reported for both branches and reads data.getName(), so data must not be null here.
        StatisticsHelper.instance.reportDownload("电影下载", data.getName());
    }
}
