/*
 * Animates the container of the list's full-size player. prepare sets the starting scale and
 * alpha, animateExpand grows and fades the container in, and animateCollapse shrinks and fades it
 * out. Every path ends by restoring scale and alpha to 1 and then calling the listener. When the
 * matching animation is switched off, or the activity is gone or finishing, that happens at once
 * on the calling thread. The intended order is prepare, then animateExpand, and later
 * animateCollapse.
 */
package com.galvivo.player.list_video;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Grows the player container in when it opens full size and shrinks it out when it closes; with
 * an animation switched off the change is immediate. The listener hears when it has ended.
 */
public class ListFloatAnimHelper {

    /**
     * Length of each grow or shrink, in milliseconds as ViewPropertyAnimator takes it.
     */
    private static final long DURATION = 250;
    /**
     * Scale the container starts from when growing and reaches when shrinking.
     */
    private static final float SMALL = 0.6f;

    public interface OnTransformStateListener {
        void onTransformEnd();
    }

    private final FragmentActivity activity;
    private boolean enterAnimEnabled = true;
    private boolean exitAnimEnabled = true;

    public ListFloatAnimHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setEnterAnimEnabled(boolean enabled) {
        enterAnimEnabled = enabled;
    }

    public void setExitAnimEnabled(boolean enabled) {
        exitAnimEnabled = enabled;
    }

    /**
     * Puts the container in its starting state before it grows in.
     */
    public void prepare(ViewGroup container) {
        // Stops any running grow or shrink so it does not keep changing the values set below.
        container.animate().cancel();
        // With the enter animation off, the container starts at full size and fully opaque, so
        // nothing visible changes on expand.
        float scale = enterAnimEnabled ? SMALL : 1f;
        container.setScaleX(scale);
        container.setScaleY(scale);
        container.setAlpha(enterAnimEnabled ? 0f : 1f);
    }

    public void animateExpand(ViewGroup container, OnTransformStateListener listener) {
        animate(container, 1f, 1f, enterAnimEnabled, listener);
    }

    public void animateCollapse(ViewGroup container, OnTransformStateListener listener) {
        // Shrinks to 0.6 and fades to fully transparent.
        animate(container, SMALL, 0f, exitAnimEnabled, listener);
    }

    private void animate(final ViewGroup container, float scale, float alpha, boolean animated,
                         final OnTransformStateListener listener) {
        // Without animation, or with the activity finishing, the listener is still called,
        // synchronously, before this method returns.
        if (!animated || activity == null || activity.isFinishing()) {
            container.setScaleX(1f);
            container.setScaleY(1f);
            container.setAlpha(1f);
            if (listener != null) {
                listener.onTransformEnd();
            }
            return;
        }
        container.animate().scaleX(scale).scaleY(scale).alpha(alpha).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Scale and alpha go back to 1 after either direction, so a collapsed
                        // container does not keep its shrunken state into the next use.
                        container.setScaleX(1f);
                        container.setScaleY(1f);
                        container.setAlpha(1f);
                        if (listener != null) {
                            listener.onTransformEnd();
                        }
                    }
                }).start();
    }
}
