/*
 * A singleton that posts Runnables to the main thread through one Handler bound to the main
 * looper, created on first use.
 */
package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UIHandlerUtils {
    private static UIHandlerUtils instance;
    private static Handler handler;

    public static UIHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (UIHandlerUtils.class) {
                if (instance == null) {
                    instance = new UIHandlerUtils();
                }
            }
        }
        return instance;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            // Binding to getMainLooper, not the current thread's looper, lets any thread create
            // the Handler while posted work still runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void post(Runnable runnable) {
        // post returns at once, and the runnable runs later, in order with the other main-thread
        // messages.
        getHandler().post(runnable);
    }
}
