/*
 * Reads the cutout from the current window's insets and returns the top inset in pixels as a
 * float.
 */
package com.galvivo.third.screen_lock;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * Height of the screen's notch (display cutout) at the top, 0 when there is none.
 */
public class NotchScreenUtil {

    public static float getNotchHeight(Context context) {
        // getCurrentWindowMetrics exists only from API 30 (R), so older devices always get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayCutout cutout = wm.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
            // A window without a cutout gives null here, which becomes 0.
            return cutout == null ? 0 : cutout.getSafeInsetTop();
        }
        return 0;
    }
}
