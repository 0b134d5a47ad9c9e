/*
 * Keeps the metadata of the downloaded update APK (version name, code and MD5) as one preferences
 * entry keyed by the class's simple name, and fixes where the APK lives in the app cache
 * directory. load returns null when nothing has been saved; clear removes only the preferences
 * entry, while the APK file at getApkPath is deleted separately by callers.
 */
package com.galvivo.update;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.PreferencesUtils;

/**
 * 本地缓存，记录apk下载信息
 */
public class LocalVersionInfo {

    private String versionName;

    private long versionCode;

    private String md5;


    public static synchronized void clear() {
        PreferencesUtils.remove(GlobalApp.appContext, LocalVersionInfo.class.getSimpleName());
    }

    public static String getApkPath() {
        // Always the same file, so each new download overwrites the previous APK.
        return GlobalApp.appContext.getCacheDir() + "/update.apk";
    }

    public static synchronized LocalVersionInfo load() {
        return PreferencesUtils.get(GlobalApp.appContext, LocalVersionInfo.class.getSimpleName()
                , LocalVersionInfo.class, null);
    }

    public long getVersionCode() {
        return versionCode;
    }

    public synchronized void save() {
        // Stored under the same key that load and clear use, so only one record ever exists.
        PreferencesUtils.put(GlobalApp.appContext, LocalVersionInfo.class.getSimpleName(), this, null);
        DLog.logDebug(this);
    }

    @Override
    public String toString() {
        return "LocalVersionInfo{" +
                "verName='" + versionName + '\'' +
                ", verCode=" + versionCode +
                ", md5='" + md5 + '\'' +
                '}';
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
