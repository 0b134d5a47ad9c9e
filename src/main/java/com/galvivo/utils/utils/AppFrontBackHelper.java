/*
 * Reports when the whole app moves to the foreground or the background by counting started
 * activities through lifecycle callbacks registered on an Application. The listener hears of the
 * foreground when the count goes from 0 to 1, and of the background when it returns to 0. No
 * events arrive until register has stored the listener and handed the callback object to the
 * application.
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppFrontBackHelper {

    private OnAppStatusListener listener;

    public interface OnAppStatusListener {
        void onAppForeground(Activity activity);

        void onAppBackground(Activity activity);
    }

    public static AppFrontBackHelper create() {
        return new AppFrontBackHelper();
    }

    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        // number of started activities; 0 means the app is in the background
        private int startedCount = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Switching between activities does not fire this, because the next activity starts
            // before the previous one stops, so the count stays above 0; only the first start,
            // after launch or a return from the background, reaches 1.
            if (startedCount == 1 && listener != null) {
                listener.onAppForeground(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // The activity that stopped last is the one passed to the listener.
            if (startedCount == 0 && listener != null) {
                listener.onAppBackground(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
