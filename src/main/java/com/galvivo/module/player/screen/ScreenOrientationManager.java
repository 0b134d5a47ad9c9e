/*
 * Turns sensor rotation into a requested landscape orientation while the system auto-rotate
 * setting is on. Readings near 90° map to reverse landscape and near 270° to landscape, unless the
 * detail UI is in full-screen portrait; every other reading maps to UNSPECIFIED. Only a change of
 * target is acted on, and the first change is swallowed. Each later change goes to the listener
 * when one is set, or else to the activity.
 */
package com.galvivo.module.player.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.galvivo.player.ScreenType;
import com.galvivo.utils.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class ScreenOrientationManager extends OrientationEventListener {

    /**
     * Held weakly; events are ignored once the context is gone or is not an Activity.
     */
    private WeakReference<Context> contextRef;

    private long lastCheckTime = 0;
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean firstChangeSeen = false;

    private boolean orientationAllowed = false;

    private OnChangeListener changeListener;


    public ScreenOrientationManager(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }


    @Override
    public void onOrientationChanged(int orientation) {
        Context context = contextRef.get();
        if (context == null || !(context instanceof Activity))
            return;


        long now = System.currentTimeMillis();

        // The setting is read at most once per 3000 ms; lastCheckTime starts at 0, so the first
        // event always reads it. Events at t, t+1000 and t+3500 read it at t and t+3500.
        if (now - lastCheckTime > 3000) {
            lastCheckTime = now;
            orientationAllowed = ScreenUtils.isAutoRotateOn(context);
        }

        if (!orientationAllowed) {
            return;
        }

        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if (PlayerDetailUIManager.getInstance().getScreenType() != ScreenType.FULL_SCREEN_PORTRAIT) {

            // The bounds are exclusive: 85 gives reverse landscape, while 80 or 100 give
            // UNSPECIFIED.
            if (orientation > 80 && orientation < 100) {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 260 && orientation < 280) {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

        }


        // Further readings in the same band do nothing, so the target is sent once per band
        // change.
        if (targetOrientation == lastOrientation)
            return;

        // The first change away from UNSPECIFIED is only recorded, not applied. Going back to
        // UNSPECIFIED later does not re-arm that first-change skip.
        boolean notFirst = firstChangeSeen;
        firstChangeSeen = true;
        lastOrientation = targetOrientation;

        if (notFirst) { // 第一次不显示 UI
            if (changeListener != null)
                changeListener.onOrientationSelected(targetOrientation);
            else
                ((Activity) context).setRequestedOrientation(targetOrientation);
        }
    }

    public interface OnChangeListener {
        void onOrientationSelected(int targetOrientation);
    }

}
