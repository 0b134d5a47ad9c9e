/*
 * Intercepts a touch only once it has moved right past the touch slop. From then on it turns the
 * horizontal distance into a fraction of the width, moves every child by that fraction and reports
 * it to the listener. On release an animator carries the fraction to 0 or 1, and reaching 1 posts
 * the finish event on EventBus. progress is the shared state: dragging, animation and close all
 * write it through setDrawerProgress, so each new animation starts from wherever the last one
 * stopped.
 */
package com.galvivo.third.screen_lock.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.galvivo.third.screen_lock.ScreenLockEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Slide to unlock: the content follows a rightward drag. Let go past a third of the width and it
 * slides out and the page finishes (event 3); otherwise it slides back (close).
 */
public class ScreenLockDrawerLayout extends FrameLayout {

    private OnScrollerListener listener;
    private ValueAnimator animator;
    /**
     * Distance in pixels a finger must travel before the movement counts as a drag and not a tap.
     */
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private float progress;

    public ScreenLockDrawerLayout(Context context) {
        this(context, null);
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScollerListener(OnScrollerListener listener) {
        this.listener = listener;
    }

    public void close() {
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture clears the drag flag, so one earlier drag cannot make the layout intercept
        // the next touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop) {
            // Only rightward movement counts. A leftward or purely vertical move keeps dragging
            // false, and the children keep the events.
            dragging = true;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the children
        // get a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Claiming the down event keeps the following moves coming here when no child
                // consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getWidth() > 0) {
                    // Leftward movement is clamped to 0. For example, with a width of 1080 a
                    // 540-pixel drag gives 0.5. The width check avoids dividing by zero before
                    // layout.
                    setDrawerProgress(Math.max(0, ev.getX() - downX) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The threshold is a third of the width. With a width of 1080, a 400-pixel drag
                // (0.37) slides out, while a 300-pixel drag (0.28) slides back.
                animateTo(progress > 1 / 3f ? 1 : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void animateTo(final float target) {
        if (animator != null) {
            // Stopping the running animation keeps two animators from writing progress at the same
            // time.
            animator.cancel();
        }
        // Starting at the current progress avoids a jump, and the 250 ms duration is the same
        // whatever the distance.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            setDrawerProgress((float) a.getAnimatedValue());
            // The event is posted only when the animation completes toward 1. A return to 0, or an
            // animation cancelled midway, posts nothing.
            if (a.getAnimatedFraction() == 1 && target == 1) {
                EventBus.getDefault().post(new ScreenLockEvent(3));
            }
        });
        animator.start();
    }

    private void setDrawerProgress(float progress) {
        this.progress = progress;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The offset is the fraction times the current width, so 1 moves the content exactly
            // one width to the right.
            child.setTranslationX(progress * getWidth());
        }
        if (listener != null) {
            listener.onDrawerScroll(progress);
        }
    }

    public interface OnScrollerListener {
        void onDrawerScroll(float progress);
    }
}
