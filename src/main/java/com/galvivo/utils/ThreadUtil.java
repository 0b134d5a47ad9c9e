/*
 * Compares the calling thread's Looper with the main one. When it posts, the runnable runs later,
 * after the caller has returned.
 */
package com.galvivo.utils;

import android.os.Looper;

import com.galvivo.utils.thread.UIHandlerUtils;

public class ThreadUtil {

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UIHandlerUtils.getInstance().post(runnable);
        }
    }
}
