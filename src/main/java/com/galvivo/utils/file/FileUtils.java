/*
 * File-system helpers for deleting and sizing file trees, creating directories, taking names and
 * extensions from urls, and reading free and total space on external storage. Deleting and sizing
 * both walk the tree depth-first through listFiles, which returns null for a plain file and so
 * ends the recursion. The several delete and createDir names are aliases of one another.
 */
package com.galvivo.utils.file;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.galvivo.utils.utils.StringUtils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or a folder with everything in it; with deleteSelf false a folder is only
     * emptied and stays.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always deleted together with their folder, so only the top folder
                // can survive when deleteSelf is false.
                deleteFile(child, true);
            }
        }
        if (deleteSelf) {
            // Children go first because File.delete fails on a folder that is not empty. Its
            // result is ignored, so a file that cannot be deleted is left in place without any
            // error.
            file.delete();
        }
    }

    public static void deleteFile(File file) {
        deleteFile(file, true);
    }

    public static void deleteFiles(File file, boolean deleteSelf) {
        deleteFile(file, deleteSelf);
    }

    public static void delete(File file) {
        deleteFile(file, true);
    }

    /**
     * Empties the folder and keeps it.
     */
    public static void clearDir(File dir) {
        deleteFile(dir, false);
    }

    public static void createDir(String path) {
        // mkdirs also creates missing parent folders. Its false result, as for a folder that
        // already exists, is ignored.
        new File(path).mkdirs();
    }

    public static void createDirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * Bytes in the file or the folder and everything below it.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        File[] children = file.listFiles();
        // A plain file has no listing, so its own length is returned. An empty folder sums to 0.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * The last path segment of a url or path, without query or fragment:
     * "http://a.com/v/movie.mp4?t=1" gives "movie.mp4"; "" when there is none.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String path = url;
        int cut = path.indexOf('?');
        // The query is cut off before the fragment is looked for: "a/b.mp4?x#y" gives "a/b.mp4".
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        // A url ending in '/' gives "". With no '/' at all, lastIndexOf returns -1 and the whole
        // path is the name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the file name without the dot ("mp4"); "" when it has none.
     */
    public static String getExtension(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", and ".nomedia" gives "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String formatSize(long size) {
        return StringUtils.formatFileSize(size);
    }

    /**
     * Free bytes on the external storage, where downloads go.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * Total bytes of the external storage.
     */
    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes();
    }
}
