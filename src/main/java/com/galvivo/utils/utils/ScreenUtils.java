/*
 * Reads the display size from the system resources and the auto-rotate switch from the system
 * settings.
 */
package com.galvivo.utils.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

public class ScreenUtils {

    /**
     * Uses the system resources rather than an activity's, so no context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The system "auto-rotate screen" switch; a missing setting counts as off.
     */
    public static boolean isAutoRotateOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
