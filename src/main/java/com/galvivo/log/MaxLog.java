/*
 * Static on-off switch in front of android.util.Log; it starts disabled, and every writer checks
 * the flag before logging at its level.
 */
package com.galvivo.log;

import android.util.Log;

/**
 * Switchable log: while disabled nothing is written. isEnabled() tells whether it is enabled; info,
 * warn and debug write a section title, a warning and a detail line.
 */
public class MaxLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        MaxLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into the text null instead of passing null to Log.
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
