/*
 * Holds process-wide static state: the application context, the pixel size of one dip, the channel
 * name, a foreground flag, and the latest resumed and started activities. init must run before the
 * resource helpers are used, because they dereference appContext and throw NullPointerException
 * while it is null.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.galvivo.utils.system.UIUtils;

public class GlobalApp {
    public static Context appContext;
    public static boolean isForeground = false;
    private static String channelName;

    public static Application getApplication() {
        // The cast assumes init received the Application itself. Any other context type throws
        // ClassCastException here.
        return (Application) appContext;
    }

    public static void setChannel(String channel) {
        channelName = channel;
    }

    public static void init(Context context) {
        appContext = context;
        screenMetric = UIUtils.dip2px(context, 1);
    }

    public static Activity resumedActivity = null;
    public static Activity startedActivity = null;

    public static void setDebugMode(boolean isDebug) {
    }

    /**
     * Prefers the resumed activity and falls back to the started one. Returns null when neither
     * public field has been assigned.
     */
    public static Activity getCurrentActivity() {
        if (resumedActivity != null) {
            return resumedActivity;
        } else if (startedActivity != null) {
            return startedActivity;
        }
        return null;
    }

    public static int screenMetric;
    public static String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    public static int getColorRes(int colorReference) {
        return appContext.getResources().getColor(colorReference);
    }

    public static int getIntegerRes(int resId) {
        return appContext.getResources().getInteger(resId);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getChannel() {
        return channelName;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static Activity getResumedActivity() {
        return resumedActivity;
    }
}
