/*
 * Moves the child up and down with vertical nested scrolls by changing only its translation. The
 * child stays between its laid-out position and the parent's top edge.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Lets the scrolling child push itself up under the search bar while the list scrolls down, and
 * brings it back on an upward scroll or on expand().
 */
public class SearchScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * The last child seen in layout or scroll, kept for expand(); it is null until the first
     * layout.
     */
    private View child;

    public SearchScrollingBehavior() {
    }

    public SearchScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        this.child = child;
        // Returns false so the CoordinatorLayout still lays out the child the default way.
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout layout, @NonNull View child, @NonNull View directTarget,
                                       @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout layout, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        this.child = child;
        // The translation can go as far as -top, which puts the child's top at the parent's top.
        // With top 200 and translation 0, dy 50 gives max(-200, min(0, -50)) = -50; a negative dy
        // moves it back toward 0.
        float max = -child.getTop();
        float ty = Math.max(max, Math.min(0, child.getTranslationY() - dy));
        // consumed is not written, so the scrolling target still receives the whole dy.
        child.setTranslationY(ty);
    }

    public void expand() {
        if (child != null) {
            child.setTranslationY(0);
        }
    }
}
