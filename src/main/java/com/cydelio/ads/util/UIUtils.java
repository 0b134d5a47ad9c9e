/*
 * A view helper for moving a view from one container to another.
 */
package com.cydelio.ads.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the ad wrapper.
 */
public class UIUtils {

    /**
     * Detaches the view from its parent, so it can be added to another container.
     */
    public static void removeFromParent(View view) {
        // Null views and views without a ViewGroup parent are left alone, so calling this on a
        // detached view does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
