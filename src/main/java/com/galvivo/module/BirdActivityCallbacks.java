/*
 * Lifecycle callbacks that track the currently started and resumed activity in two static
 * GlobalApp fields; the other callbacks do nothing.
 */
package com.galvivo.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvivo.utils.GlobalApp;

/**
 * Keeps GlobalApp's started and resumed activity up to date.
 */
public class BirdActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        GlobalApp.startedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        GlobalApp.resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Same identity check as for the started field, so only the activity that set it can clear
        // it.
        if (GlobalApp.resumedActivity == activity) {
            GlobalApp.resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Needed because when A opens B, A's stop comes after B's start; clearing without the
        // check would wipe B.
        if (GlobalApp.startedActivity == activity) {
            GlobalApp.startedActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
