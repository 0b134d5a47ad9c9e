package com.galvivo.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks the app's runtime permissions for an activity.
 */
public class PermissionsChecker {

    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
