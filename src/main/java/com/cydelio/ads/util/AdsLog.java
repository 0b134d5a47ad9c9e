/*
 * Thin wrappers over android.util.Log; the short names d, log, i and e forward to debug, info and
 * error, so each level is written in one place.
 */
package com.cydelio.ads.util;

import android.util.Log;

/**
 * Log lines of the ad wrapper, written to the Android log at the level each method names.
 */
public class AdsLog {

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
