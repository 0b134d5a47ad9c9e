package com.galvivo.utils;

import android.content.Context;
import android.net.Uri;

import com.galvivo.net.url.UrlManager;

import java.io.File;

/**
 * The app's storage folders, all under its own files area, and the host of its server.
 */
public class BaseConst {

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    public static String getTempDir() {
        return dir("temp");
    }

    public static String getDataDir() {
        return dir("data");
    }

    public static String getDiskCacheDir() {
        return dir("disk_cache");
    }

    public static String getHistoryDataDir() {
        return dir("history");
    }

    public static String getDraftDir() {
        return dir("draft");
    }

    public static String getGeolocationPath() {
        return GlobalApp.appContext.getDir("geolocation", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Host of the server address UrlManager resolved; the address itself when it has no host.
     */
    public static String getBaseHost() {
        String serverUrl = String.valueOf(UrlManager.getServerUrl());
        String host = Uri.parse(serverUrl).getHost();
        return host != null ? host : serverUrl;
    }

    private static String dir(String name) {
        File root = GlobalApp.appContext.getExternalFilesDir(null);
        if (root == null) {
            root = GlobalApp.appContext.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getPath();
    }
}
