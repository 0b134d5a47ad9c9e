/*
 * Adds no behavior to CoordinatorLayout. Each constructor passes its arguments unchanged to the
 * matching super constructor, so the layout can be inflated from XML with or without a default
 * style attribute.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the lock page's header and content, linked by ScreenLockScrollingBehavior.
 */
public class ScreenLockCoordinatorLayout extends CoordinatorLayout {

    public ScreenLockCoordinatorLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation uses when the view appears in an XML file.
     */
    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
