/*
 * Builds a VIEW intent for an apk file and starts it. installApk only forwards to install, so the
 * two behave the same.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallHelper {

    /**
     * Opens the system installer for the apk at apkPath, shared through the app's FileProvider.
     */
    public static void install(Context context, String apkPath) {
        // fileProviderAuthority must match a FileProvider whose paths cover the apk; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, BaseConfig.fileProviderAuthority, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String apkPath) {
        install(context, apkPath);
    }
}
