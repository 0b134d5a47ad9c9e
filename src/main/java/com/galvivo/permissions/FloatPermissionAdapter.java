/*
 * Check to run before showing a float window.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The float window needs the "draw over other apps" permission; without it the system settings
 * page for it is opened and false returned.
 */
public class FloatPermissionAdapter {

    public static boolean checkFloatPermission(Activity activity) {
        // Below Android M the permission is granted at install time, so no check runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        // The "package:" uri opens this app's own settings entry. When the user comes back, the
        // caller must check again.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        return false;
    }
}
