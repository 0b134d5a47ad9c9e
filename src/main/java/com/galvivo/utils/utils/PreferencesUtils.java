/*
 * Static pass-throughs to the MMKVTools singleton, used to store, read and remove values by file
 * name and key; these bodies do not use the Context argument. A failure becomes false for put and
 * remove, and null for get.
 */
package com.galvivo.utils.utils;

import android.content.Context;

import com.galvivo.utils.global.MMKVTools;

public class PreferencesUtils {

    public static <T> boolean put(Context context, String fileName, T data, String key) {
        try {
            MMKVTools.getInstance().put(data,fileName,key);
            return true;
        } catch (Exception ex) {}
        return false;
    }

    public static <T> T get(Context context, String fileName, Class<T> type, String key) {
        T result = null;
        try {
            // Stays null when the call throws, so a null result can also mean the read failed.
            result = MMKVTools.getInstance().get(type,fileName,key);
        } catch (Exception ed) {
            ed.printStackTrace();
        }
        return result;
    }

    public static boolean remove(Context context, String fileName) {
        try {
            MMKVTools.getInstance().remove(fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
