/*
 * Every method ends in one of five level writers, from verbose to error. Each writer logs through
 * android.util.Log and hands the same text to LoggerView with a level code from 0 to 4.
 * String.valueOf turns a null message into the text "null", so no call fails on it. TAG is used
 * when no tag is given.
 */
package com.galvivo.utils.debug;

import android.util.Log;

import com.galvivo.engineer.LoggerView;

/**
 * Debug log over android.util.Log. Messages of any type are logged by their text; the names of
 * the debug and info levels all write through debug(tag, msg) and info(tag, msg). Each line also
 * goes to the engineer log window while it is open.
 */
public class DLog {
    private static final String TAG = "DLog";

    /**
     * This is a release build: debug-only shortcuts stay off.
     */
    public static boolean isDebug() {
        return false;
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void debug(Object msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        // The level code is 1 for debug; verbose is 0, info 2, warn 3 and error 4.
        Log.d(tag, String.valueOf(msg));
        LoggerView.addLog(1, tag, String.valueOf(msg));
    }

    public static void debugTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(Object msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(Object msg) {
        debug(TAG, msg);
    }

    public static void logInfo(Object msg) {
        // logInfo is the only Object overload that writes at info level.
        info(TAG, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        LoggerView.addLog(0, tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        LoggerView.addLog(2, tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        LoggerView.addLog(3, tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        LoggerView.addLog(4, tag, String.valueOf(msg));
    }
}
