package com.galvivo.permissions;

import android.app.Activity;
import android.provider.Settings;

/**
 * Whether the app may draw floating windows over other apps.
 */
public class FloatPermissionAdapter {

    public static boolean checkFloatPermission(Activity activity) {
        return Settings.canDrawOverlays(activity);
    }
}
