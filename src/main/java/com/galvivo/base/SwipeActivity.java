/*
 * Watches every touch before the views get it. A press in the left tenth of the window finishes
 * the activity if it is released more than a third of the width to the right, having moved less up
 * or down than across. On a 1080-pixel window the press must start left of 108 and travel over
 * 360.
 */
package com.galvivo.base;

import android.view.MotionEvent;

/**
 * An activity that closes when swiped to the right from its left edge.
 */
public abstract class SwipeActivity extends BaseActivity {

    private boolean swipeEnabled = true;
    private float downX = -1;
    private float downY;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() < width / 10f ? ev.getX() : -1;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (downX >= 0 && ev.getX() - downX > width / 3f
                            && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                        downX = -1;
                        finish();
                        // The release is consumed, so the views below never get it.
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
