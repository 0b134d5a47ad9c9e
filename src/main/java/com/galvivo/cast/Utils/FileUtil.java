/*
 * Small file-path helpers: the external storage root (an empty string when storage isn't mounted),
 * a check that a file exists, and a lookup of a file name's extension.
 */
package com.galvivo.cast.Utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    static {
        String logoPath = getExternalStorageDir() + "/msi/logo.png";
    }

    public static String getExternalStorageDir() {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }
    public static boolean fileExists(String filePath){
        File file = new File(filePath);
        return file.exists();
    }
    /**
     * The extension keeps its dot and starts at the last dot: "clip.final.mp4" gives ".mp4", and a
     * null name or a name with no dot gives "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dotPos = fileName.lastIndexOf(".");
        if (-1 != dotPos) {
            return fileName.substring(dotPos);
        } else {
            return "";
        }
    }
}
