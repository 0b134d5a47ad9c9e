/*
 * Downloads an APK on a new thread, shows its progress in a notification and starts installation
 * when it is done. startDownload stores the activity and the CDN-rewritten URL; run() maps that
 * URL to a cache file and hands it to SimpleDownloader, whose callbacks post progress and
 * completion to WorkHandler. handleMessage then updates the ProgressNotificationHelper kept for
 * each download path. The singleton's url and activity fields are overwritten by every call.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Pair;

import com.galvivo.cast.Utils.FileUtil;
import com.galvivo.net.NetHelper;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.update.UpdateEvent;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper implements SimpleDownloader.OnDownloadListener, Runnable, WorkHandler.IWorkHandler {
    private String url;
    private Activity activity;
    /**
     * Incremented for each new notification helper, so every download path gets its own
     * notification id starting at 8000.
     */
    private int notificationId = 8000;
    /**
     * Keyed by download path. A present key is how run() spots a duplicate request, and entries
     * are removed on completion or failure so the same file can be requested again.
     */
    private Map<String, ProgressNotificationHelper> notificationHelpers = new HashMap<>();
    private static String adDownloadDir = GlobalApp.appContext.getCacheDir() + "/ad_download/";
    /**
     * Last reported fraction per URL, used to post at most one progress message per whole percent.
     */
    private Map<String, Float> progressMap = new HashMap<>();
    private WorkHandler workHandler;

    private DownloadHelper() {
        workHandler = new WorkHandler(this);
    }

    public static DownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static DownloadHelper instance = new DownloadHelper();
    }

    public void startDownload(Activity activity, String url) {
        this.activity = activity;
        // The URL is rewritten by NetHelper.toCdnUrl before the worker thread reads it, so the
        // cache file name is derived from the CDN form.
        this.url = NetHelper.toCdnUrl(url);
        new Thread(this).start();
    }

    private ProgressNotificationHelper getNotificationHelper(String key) {
        // Creates the helper lazily on first use from handleMessage, so a path only gets a
        // notification once a progress or completion message has been handled.
        if (notificationHelpers.get(key) == null) {
            ProgressNotificationHelper helper = ProgressNotificationHelper.create(notificationId++);
            helper.setTitle("正在下载文件……");
            helper.setContent(GlobalApp.appContext.getString(com.galvivo.adv.R.string.update_notification_msg) + key);
            helper.setSummary(GlobalApp.appContext.getString(com.galvivo.adv.R.string.update_notification_install));
            helper.setTag(GlobalApp.appContext.getString(com.galvivo.adv.R.string.update_notification_install_msg));
            helper.initNotification();
            notificationHelpers.put(key, helper);
            return helper;
        }
        return notificationHelpers.get(key);
    }

    /**
     * 下载进度
     *
     * @param url                 文件地址
     * @param mCurrentBytesReaded 已下载的大小
     * @param totalBytesReaded    文件总大小
     */
    @Override
    public void onProgress(String url, long mCurrentBytesReaded, long totalBytesReaded) {
        // For example, 5 MB of 20 MB gives 0.25, which becomes 25 percent below.
        float progress = (float) mCurrentBytesReaded / totalBytesReaded;
        Pair data = new Pair(url, progress);

        if (progressMap.get(url) == null) {
            progressMap.put(url, progress);
        }
        int percent = (int) (progress * 100);
        // Posts only when the whole percent differs from the stored one, or at 0 or 100. A move
        // from 25.1% to 25.6% is not posted. On the first call the stored value equals the current
        // one, so only 0 or 100 gets through.
        if (percent != (int) (progressMap.get(url) * 100) || percent == 100 || percent == 0) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = data;
            workHandler.sendMessage(message);
        }
        progressMap.put(url, progress);

    }

    /**
     * 下载完成
     */
    @Override
    public boolean onComplete(String url, boolean success) {
        // Also called directly by run() when the APK is already on disk, which installs it without
        // downloading again.
        if (success)
            InstallHelper.install(activity, url);
        return success;
    }

    /**
     * 获取apk保存路径
     */
    public static String getApkPath(String apkUrl) {
        // The file name is the MD5 of the URL plus ".apk", so the same URL always maps to the same
        // cached file.
        File file = new File(adDownloadDir);
        if (!file.exists()) {
            FileUtils.createDirs(adDownloadDir);
        }
        return adDownloadDir + Md5Utils.md5(apkUrl) + ".apk";
    }

    @Override
    public void run() {
        String downloadPath = getApkPath(url);
        try {
            // A download counts as existing only once its notification helper has been created by
            // a handled message.
            ProgressNotificationHelper notificationHelper = notificationHelpers.get(downloadPath);
            if (notificationHelper != null) {// 任务存在
                showToast("任务已存在！");
                return;
            }
            boolean exists = FileUtil.fileExists(downloadPath);
            if (exists) {// 已下载过了
                onComplete(downloadPath, true);
            } else {
                showToast("开始下载");
                SimpleDownloader downloader = SimpleDownloader.getInstance(GlobalApp.appContext);
                long result = downloader.download(
                        url, downloadPath, DownloadHelper.this);
                // Only result 1 counts as success. The completion message carries the path twice,
                // as notification key and as install path.
                if (result == 1) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = new Pair<>(downloadPath, downloadPath);
                    workHandler.sendMessage(message);
                } else {
                    throw new RuntimeException("下载失败");
                }
            }
        } catch (Exception e) {
            // Code -1 reaches the default branch, which shows the failure toast. The partial file
            // and the helper are removed so a retry starts cleanly.
            workHandler.sendEmptyMessage(-1);// 下载失败
            FileUtils.delete(new File(downloadPath));
            notificationHelpers.remove(downloadPath);
        }
    }

    private void showToast(final String msg) {
        // run() executes on a worker thread, so toasts are posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                CommonToast.show(msg);
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        UpdateEvent event = new UpdateEvent();
        // The default branch handles -1 and any unknown code as a failure. Code 1 sends an event
        // of type 5 with the file path, and code 2 sends type 1 with the progress fraction.
        switch (message.what) {
            default://--失败
                CommonToast.show("下载失败");
                break;
            case 1://--完成
                Pair complete = (Pair) message.obj;
                event.type = 5;
                event.data = complete.second;

                // 安装
                InstallHelper.install(activity, (String) complete.second);
                // 通知
                getNotificationHelper((String) complete.first).onUpdateEvent(event);
                notificationHelpers.remove(complete.first);
                break;
            case 2://--进度
                Pair progress = (Pair) message.obj;
                event.type = 1;
                event.data = progress.second;
                getNotificationHelper((String) progress.first).onUpdateEvent(event);
                break;
        }

    }
}
