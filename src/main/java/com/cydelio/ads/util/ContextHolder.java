/*
 * Holds one static Context, set by init and read by getContext; it is null until init has been
 * called.
 */
package com.cydelio.ads.util;

import android.content.Context;

/**
 * Keeps the application context given to AdsSdk.initSdk for the wrapper's later look-ups.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // The application context is preferred so no activity is held for the life of the process;
        // ctx is used only when it has none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
