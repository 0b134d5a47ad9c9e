/*
 * Turns touch gestures on the player surface into Handler messages. Vertical drags on the left or
 * right half send side-specific up or down codes, horizontal drags send seek codes with a step
 * count, and taps and long presses send their own codes. Once a gesture commits to one axis, the
 * other axis is ignored until the next down. The owner must call onGestureEnd when the touch
 * lifts, so that the final seek and the delayed hide messages are sent.
 */
package com.galvivo.player.views.tips;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.galvivo.utils.system.CommonUtils;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Message codes run consecutively from 256: three hides, two seeks, four side up/down codes,
     * then single tap, double tap, long press and long-press end.
     */
    public static int MSG_HIDE_LEFT = 256;
    public static int MSG_HIDE_RIGHT = MSG_HIDE_LEFT + 1;
    public static int MSG_HIDE_HORIZONTAL = MSG_HIDE_RIGHT + 1;

    public static int MSG_SEEK_FORWARD = MSG_HIDE_HORIZONTAL + 1;
    public static int MSG_SEEK_BACKWARD = MSG_SEEK_FORWARD + 1;

    public static final int MSG_RIGHT_UP = MSG_SEEK_BACKWARD + 1;
    public static final int MSG_RIGHT_DOWN = MSG_RIGHT_UP + 1;
    public static final int MSG_LEFT_UP = MSG_RIGHT_DOWN + 1;
    public static final int MSG_LEFT_DOWN = MSG_LEFT_UP + 1;

    public static int MSG_SINGLE_TAP = MSG_LEFT_DOWN + 1;
    public static int MSG_DOUBLE_TAP = MSG_SINGLE_TAP + 1;
    public static int MSG_LONG_PRESS = MSG_DOUBLE_TAP + 1;
    public static int MSG_LONG_PRESS_END = MSG_LONG_PRESS + 1;


    /**
     * In portrait, index 0 is the screen height/120 (one seek step), index 1 is the height/100
     * (the vertical move needed per update) and index 2 is the width, which is halved to split
     * left from right; landscape swaps height and width. The sizes are read once, at construction.
     */
    private int[] portraitThresholds = new int[3];
    private int[] landscapeThresholds = new int[3];
    private int[] thresholds = null;

    private Handler handler;
    private float lastDeltaY;

    /**
     * Code of the gesture under way, or 0 after onDown; it locks the gesture to one axis and
     * selects what onGestureEnd sends.
     */
    private int gestureState;

    private float lastY;
    private float lastDownX;
    private int seekSteps;

    private int downX;

    private int scrollCount;

    public ScreenGestureDetectorListener(Handler handler) {
        this.handler = handler;
        computeThresholds();
        setLandscape(false);
    }

    private void computeThresholds() {
        portraitThresholds[0] = CommonUtils.getScreenHeight() / 120;
        portraitThresholds[1] = CommonUtils.getScreenHeight() / 100;
        portraitThresholds[2] = CommonUtils.getScreenWidth();

        landscapeThresholds[0] = CommonUtils.getScreenWidth() / 120;
        landscapeThresholds[1] = CommonUtils.getScreenWidth() / 100;
        landscapeThresholds[2] = CommonUtils.getScreenHeight();
    }

    /**
     * Swaps the array in use; it starts as portrait.
     */
    public void setLandscape(boolean landscape) {
        thresholds = landscape ? landscapeThresholds : portraitThresholds;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handler.sendEmptyMessage(MSG_DOUBLE_TAP);
        return true;
    }

    /**
     * Resets the per-gesture tracking and records the down x used for the left/right split;
     * lastDownX is reset in onGestureEnd instead.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        lastY = 0;
        lastDeltaY = 0;
        scrollCount = 0;
        gestureState = 0;
        downX = (int) e.getRawX();
        return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {
        handler.obtainMessage(MSG_LONG_PRESS, 0, 0).sendToTarget();
        gestureState = MSG_LONG_PRESS;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e2 == null || e1 == null) return false;

        // A gesture that starts with more than one pointer is consumed without sending anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                && e1.getPointerCount() > 1) {
            return true;
        }

        // The axis is chosen from the total displacement since the down event.
        if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {

            if (Math.abs(e2.getRawY() - lastY) > thresholds[1]) {

                // Once a seek has started, vertical moves are dropped for the rest of the gesture.
                if (gestureState == MSG_SEEK_BACKWARD
                        || gestureState == MSG_SEEK_FORWARD) return false;

                // scrollCount is shared by both axes; the first two qualifying moves are
                // swallowed.
                if (++scrollCount < 3) return false;

                if (e1.getRawY() > e2.getRawY()) {

                    // The down point is in the right half when twice its x exceeds the split
                    // extent, so 700 × 2 = 1400 > 1080 counts as right.
                    if (downX * 2 > thresholds[2]) { //右

                        // Compares the previous net upward displacement with the current one: if
                        // it shrank, the right side sends MSG_RIGHT_UP and the left side
                        // MSG_LEFT_DOWN. arg1 is the previous lastDeltaY, which is 0 on the first
                        // update.
                        if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                            gestureState = MSG_RIGHT_UP;
                        } else gestureState = MSG_RIGHT_DOWN;
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();

                    } else {

                        if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                            gestureState = MSG_LEFT_DOWN;
                        } else gestureState = MSG_LEFT_UP;
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();

                    }

                } else {

                    if (downX * 2 > thresholds[2]) {

                        if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                            gestureState = MSG_RIGHT_DOWN;
                        } else gestureState = MSG_RIGHT_UP;
                        // Drags that end below the start also cancel a pending hide for that side.
                        if (handler.hasMessages(MSG_HIDE_RIGHT)) {
                            handler.removeMessages(MSG_HIDE_RIGHT);
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();

                    } else {

                        if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                            gestureState = MSG_LEFT_UP;
                        } else gestureState = MSG_LEFT_DOWN;
                        if (handler.hasMessages(MSG_HIDE_LEFT)) {
                            handler.removeMessages(MSG_HIDE_LEFT);
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();

                    }

                }
                // lastY and lastDeltaY advance only when a message is sent, so each update is
                // measured from the last reported point.
                lastY = e2.getRawY();
                lastDeltaY = e1.getRawY() - e2.getRawY();
            }

        } else {

            if (Math.abs(e2.getRawX() - lastY) > thresholds[0]) {

                if (gestureState == MSG_RIGHT_DOWN
                        || gestureState == MSG_RIGHT_UP
                        || gestureState == MSG_LEFT_UP
                        || gestureState == MSG_LEFT_DOWN) return false;

                if (++scrollCount < 3) return false;

                // Guards against a zero step, which occurs when the screen dimension is under 120
                // px and would divide by zero below.
                if (thresholds[0] == 0) return false;

                // The cast applies before the integer division, so a 300 px drag with a 9 px step
                // gives 33 steps; the result is capped at 60.
                seekSteps = (int) Math.abs(e1.getRawX() - e2.getRawX()) / thresholds[0];
                seekSteps = seekSteps > 60 ? 60 : seekSteps;

                // A finger left of its start sends MSG_SEEK_FORWARD, and one to the right sends
                // MSG_SEEK_BACKWARD. arg1 is the step count, and arg2 tells whether the latest
                // move continued in that direction compared with lastDownX.
                if (e1.getRawX() > e2.getRawX()) {

                    handler.obtainMessage(MSG_SEEK_FORWARD,
                            seekSteps,
                            e2.getRawX() < lastDownX ? MSG_SEEK_FORWARD : MSG_SEEK_BACKWARD
                    ).sendToTarget();
                    gestureState = MSG_SEEK_FORWARD;

                } else {

                    handler.obtainMessage(MSG_SEEK_BACKWARD,
                            seekSteps,
                            e2.getRawX() > lastDownX ? MSG_SEEK_BACKWARD : MSG_SEEK_FORWARD
                    ).sendToTarget();
                    gestureState = MSG_SEEK_BACKWARD;

                }

                lastDownX = e2.getRawX();

            }
        }

        // SimpleOnGestureListener's onScroll returns false, so the detector reports these scrolls
        // as unconsumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        handler.sendEmptyMessage(MSG_SINGLE_TAP);
        return true;
    }

    /**
     * GestureDetector does not call this; the owner calls it when the touch ends. A seek resends
     * its code with arg2 = 1 to mark the final step and hides the seek indicator after one second.
     * Side drags schedule that side's hide after one second, and a long press sends its end code.
     */
    public void onGestureEnd() {

        lastDownX = 0;
        if (gestureState == MSG_SEEK_FORWARD
                || gestureState == MSG_SEEK_BACKWARD) {

            handler.obtainMessage(gestureState, seekSteps, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(MSG_HIDE_HORIZONTAL, 1000);

        } else if (gestureState == MSG_RIGHT_DOWN
                || gestureState == MSG_RIGHT_UP) {

            handler.sendEmptyMessageDelayed(MSG_HIDE_RIGHT, 1000);

        } else if (gestureState == MSG_LEFT_UP
                || gestureState == MSG_LEFT_DOWN) {

            handler.sendEmptyMessageDelayed(MSG_HIDE_LEFT, 1000);

        } else if (gestureState == MSG_LONG_PRESS) {

            handler.sendEmptyMessage(MSG_LONG_PRESS_END);

        }

    }
}
