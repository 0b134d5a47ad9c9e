/*
 * Small helpers built on the view's property animator, ObjectAnimator and RotateAnimation. Click
 * and press both shrink the view and then restore it in two 100 ms steps, chained through an end
 * listener; fades take 200 ms. An optional AnimListener is told when the last step ends.
 */
package com.galvivo.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view animations for clicks, presses, panels and previews.
 */
public class AnimUtils {

    /**
     * Milliseconds per half of a click or press, so a whole click takes 200 ms.
     */
    private static final long CLICK_DURATION = 100;
    private static final long FADE_DURATION = 200;

    /**
     * Called once the animation has ended.
     */
    public static abstract class AnimListener {
        /**
         * Does nothing by default; subclasses override it to act on the finished view.
         */
        public void onAnimEnd(View v) {
        }
    }

    public static void playClickAnim(View v) {
        playClickAnim(v, null);
    }

    public static void playClickAnim(View v, AnimListener listener) {
        // Shrinks to 90% and then returns to full size.
        scaleDownAndBack(v, 0.9f, listener);
    }

    public static void playPressAnim(View v) {
        playPressAnimThen(v, null);
    }

    public static void playPressAnimThen(View v, AnimListener listener) {
        // Shrinks further than a click, to 80%.
        scaleDownAndBack(v, 0.8f, listener);
    }

    public static void playRefreshAnim(View v) {
        // The previous refresh left rotation at 360. Without this reset, the next refresh would
        // animate from 360 to 360 and not move.
        v.setRotation(0);
        // setListener(null) clears an end listener that an earlier fade or click left on the
        // view's animator, which the view reuses for every call.
        v.animate().rotation(360).setDuration(500).setInterpolator(new LinearInterpolator()).setListener(null).start();
    }

    /**
     * Rotates the image by full turns, each taking the given time; repeat keeps it turning
     * until stopAnim.
     */
    public static void startRotate(ImageView v, int duration, boolean repeat) {
        // The pivot is the image's centre, so it spins in place.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        // Without repeat, it turns once and stops.
        rotate.setRepeatCount(repeat ? Animation.INFINITE : 0);
        v.startAnimation(rotate);
    }

    public static void stopAnim(ImageView v) {
        v.clearAnimation();
    }

    public static void translateX(TextView v, int from, int to) {
        ObjectAnimator.ofFloat(v, "translationX", from, to).setDuration(FADE_DURATION).start();
    }

    public static void showAnim(View v, AnimListener listener) {
        // Starts fully transparent, so the fade always runs from 0 to 1 even if the view was
        // already visible.
        v.setAlpha(0f);
        fade(v, 1f, listener);
    }

    public static void hideAnim(View v, AnimListener listener) {
        // Fades from the current alpha and leaves the view in the layout at alpha 0; its
        // visibility is not changed.
        fade(v, 0f, listener);
    }

    private static void fade(final View v, float alpha, final AnimListener listener) {
        v.animate().alpha(alpha).setDuration(FADE_DURATION).setListener(endListener(v, listener)).start();
    }

    private static void scaleDownAndBack(final View v, float scale, final AnimListener listener) {
        // The inner listener starts the restore step, so listener is called only once the view is
        // back at scale 1.
        v.animate().scaleX(scale).scaleY(scale).setDuration(CLICK_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(CLICK_DURATION).setListener(endListener(v, listener)).start();
            }
        }).start();
    }

    private static Animator.AnimatorListener endListener(final View v, final AnimListener listener) {
        // Returning null still replaces any listener the view's animator holds, so a stale
        // callback does not fire.
        if (listener == null) {
            return null;
        }
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimEnd(v);
            }
        };
    }
}
