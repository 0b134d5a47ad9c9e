/*
 * Turns a video source URL into an address the player can open, either at once or by driving a
 * download task through the thunder provider until enough data exists. parse() classifies the URL
 * with getParseType and rewrites it with getPlayUrlByType. It then either reports success directly
 * or starts a polling loop. Magnet, http-torrent and thunder links go to pollParse, which waits
 * for the torrent file and hands off to checkBtDownload. Other forced downloads go to
 * checkNormalDownload. Each loop re-posts its own message to this Handler every second until the
 * task's downloaded size passes minPlayableSize or its retry budget from ConfigDownloadBt runs
 * out. The listener, counters and paths belong to one parse at a time and are cleared by reset().
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.galvivo.cast.Utils.FileUtil;
import com.galvivo.db.service.DownloadService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonVideoParser extends Handler {
    /**
     * Each polling loop owns exactly one message code, so sendDelayed and reset can replace or
     * clear a pending poll without touching the others.
     */
    private final static int MSG_POLL_PARSE = 1000;
    private final static int MSG_BT_DOWNLOAD = 1001;
    private final static int MSG_TASK_DOWNLOAD = 1002;

    /**
     * Poll budgets loaded by reset(): parseRetries from getTorrentTime() and downloadRetries from
     * getPlayTime(). Every poll decrements its counter before checking it, so a budget of 5 gives
     * five pollParse rounds, but only four real checks in the download loops.
     */
    private int parseRetries;
    private int downloadRetries;
    /**
     * Holds the id returned when a download loop has to start a temporary task; reset() puts it
     * back to -1.
     */
    private long tempTaskId = -1;

    /**
     * Static and public, so reset() on any instance replaces the threshold for every user of this
     * class with getMinSize() * 1024. Until then it starts at 1024 * 1024 * 10 = 10485760 bytes.
     */
    public static long minPlayableSize = (1024 * 1024 * 10);

    private String logTag = "CommonVideoParser";
    /**
     * Set by pollParse from the finished torrent task; checkBtDownload reads the torrent's media
     * list and starts the media download from this path.
     */
    private String localPath;
    private String sourceUrl;
    private String resolvedUrl;
    /**
     * Last address handed to a download loop. reset() does not clear it, so resumeTask and
     * cancelUnusedTask can still reach that task after the parse has ended.
     */
    private String lastPlayUrl;

    /** 监听器 */
    private OnParserListener listener;
    /**
     * Two separately loaded configs: downloadConfig feeds the budgets and flags in reset(), and
     * parseConfig supplies isForceThunder for the routing decisions.
     */
    private ConfigDownloadBt downloadConfig = ConfigDownloadBt.load();
    private ConfigDownloadBt parseConfig = ConfigDownloadBt.load();
    /**
     * When true, a parsed torrent goes on to checkBtDownload; when false, the torrent path is
     * played directly. reset() reloads it from isThunderEnable().
     */
    private boolean autoDownload = true;

    private long taskId;
    private IThunderProvider thunderProvider;

    public static String toPlayUrl(String cvodUrl) {
        if (TextUtils.isEmpty(cvodUrl)) {
            return null;
        }
        if (cvodUrl.startsWith("cvod")) {
            return decodeCvodUrl(cvodUrl);
        } else if (cvodUrl.contains("torrent")) {
            return cvodUrl;
        } else {
            return null;
        }
    }

    private void pollParse() {
        // Reuses a task already running for sourceUrl, or starts a temporary one when the provider
        // reports -1.
        taskId = thunderProvider.getRunningTaskId(sourceUrl);
        if (taskId == -1) {
            taskId = thunderProvider.startTempTask(sourceUrl);
        }
        // Decremented before the listener check, so even a poll that stops early uses up one
        // retry.
        parseRetries--;
        // A listener cleared by reset() or cancel() means nobody awaits the result, so the loop
        // stops without reporting.
        if (listener == null) {
            reset();
            return;
        }
        ThunderTaskModel thunderTaskModel = thunderProvider.getRunningTaskModel(taskId);
        // The torrent counts as ready when the task status is 2 or its local file already exists.
        if (thunderTaskModel.getStatus() == 2 || FileUtil.fileExists(thunderTaskModel.getLocalPath())) {
            if (isPlayableTorrent(sourceUrl)) {
                localPath = thunderTaskModel.getLocalPath();
                // The listener gets first say; when it returns true, the parser neither continues
                // nor resets, and what happens next is left to the listener.
                boolean handled = listener.onParsedCheck(localPath);
                if (!handled) {
                    if (autoDownload) {
                        checkBtDownload();
                    } else {
                        // 不下载，直接播放
                        String btPlayUrl = getPlayUrlByType(5, localPath);
                        // Type 5 handling routes the local torrent through the P2P provider's
                        // getPlayUrlNoServer when that provider is present.
                        listener.onParseSuccess(btPlayUrl);
                        reset();
                    }
                }
            } else {
                listener.onParseFailed(sourceUrl, "没有可播放文件");
                reset();
            }
        } else {
            // The timeout is only checked while the torrent is not yet ready, so a ready torrent
            // is always handled even on the last retry.
            if (parseRetries <= 0) {
                listener.onParseFailed(sourceUrl, "解析超时啦");
                reset();
            } else {
                sendDelayed(MSG_POLL_PARSE);
            }
        }
    }

    public static CommonVideoParser newInstance() {
        return new CommonVideoParser();
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the parser must
     * be created on a thread that has one.
     */
    public CommonVideoParser() {
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
    }

    /**
     * Also removes all three pending message codes, so no stale poll from an earlier or cancelled
     * parse can call into the new listener. sourceUrl, resolvedUrl and lastPlayUrl are kept.
     */
    private void reset() {
        localPath = null;
        tempTaskId = -1;
        autoDownload = downloadConfig.isThunderEnable();
        parseRetries = downloadConfig.getTorrentTime();
        downloadRetries = downloadConfig.getPlayTime();
        minPlayableSize = downloadConfig.getMinSize() * 1024;
        listener = null;
        removeMessages(MSG_BT_DOWNLOAD);
        removeMessages(MSG_POLL_PARSE);
        removeMessages(MSG_TASK_DOWNLOAD);
    }

    /** 开始解析 */
    public void parse(boolean force, String playUrl, OnParserListener listener) {
        // When the flag is off, the URL is handed back unchanged, with no classification, reset or
        // download.
        if (!SPConst.signedFlagValue) {
            listener.onParseSuccess(playUrl);
            return;
        }
        // Reset comes first so the budgets are fresh and the previous loop's messages are gone
        // before the new listener is stored.
        reset();
        this.sourceUrl = playUrl;
        this.listener = listener;

        int type = getParseType(playUrl);
        String url = getPlayUrlByType(type, playUrl);
        this.resolvedUrl = url;

        // Magnet (7), http torrent (6) and thunder (3) links are polled as torrent tasks keyed by
        // the original sourceUrl. For example "magnet:?xt=..." is type 7, and getPlayUrlByType
        // leaves it unchanged.
        if (type == 7 || type == 6 || type == 3) {
            this.listener.onParseStart(resolvedUrl);
            // 开启轮询下载(Bt&&Normal)
            pollParse();
        } else {
            // Other types are downloaded before playing only when the caller did not force, the
            // config forces thunder, the URL is not an own address (type 0) and isDirectPlayUrl
            // rejects it. With force=true the resolved URL is always reported at once.
            if (!force && parseConfig.isForceThunder() && type != 0 && !CommonUtils.isDirectPlayUrl(playUrl)) {
                // 走离线
                this.listener.onParseStart(resolvedUrl);
                checkNormalDownload();
            } else {
                this.listener.onParseSuccess(resolvedUrl);
            }
        }
    }

    public void checkNormalDownload() {
        // Because the counter is decremented and checked before the task is inspected, a budget of
        // N allows N-1 size checks.
        downloadRetries--;
        if (downloadRetries <= 0) { // 超时检测
            listener.onParseFailed(localPath, "下载视频超时啦");
            reset();
            return;
        }
        ThunderTaskModel thunderTaskModel = thunderProvider.getRunningTaskModel(resolvedUrl);
        if (thunderTaskModel == null) {
            tempTaskId = thunderProvider.startTempTask(resolvedUrl);
            thunderTaskModel = thunderProvider.getRunningTaskModel(tempTaskId);
        }
        DLog.d(logTag, "downloadAndCheckNormal download size=" + thunderTaskModel.getDownloadedSize() + " =" + resolvedUrl);
        // Recorded so resumeTask and cancelUnusedTask can find this task after the parse is over.
        lastPlayUrl = resolvedUrl;

        // Success needs status 1 or 2 and more than minPlayableSize bytes. The player gets the
        // provider's play URL for the task's local file, not the remote address.
        if ((thunderTaskModel.getStatus() == 1 || thunderTaskModel.getStatus() == 2) && thunderTaskModel.getDownloadedSize() > minPlayableSize) {
            String playUrl = thunderProvider.getPlayUrl(thunderTaskModel.getLocalPath());
            DLog.d(logTag, "downloadAndCheckNormal download size=" + thunderTaskModel.getDownloadedSize() + " playUrl=" + playUrl);
            listener.onParseSuccess(playUrl);
            reset();
        } else {
            sendDelayed(MSG_TASK_DOWNLOAD);
        }
    }

    /** 继续下载 */
    public void resumeTask() {
        // Restarts the last task only when it was an http torrent or the config forces thunder,
        // which are the cases where this parser started a download.
        if (!TextUtils.isEmpty(lastPlayUrl)) {
            int type = getParseType(lastPlayUrl);
            if (type == 6 || parseConfig.isForceThunder()) {
                thunderProvider.startTempTask(lastPlayUrl);
            }
        }
    }

    public void cancelUnusedTask() {
        if (!TextUtils.isEmpty(lastPlayUrl)) {
            int type = getParseType(lastPlayUrl);
            // Tasks that have a DownloadService record are left running, so only downloads the
            // user never saved are stopped.
            if (DownloadService.getRecordByUrl(lastPlayUrl) == null && (type == 6 || parseConfig.isForceThunder())) {
                thunderProvider.stopTask(lastPlayUrl);
            }
        }
    }

    /**
     * Dispatches each polling message to its loop. All loops therefore run on this Handler's
     * Looper thread, one at a time.
     */
    @Override
    public void handleMessage(Message msg) {
        {
            switch (msg.what) {
                case MSG_POLL_PARSE: {// 轮询解析离线
                    pollParse();
                    break;
                }
                case MSG_BT_DOWNLOAD: {
                    checkBtDownload();
                    break;
                }
                case MSG_TASK_DOWNLOAD: {
                    checkNormalDownload();
                    break;
                }
            }
        }
    }

    private static String decodeCvodUrl(String url) {
        // Strips the scheme and Base64-decodes with flags 0 (DEFAULT), then splits on "||". With
        // two or more parts, the first is parsed as an int, and 1 appends "&priv=1". For example
        // "1||abc" gives the p2p domain + "abc&priv=1" and "0||abc" gives domain + "abc". Without
        // "||", the whole decoded text is the path. A non-numeric first part makes
        // Integer.parseInt throw NumberFormatException.
        url = url.replace("cvod://", "");
        byte[] decode = Base64.decode(url, 0);

        String text = new String(decode);
        String[] split = text.split("\\|\\|");
        boolean isPriv = false;
        if (split.length > 1 && Integer.parseInt(split[0]) == 1) {
            isPriv = true;
        }
        String realPath = text;
        if (split.length > 1) {
            realPath = split[1] + (isPriv ? "&priv=1" : "");
        }
        String playUrl = GlobalConfig.getInstance().getString("config.p2p.domain", GCDefaultConst.downloadBaseUrl) + realPath;
        return playUrl;
    }

    /**
     * 类型：7 磁力，8 cvod，6 http种子，2 ftp，4 电驴，3 迅雷，5 自有种子，0 自有地址，1 普通地址
     */
    public static int getParseType(String url) {
        if (url.startsWith("magnet")) {
            return 7;
        }
        if (url.startsWith("cvod")) {
            return 8;
        }
        if (url.startsWith("http") && url.contains("torrent")) {
            return 6;
        }
        if (url.startsWith("ftp")) {
            return 2;
        }
        if (url.startsWith("ed2k://")) {
            return 4;
        }
        if (url.startsWith("thunder")) {
            return 3;
        }
        if (url.contains(BaseConst.getBaseHost()) && url.contains("torrent")) {
            return 5;
        }
        if (url.contains(BaseConst.getBaseHost())) {
            return 0;
        }
        return 1;
    }

    public void checkBtDownload() {
        // This loop fails on a missing torrent file, an exhausted budget or a torrent without
        // media files, in that order. It then finds or starts the task keyed by the torrent's
        // local path.
        downloadRetries--;
        List<TorrentSubInfo> mediaFiles = getTorrentMediaFiles(localPath);
        if (listener == null) {
            reset();
            return;
        }
        if (TextUtils.isEmpty(localPath) || !FileUtil.fileExists(localPath)) {
            listener.onParseFailed(localPath, "检测到种子为空");
            reset();
            return;
        }
        // 下载媒体文件
        if (downloadRetries <= 0) { // 超时检测
            listener.onParseFailed(localPath, "下载视频超时啦");
            reset();
            return;
        }

        if (mediaFiles.isEmpty()) {
            listener.onParseFailed(localPath, "没有可播放文件啦");
            reset();
            return;
        }
        ThunderTaskModel thunderTaskModel = thunderProvider.getRunningTaskModel(localPath);
        if (thunderTaskModel == null) {
            tempTaskId = thunderProvider.startTempTask(localPath);
            thunderTaskModel = thunderProvider.getRunningTaskModel(tempTaskId);
        }
        lastPlayUrl = localPath;
        DLog.d(logTag, "downloadAndCheckBT download size=" + thunderTaskModel.getDownloadedSize() + " playUrl=" + lastPlayUrl);

        if ((thunderTaskModel.getStatus() == 1 || thunderTaskModel.getStatus() == 2) && thunderTaskModel.getDownloadedSize() > minPlayableSize) {
            // Plays the first media file in torrent order, chosen by its fileIndex.
            String playUrl = thunderProvider.getTorrentPlayUrl(localPath, mediaFiles.get(0).fileIndex);
            DLog.d(logTag, "downloadAndCheckBT download size=" + thunderTaskModel.getDownloadedSize() + " playUrl=" + playUrl);
            listener.onParseSuccess(playUrl);
            reset();
        } else {
            sendDelayed(MSG_BT_DOWNLOAD);
        }
    }

    public static boolean isPlayableTorrent(String url) {
        // Only URLs ending in "torrent" are inspected; anything else, such as a magnet link,
        // counts as playable. A torrent with a null sub-file list also counts as playable;
        // otherwise at least one file name must pass isMediaFile.
        IThunderProvider service = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        boolean isHasMedia = true;
        if (url.endsWith("torrent")) {
            TorrentInfo torrentInfos = service.getTorrentInfo(url);
            if (torrentInfos.subFileInfos == null) {
                isHasMedia = true;
            } else {
                isHasMedia = false;
                for (int i = 0; i < torrentInfos.subFileInfos.length; i++) {
                    TorrentSubInfo torrentSubInfo = torrentInfos.subFileInfos[i];
                    boolean mediaFile = service.isMediaFile(torrentSubInfo.fileName);
                    if (mediaFile) {
                        isHasMedia = true;
                        break;
                    }
                }
            }
        }
        return isHasMedia;
    }

    //获取播放链接
    private String getPlayUrlByType(int type, String playUrl) {
        // Any exception during decoding yields "" instead of the original URL; types without a
        // case fall through and return playUrl unchanged.
        try {
            IP2pProvider service = ComponentManager.getInstance().getProvider(IP2pProvider.class);
            switch (type) {
                case 3:
                    // The thunder payload is Base64-decoded after removing the scheme, and two
                    // characters are dropped from each end of the decoded text.
                    String decode = new String(Base64.decode(playUrl.replace("thunder://", ""), Base64.DEFAULT));
                    String substring = decode.substring(2, decode.length() - 2);
                    return substring;
                case 1:
                    return NetHelper.toCdnUrl(playUrl);
                case 5:
                case 6: {
                    if (service != null) {
                        return service.getPlayUrlNoServer(playUrl);
                    }
                    return playUrl;
                }
                case 8: {
                    String decodeCvod = decodeCvodUrl(playUrl);
                    // Type 8 strings start with "cvod", so the decoded address goes through the
                    // P2P provider whenever one exists; without it the raw cvod string is
                    // returned.
                    if (!playUrl.startsWith("http") && service != null) {
                        DLog.d("播放方式:BT url=" + decodeCvod);
                        return service.getPlayUrl(decodeCvod);
                    }
                    return playUrl;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return playUrl;
    }

    /** 获取类型标识 */
    public static String getTypeLabel(String url) {
        // Direct (1) and own (0) addresses are labelled by their upper-cased file extension; empty
        // input gets the generic label.
        if (TextUtils.isEmpty(url)) {
            return "视频";
        }
        switch (getParseType(url)) {
            case 1:
            case 0:
                return FileUtil.getFileExtension(url).toUpperCase();
            case 7:
                return "磁力";
            case 6:
                return "BT";
            case 4:
                return "电驴";
            case 2:
                return "FTP";
            case 3:
                return "迅雷";
            case 5:
                return "BT";
            case 8:
                return "CVOD";
            default:
                return "视频";
        }
    }

    /** 是否是视频文件 */
    public static boolean isVideoFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.toLowerCase();
            // Matches substrings anywhere in the lowercased path, not just at its end, so
            // "Movie.MP4.part" counts as a video.
            return path.contains("mp4") || path.contains("rmvb") || path.contains("rm") ||
                    path.contains("avi") || path.contains("mkv") || path.contains("3gp") ||
                    path.contains("flv") || path.contains("wmv");
        }
        return false;
    }

    /** 监听器 */
    public static abstract class OnParserListener {
        /**
         * The defaults only log. Returning false from onParsedCheck lets the parser carry on with
         * its own download or playback.
         */
        public boolean onParsedCheck(String parseUrl) {
            DLog.d("解析成功：" + parseUrl);
            return false;
        }

        public void onParseSuccess(String url) {
            DLog.d("解析成功：" + url);
        }

        public void onParseStart(String url) {
            DLog.d("开始解析：" + url);
        }

        public void onParseFailed(String parseUrl, String error) {
            DLog.d("解析失败：" + parseUrl);
        }
    }

    /** 获取种子中的媒体文件 */
    public List<TorrentSubInfo> getTorrentMediaFiles(String localPath) {
        TorrentInfo torrentInfo = thunderProvider.getTorrentInfo(localPath);
        List<TorrentSubInfo> infos = new ArrayList<>();
        // A null info or null sub-file array gives an empty list, which checkBtDownload reports as
        // having no playable files; otherwise media files keep their torrent order.
        if ((torrentInfo == null) || (torrentInfo.subFileInfos == null)) {
            return infos;
        }
        for (int i = 0; i < torrentInfo.subFileInfos.length; i++) {
            boolean mediaFile = thunderProvider.isMediaFile(torrentInfo.subFileInfos[i].fileName);
            if (mediaFile) {
                infos.add(torrentInfo.subFileInfos[i]);
            }
        }
        return infos;
    }

    private void sendDelayed(int msgId) {
        // Removing first guarantees at most one pending message per code, each firing 1000 ms
        // later.
        removeMessages(msgId);
        sendEmptyMessageDelayed(msgId, 1000);
    }

    public static DramaVideosBean pickPlayableDrama(List<DramaVideosBean> videos) {
        // With priority 0, the first entry whose path is type 4, 7, 3, 6 or 8 wins; otherwise, or
        // when none match, the first entry is used. An empty list throws
        // IndexOutOfBoundsException.
        if (ConfigDownloadBt.load().getPriorityPlay() == 0) {
            for (int i = 0; i < videos.size(); i++) {
                int type = getParseType(videos.get(i).getPath());
                if (type == 4 || type == 7 || type == 3 || type == 6 || type == 8) {
                    return videos.get(i);
                }
            }
        }
        return videos.get(0);
    }

    public void cancel() {
        // Stops the unsaved task for lastPlayUrl before reset clears the listener and pending
        // polls.
        cancelUnusedTask();
        reset();
    }
}
