/*
 * Three names for one conversion from dp to rounded pixels.
 */
package com.galvivo.utils.utils;

import android.content.res.Resources;

/**
 * dp to px with the display density of the system resources, so no context is needed.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // 1.5 dp at density 3 is 4.5, and adding 0.5 before the cast gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
