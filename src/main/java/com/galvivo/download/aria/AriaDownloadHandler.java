/*
 * Wraps one Aria download receiver behind a lazily created singleton that adds, resumes, retries,
 * stops, cancels and lists HTTP, FTP and m3u8 downloads. Each per-id operation first classifies
 * the task by its URL through getTaskType, then reloads it with the matching Aria loader,
 * attaching the shared m3u8 option for m3u8 tasks. Aria delivers task events to the annotated
 * methods, which map each to an AriaTaskStatus and forward it to registered OnTaskChangedListener
 * objects. The static converters rebuild relative playlist, key and segment URLs against the
 * playlist URL. tsMode must be set before the first getInstance call, since init reads it.
 */
package com.galvivo.download.aria;

import android.text.TextUtils;

import com.arialyy.annotations.Download;
import com.arialyy.annotations.M3U8;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.AbsNormalEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;
import com.arialyy.aria.util.ALog;
import com.arialyy.aria.util.CheckUtil;
import com.galvivo.downloader.R;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class AriaDownloadHandler {

    /**
     * Created by the first getInstance call; later calls reuse it.
     */
    private static AriaDownloadHandler instance;

    private String logTag = AriaDownloadHandler.class.getSimpleName();

    /**
     * Created in init with this object as the callback target, so the annotated methods below
     * receive its task events.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Notified in registration order; a listener added twice is called twice.
     */
    private List<OnTaskChangedListener> listeners = new ArrayList<>();

    /**
     * Set by init; public so other code, such as the preference provider, can edit the download
     * config.
     */
    public AriaManager ariaManager;

    /**
     * One option object shared by all m3u8 tasks; configured in init and passed again whenever an
     * m3u8 task is reloaded.
     */
    private static M3U8VodOption m3u8Option = new M3U8VodOption();

    /****
     * true:
     *     the segments are merged into a single .ts file.
     * false:
     *     an m3u8 index file is generated for the downloaded segments.
     */
    public static boolean tsMode = false;

    // 0: plain http, 1: m3u8, 2: ftp
    private int getTaskType(long id) {
        AbsNormalEntity entity = downloadReceiver.load(id).getEntity();
        int taskType = 0;
        // A task with no URL counts as plain HTTP.
        if (entity.getUrl() == null) return taskType;
        if (entity.getUrl().toLowerCase().startsWith("ftp")) {
            taskType = 2;
        } else if (CommonUtils.isM3u8(entity.getUrl())) {
            taskType = 1;
        } else {
            taskType = 0;
        }
        return taskType;
    }

    public static IBandWidthUrlConverter bandWidthUrlConverter = (m3u8Url, bandWidthUrl) -> {
        if (TextUtils.isEmpty(bandWidthUrl) || bandWidthUrl.startsWith("http")) return bandWidthUrl;
        String host = StringUtils.getHost(m3u8Url);
        if (!TextUtils.isEmpty(host) && bandWidthUrl.startsWith("/")) {
            return host + bandWidthUrl;
        }
        // The directory is everything up to and including the last '/'; with no '/', lastIndexOf
        // gives -1, the prefix is empty and the relative value comes back unchanged. A
        // root-relative path whose host is empty also lands here.
        return m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + bandWidthUrl;
    };

    public static IKeyUrlConverter keyUrlConverter = (m3u8Url, keyName, keyUrl) -> {
        if (TextUtils.isEmpty(keyUrl) || keyUrl.startsWith("http")) return keyUrl;
        String host = StringUtils.getHost(m3u8Url);
        if (!TextUtils.isEmpty(host) && keyUrl.startsWith("/")) {
            return host + keyUrl;
        }
        return m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + keyUrl;
    };

    public static IVodTsUrlConverter vodTsUrlConverter = (m3u8Url, tsUrls) -> {
        List<String> newUrls = new ArrayList<>();
        String host = StringUtils.getHost(m3u8Url);
        for (String s : tsUrls) {
            String url = s;
            if (!url.startsWith("http")) {
                if (!TextUtils.isEmpty(host) && url.startsWith("/")) {
                    url = host + url;
                } else {
                    url = m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + url;
                }
            }
            newUrls.add(url);
        }
        return newUrls;
    };

    /**
     * init runs before the instance is returned, so ariaManager and downloadReceiver are set for
     * every caller.
     */
    public static AriaDownloadHandler getInstance() {
        if (instance == null) {
            instance = new AriaDownloadHandler();
            instance.init();
        }
        return instance;
    }

    public void init() {
        ariaManager = Aria.get(GlobalApp.getContext());
        ariaManager.getAppConfig().setNetCheck(true);
        // Makes this object the target of the @Download and @M3U8 callbacks; register() starts
        // their delivery.
        downloadReceiver = Aria.download(this);
        downloadReceiver.register();
        // tsMode is read here for merging and index generation, and addDownload reads it again for
        // the file extension, so it must stay unchanged after init for the two to agree.
        m3u8Option.merge(tsMode);
        m3u8Option.setVodTsUrlConvert(vodTsUrlConverter);
        m3u8Option.setKeyUrlConverter(keyUrlConverter);
        m3u8Option.setBandWidthUrlConverter(bandWidthUrlConverter);
        if (!tsMode) {
            m3u8Option.generateIndexFile();
        }
        // Sets a browser-compatible hostname verifier on the shared Apache HTTP SSL socket
        // factory.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(new BrowserCompatHostnameVerifier());
    }

    public void resumeAllTasks() {
        downloadReceiver.resumeAllTask();
    }

    @Download.onWait
    void dispatchWait(DownloadTask task) {
        // Each annotated callback maps its Aria event to the AriaTaskStatus of the same name and
        // forwards the task to all listeners synchronously.
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onWait, task));
    }

    @Download.onPre
    protected void dispatchPre(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onPre, task));
    }

    @Download.onTaskStart
    void dispatchTaskStart(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskStart, task));
    }

    @Download.onTaskRunning
    protected void dispatchTaskRunning(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskRunning, task));
    }

    @Download.onTaskResume
    void dispatchTaskResume(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskResume, task));
    }

    @Download.onTaskStop
    void dispatchTaskStop(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskStop, task));
    }

    @Download.onTaskCancel
    void dispatchTaskCancel(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskCancel, task));
    }

    @Download.onTaskFail
    void dispatchTaskFail(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskFail, task));
    }

    @Download.onTaskComplete
    void dispatchTaskComplete(DownloadTask task) {
        dispatch(listener -> listener.onTaskStatusChanged(AriaTaskStatus.onTaskComplete, task));
    }

    @M3U8.onPeerStart
    void logPeerStart(String m3u8Url, String peerPath, int peerIndex) {
        // Segment callbacks only log; they are not forwarded to listeners.
        ALog.d(logTag, "peer start, path: " + peerPath + ", index: " + peerIndex);
    }

    @M3U8.onPeerComplete
    void logPeerComplete(String m3u8Url, String peerPath, int peerIndex) {
    }

    @M3U8.onPeerFail
    void logPeerFail(String m3u8Url, String peerPath, int peerIndex) {
        ALog.d(logTag, "peer fail, path: " + peerPath + ", index: " + peerIndex);
    }

    public int getCompleteTaskCount() {
        List<DownloadEntity> downloadEntities = downloadReceiver.getAllCompleteTask();
        // A null list from Aria counts as zero completed tasks.
        if (downloadEntities == null) return 0;
        return downloadEntities.size();
    }

    public List<DownloadEntity> getRunningTasks() {
        return downloadReceiver.getDRunningTask();
    }

    public List<DownloadEntity> getIncompleteTasksPage(int page, int pageSize) {
        // Aria validates the page arguments first. The array's first element is the where clause
        // and the next two fill its placeholders, selecting non-child tasks that have a download
        // path and are not complete, newest row first.
        CheckUtil.checkPageParams(page, pageSize);
        String sql = "isGroupChild=? and downloadPath!='' and isComplete=? order by rowid desc";
        String[] conditions = new String[]{sql, "false", "false"};
        return DbEntity.findDatas(DownloadEntity.class, page, pageSize, conditions);
    }

    public List<DownloadEntity> getIncompleteTasks() {
        return downloadReceiver.getAllNotCompleteTask();
    }

    public List<DownloadEntity> getCompletedTasksPage(int page, int pageSize) {
        CheckUtil.checkPageParams(page, pageSize);
        // Same query as getIncompleteTasksPage, but with isComplete bound to true.
        String sql = "isGroupChild=? and downloadPath!='' and isComplete=? order by rowid desc";
        String[] conditions = new String[]{sql, "false", "true"};
        return DbEntity.findDatas(DownloadEntity.class, page, pageSize, conditions);
    }

    public List<DownloadEntity> getCompleteTasks() {
        return downloadReceiver.getAllCompleteTask();
    }

    public void unregisterReceiver() {
        downloadReceiver.unRegister();
    }

    public DownloadEntity getDownloadEntity(String url) {
        return downloadReceiver.getFirstDownloadEntity(url);
    }

    public void resumeTask(long id) {
        // The one-argument form passes true; addDownload passes false for newly created tasks.
        resumeTask(id, true);
    }

    public void resumeTask(long id, boolean isRunning) {
        // m3u8 tasks are reloaded with the shared m3u8Option so its converters and merge settings
        // apply again; FTP tasks need loadFtp.
        int type = getTaskType(id);
        switch (type) {
            case 0:
                downloadReceiver.load(id).ignoreCheckPermissions().resume(isRunning);
                break;
            case 1:
                downloadReceiver.load(id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().resume(isRunning);
                break;
            case 2:
                downloadReceiver.loadFtp(id).ignoreCheckPermissions().resume(isRunning);
                break;
        }
    }

    public void addDownload(String downloadUrl, String title, String image) {
        addDownload(downloadUrl, title, image,null);
    }

    public void addDownload(String downloadUrl, String title, String image, Map<String, String> headers) {
        try {
            HttpOption option = new HttpOption();
            if (headers!=null){
                option.addHeaders(headers);
            }
            long taskId;
            // Slashes become dashes so the title cannot add directory levels to the file path. A
            // null title throws here and is caught below.
            title = title.replace("/", "-");
            // Looks up a task by URL: a completed one means nothing is done, and one with a valid
            // id is resumed, so the same URL is not added twice.
            AbsEntity absEntity = downloadReceiver.getFirstDownloadEntity(downloadUrl);
            if (absEntity != null && absEntity.isComplete()) {
                return;
            } else if (absEntity != null && absEntity.getId() != -1) {
                resumeTask(absEntity.getId());
            } else {
                if (downloadUrl.startsWith("ftp")) {
                    // FTP path: download dir, then title, underscore, MD5 of the URL and
                    // FileUtils' extension, e.g. title 'A/B' gives 'A-B_<md5>.<ext>'. The header
                    // option is not applied to FTP tasks.
                    taskId = downloadReceiver.loadFtp(downloadUrl)
                            .setFilePath(BaseConst.getDownloadDir() + "/" + title + "_" + Md5Utils.getMd5(downloadUrl) + "." + FileUtils.getExtension(downloadUrl))
                            .ignoreCheckPermissions()
                            .setExtendField(image).create();
                    // -1 means Aria did not create the task; a toast reports it and nothing is
                    // saved.
                    if (taskId != -1) {
                        downloadReceiver.loadFtp(taskId).ignoreCheckPermissions().save();
                        // A new task is saved first, then resumed with false.
                        resumeTask(taskId,false);
                    } else {
                        CommonToast.getInstance().show(GlobalApp.getStringRes(R.string.aria_download_ftp_fail));
                    }
                } else {
                    if (CommonUtils.isM3u8(downloadUrl)) {
                        // This flag change stays on the shared option and so holds for all later
                        // m3u8 tasks.
                        m3u8Option.setUseDefConvert(false);
                        // Each m3u8 download gets its own folder named after the title, holding a
                        // file named by the URL's MD5 with .ts when tsMode merges segments, else
                        // .m3u8.
                        FileUtils.createDir(BaseConst.getDownloadDir() + "/" + title + "/");
                        taskId = downloadReceiver
                                .load(downloadUrl)
                                .m3u8VodOption(m3u8Option)
                                .option(option)
                                .setFilePath(BaseConst.getDownloadDir() + "/" + title + "/" + Md5Utils.getMd5(downloadUrl) + (tsMode?".ts":".m3u8"))
                                .setExtendField(image)
                                .ignoreCheckPermissions()
                                .create();
                        downloadReceiver.load(taskId).m3u8VodOption(m3u8Option).ignoreCheckPermissions().save();
                        resumeTask(taskId,false);
                    } else {
                        // Plain HTTP tasks use the FTP naming scheme, carry the request headers,
                        // and alone get resetState.
                        taskId = downloadReceiver.load(downloadUrl)
                                .option(option)
                                .setFilePath(BaseConst.getDownloadDir() + "/" + title + "_" + Md5Utils.getMd5(downloadUrl) + "." + FileUtils.getExtension(downloadUrl))
                                .resetState()
                                .setExtendField(image)
                                .ignoreCheckPermissions().create();
                        downloadReceiver.load(taskId).ignoreCheckPermissions().save();
                        resumeTask(taskId,false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null URL or title, is printed and swallowed;
            // callers get no error signal.
            e.printStackTrace();
        }
    }

    public void retryTask(long id) {
        // Retry, stop and cancel pick the loader the same way as resumeTask.
        int type = getTaskType(id);
        switch (type) {
            case 0:
                downloadReceiver.load(id).ignoreCheckPermissions().reTry();
                break;
            case 1:
                downloadReceiver.load(id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().reTry();
                break;
            case 2:
                downloadReceiver.loadFtp(id).ignoreCheckPermissions().reTry();
                break;
        }
    }

    public void stopTask(long id) {
        int type = getTaskType(id);
        switch (type) {
            case 0:
                downloadReceiver.load(id).ignoreCheckPermissions().stop();
                break;
            case 1:
                downloadReceiver.load(id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().stop();
                break;
            case 2:
                downloadReceiver.loadFtp(id).ignoreCheckPermissions().stop();
                break;
        }
    }

    public void cancelTask(long id) {
        int type = getTaskType(id);
        switch (type) {
            case 0:
                // cancel(true) also asks Aria to remove the downloaded file.
                downloadReceiver.load(id).ignoreCheckPermissions().cancel(true);
                break;
            case 1:
                downloadReceiver.load(id).m3u8VodOption(m3u8Option).ignoreCheckPermissions().cancel(true);
                break;
            case 2:
                downloadReceiver.loadFtp(id).ignoreCheckPermissions().cancel(true);
                break;
        }
    }

    public void cancelAllTasks() {
        // Each task is cancelled by id, which reloads its entity to detect its type; a null list
        // means nothing to cancel.
        List<DownloadEntity>  entities = downloadReceiver.getTaskList();
        if (entities == null) return;
        for (int i=0;i<entities.size();i++){
            cancelTask(entities.get(i).getId());
        }
    }

    public void addListener(OnTaskChangedListener listener) {
        // No duplicate check; remove takes out only the first occurrence.
        listeners.add(listener);
    }

    public void removeListener(OnTaskChangedListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(Consumer consumer) {
        // Listeners are called by index in registration order, on the same thread as the Aria
        // callback.
        for (int i = 0; i < listeners.size(); i++) {
            consumer.accept(listeners.get(i));
        }
    }

    public enum AriaTaskStatus {
        onWait,
        onPre,
        onTaskStart,
        onTaskRunning,
        onTaskResume,
        onTaskStop,
        onTaskCancel,
        onTaskFail,
        onTaskComplete,
    }

    public interface OnTaskChangedListener {
        void onTaskStatusChanged(AriaTaskStatus status, DownloadTask taskInfo);
    }


    /**
     * Lets each callback pass, as a lambda, the call to make on every listener.
     */
    public interface Consumer {
        void accept(OnTaskChangedListener listener);
    }

}
