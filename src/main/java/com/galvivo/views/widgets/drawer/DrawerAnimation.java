/*
 * A one-shot slide of a DrawerView. play builds an int ValueAnimator from from to to, writes each
 * value into setY or setX, and stores the animator on the view so DrawerView.prepareMove can
 * cancel it. When it ends it sets endState, which also sets the view's opened flag, and that flag
 * picks onDrawerOpened or onDrawerClosed.
 */
package com.galvivo.views.widgets.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a DrawerView from one x (or y when vertical) to another, then sets its end state and tells
 * the listener: UP and LEFT count as opened, DOWN and RIGHT as closed.
 */
public class DrawerAnimation {
    private final DrawerView view;
    private final int from;
    private final int to;
    private final boolean vertical;
    private final DrawerView.STATE endState;
    /**
     * This default applies only until setDuration; DrawerView.playAnimation always sets the
     * drawer's own duration.
     */
    private int duration = DrawerView.DEFAULT_DURATION;
    private DrawerListener listener;

    public DrawerAnimation(DrawerView view, int from, int to, boolean vertical, DrawerView.STATE endState) {
        this.view = view;
        this.from = from;
        this.to = to;
        this.vertical = vertical;
        this.endState = endState;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void play() {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            // ofInt yields whole pixels, so the position moves in integer steps.
            int value = (int) a.getAnimatedValue();
            if (vertical) {
                view.setY(value);
            } else {
                view.setX(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after cancel, so a move stopped by
                // prepareMove still applies its endState and listener calls before the next move
                // begins.
                view.setState(endState);
                if (listener == null) return;
                // setState has just derived opened from endState, so UP and LEFT report as opened
                // and DOWN and RIGHT as closed.
                if (view.opened) {
                    listener.onDrawerOpened(view);
                } else {
                    listener.onDrawerClosed(view);
                }
            }
        });
        // The animator is stored before start so that a following open or close can cancel this
        // one.
        view.animator = animator;
        animator.start();
    }
}
