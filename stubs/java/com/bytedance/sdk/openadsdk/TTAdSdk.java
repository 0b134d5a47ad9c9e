// Stand-in for Pangle/CSJ TTAdSdk: init and start succeed locally; there is no ad service, so every load reports "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean ready;
    private static final TTAdManager manager = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Reports on the main looper: success once init has been given a config with an app id, else fail. */
    public static void start(final Callback callback) {
        // Success rests only on init having received a non-empty app id; nothing is checked with a
        // server. isSdkReady stays false until the posted task has run on the main looper.
        final boolean ok = config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(4000, "init was not called with an app id");
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
