/*
 * Drawer callbacks with empty defaults, so an implementer overrides only the ones it needs; by
 * default onDrawerClosed passes on to onClosed.
 */
package com.galvivo.views.widgets.drawer;

import android.view.View;

/**
 * Told when a DrawerView has finished moving. onClosed is the short name some callers override;
 * the drawer reports closing through onDrawerClosed, which hands on to it.
 */
public interface DrawerListener {
    default void onDrawerOpened(View drawer) {
    }

    /**
     * An override of onDrawerClosed that does not call onClosed means onClosed is never called.
     */
    default void onDrawerClosed(View drawer) {
        onClosed(drawer);
    }

    default void onClosed(View drawer) {
    }
}
