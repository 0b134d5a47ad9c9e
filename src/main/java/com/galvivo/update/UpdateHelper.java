/*
 * A singleton that asks the server for the latest version, downloads a newer APK in the background
 * and reports each stage through EventBus UpdateEvent: 1 progress fraction, 2 downloaded and
 * verified, 3 error carrying a Throwable, 4 needs consent to download without wifi, 5 ready to
 * install. checkUpdate marks an update as running and calls the version API; onData stores the
 * response and starts a thread that runs run. run either reuses a cached APK whose saved record is
 * current and whose MD5 matches, or calls processUpdate to download and verify again. Each end
 * path clears isUpdating so the next check can start.
 */
package com.galvivo.update;

import com.galvivo.base.BaseApplication;
import com.galvivo.exception.UpdateException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 后台自动更新类
 */
public class UpdateHelper extends OnHttpListener<BaseResult<VersionInfoResp>> implements SimpleDownloader.OnDownloadListener, Runnable {
  private static UpdateHelper instance;
  /**
   * Set by checkUpdate and cleared on every finishing path; while true, new checks return at once.
   */
  private boolean isUpdating = false;
  private VersionInfoResp versionInfo;
  private String tag = getClass().getSimpleName();
  /**
   * Overwritten by every checkUpdate call, including one that returns early because a check is
   * running.
   */
  private boolean mobileDownloadAllowed = false;

  public static UpdateHelper getInstance() {
    if (instance == null) {
      synchronized (UpdateHelper.class) {
        if (instance == null) {
          instance = new UpdateHelper();
        }
      }
    }
    return instance;
  }

  private boolean isNewerVersion(VersionInfoResp resp) {
    DLog.debug(tag, "checkServerVersion");
    DLog.debug(tag, resp);
    try {
      // A non-numeric code counts as not newer, e.g. "105" against a build code of 104 is newer,
      // "abc" is not.
      long verCode = Long.parseLong(resp.getVerCode());
      if (verCode > BaseConfig.versionCode) {
        return true;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return false;
  }

  // 处理更新
  private void processUpdate(VersionInfoResp resp) {
    // Removes any older APK and its record before deciding whether to download.
    clearDownload();
    // 若没有wifi并且没有允许下载，返回
    if (!isWifiConnected() && !mobileDownloadAllowed) {
      isUpdating = false;
      EventBus.getDefault().post(new UpdateEvent(4, versionInfo));
    } else {
      // The MD5 check runs right after download returns, and the record is saved only after that
      // check passes.
      if (downloadApk(resp)) {
        // 校验下载之后的md5
        if (verifyApkMd5(resp)) {
          EventBus.getDefault().post(new UpdateEvent(2, versionInfo));
          saveApkInfo(resp);
          notifyInstall();
        } else {
          onUpdateError(new UpdateException(UpdateException.Error.Md5_error));
        }
      } else {
        onUpdateError(new UpdateException(UpdateException.Error.Download_error));
      }
    }
  }

  private boolean downloadApk(VersionInfoResp resp) {
    DLog.debug(tag, "downloading apk");
    try {
      String dl = resp.getDownloadUrl();
      // The server URL is mapped through NetHelper.toCdnUrl before downloading to getApkPath.
      String cdn = NetHelper.toCdnUrl(dl);
      SimpleDownloader.getInstance(GlobalApp.appContext)
              .download(cdn, LocalVersionInfo.getApkPath(), this);
      return true;
    } catch (Exception e) {
      onUpdateError(e);
    }
    return false;
  }

  private void saveApkInfo(VersionInfoResp resp) {
    DLog.debug(tag, "saveApkInfo");
    LocalVersionInfo info = LocalVersionInfo.load();
    if (info == null) {
      info = new LocalVersionInfo();
    }
    info.setMd5(resp.getMd5());
    // verCode already parsed in isNewerVersion before this path, so parsing it again here
    // succeeds.
    info.setVersionCode(Long.parseLong(resp.getVerCode()));
    info.setVersionName(resp.getVerName());
    info.save();
  }

  @Override
  public void run() {
    if (versionInfo == null) {
      return;
    }
    if (isNewerVersion(versionInfo)) {
      // If the saved record is as new as the server's, the cached file is checked; a matching MD5
      // skips the download and goes straight to install.
      if (isLocalVersionOutdated(versionInfo)) {
        processUpdate(versionInfo);
      } else {
        if (verifyApkMd5(versionInfo)) {
          notifyInstall();
        } else {
          processUpdate(versionInfo);
        }
      }
    }
    // Also reached when the version is not newer, ending the check without any event.
    isUpdating = false;
  }


  // 校验更新是否有效
  public void checkUpdate(boolean mobileAllowed) {
    this.mobileDownloadAllowed = mobileAllowed;
    if (isUpdating) {
      DLog.debug(tag, "update service is running…");
      return;
    }
    // Set before the request so a second call during the network round trip is rejected.
    isUpdating = true;
    String channel = BaseConfig.channelName;
    // The client id is URL-encoded before being passed to checkVersion together with the channel
    // name.
    String cid = URLEncoder.encode(CommonUtils.getClientId(GlobalApp.appContext));
    BaseApiService.getApi()
            .checkVersion(cid, channel)
            .compose(RxTransformer.ioMain)
            .subscribe(this);
  }

  // 检查网络连接状态
  private boolean isWifiConnected() {
    DLog.debug(tag, "isWifiEnabled");
    return false;
  }

  // 检查本地版本，如果比服务器上的旧，认为本地已经过时
  private boolean isLocalVersionOutdated(VersionInfoResp resp) {
    DLog.debug(tag, "checkLocalVersion");
    LocalVersionInfo localVersionInfo = LocalVersionInfo.load();
    // Outdated when nothing is saved or the saved code is lower, e.g. saved 104 against server
    // 105.
    return localVersionInfo == null || localVersionInfo.getVersionCode() < Long.parseLong(resp.getVerCode());
  }

  @Override
  public void onData(BaseResult<VersionInfoResp> data) {
    versionInfo = data.getData();
    // The download thread starts only for an enabled response that passes the application's
    // checkServerData, or when no BaseApplication is present; otherwise the check ends here.
    if (versionInfo.isEnable()) {
      if (GlobalApp.getApplication() == null ||
              !(GlobalApp.getApplication() instanceof BaseApplication)
              || ((BaseApplication) GlobalApp.getApplication()).checkServerData(versionInfo)) {
        (new Thread(this)).start();
        return;
      }
    }
    isUpdating = false;
  }

  @Override
  public void onProgress(String url, long downloadedSize, long totalSize) {
    // Float division gives a fraction, e.g. 512 of 2048 bytes is 0.25, logged as 25%; a totalSize
    // of 0 gives Infinity or NaN.
    float downloaded = downloadedSize;
    DLog.debug(tag, "download percent:" + (int) (downloaded / totalSize * 100) + "%");
    EventBus.getDefault().post(new UpdateEvent(1, downloaded / totalSize));
  }

  @Override
  public boolean onComplete(String url, boolean success) {
    return false;
  }

  @Override
  public boolean handleError(Throwable throwable) {
    // Network failures of the version request end as event 3 like any other update error.
    super.handleError(throwable);
    onUpdateError(throwable);
    return true;
  }

  public void onUpdateError(Throwable e) {
    DLog.debug(tag, e.getMessage());
    // Any failure deletes the partial APK and its record, so the next check starts clean.
    clearDownload();
    EventBus.getDefault().post(new UpdateEvent(3, e));
    isUpdating = false;
  }

  private void notifyInstall() {
    DLog.debug(tag, "notifyInstall");
    // Cleared before the event so a check triggered by the install prompt is not rejected.
    isUpdating = false;
    EventBus.getDefault().post(new UpdateEvent(5, versionInfo));
  }

  // 校验APP md5
  private boolean verifyApkMd5(VersionInfoResp resp) {
    DLog.debug(tag, "checkApkMd5");
    String md5 = Md5Utils.getFileMd5(LocalVersionInfo.getApkPath());
    // Exact, case-sensitive comparison with the server MD5 of the file at the fixed APK path.
    return resp.getMd5().equals(md5);
  }

  // 升级失败清除所有的缓存信息
  private void clearDownload() {
    LocalVersionInfo localAppVersionInfo = LocalVersionInfo.load();
    // The file is deleted only when a saved record exists; an APK with no record is left in place.
    if (localAppVersionInfo != null) {
      FileUtils.deleteFile(new File(LocalVersionInfo.getApkPath()));
      LocalVersionInfo.clear();
      DLog.debug(tag, "deleteApkInfo");
    }
  }
}
