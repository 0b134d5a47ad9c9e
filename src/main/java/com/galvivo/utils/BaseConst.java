/*
 * Each getter resolves a named folder under the external files area, falling back to internal
 * storage when that is unavailable, creates it if needed and returns its path. Geolocation instead
 * lives in a private app directory from getDir. GlobalApp.appContext must be set before the first
 * call.
 */
package com.galvivo.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders, all under its own files area, and that area's root.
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
     * Root of the app's own storage, where the folders above live: CommonVideoParser takes a path
     * under it for an own (local) address, type 0, that plays as it is.
     */
    public static String getBaseHost() {
        // The parent of the download folder is the storage root. Calling this also creates the
        // download folder.
        return new File(getDownloadDir()).getParent();
    }

    private static String dir(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the internal
        // fallback. The root can therefore differ from one call to the next.
        File root = GlobalApp.appContext.getExternalFilesDir(null);
        if (root == null) {
            root = GlobalApp.appContext.getFilesDir();
        }
        File dir = new File(root, name);
        // Creates missing parents too, and leaves an existing folder as it is.
        dir.mkdirs();
        return dir.getPath();
    }
}
