/*
 * Checks one activity's runtime permissions and asks the system only for the ones still missing.
 * request collects the permissions that are not granted. If none are missing, it calls onGranted
 * at once. Otherwise it keeps the callback and starts a system request. The activity must pass its
 * onRequestPermissionsResult to this object, which sorts the results into denied names and gives
 * them to the kept callback one time.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity for runtime permissions: granted ones go straight to onGranted, the rest are
 * requested and the activity's onRequestPermissionsResult is forwarded here.
 */
public class PermissionsChecker {

    /**
     * Marks requests started here, so results that arrive with any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x5E1;

    private final Activity activity;
    private PermissionsCallback callback;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void request(String[] permissions, PermissionsCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Stored only when a system request is really made; calling request again before the
        // result arrives replaces this callback.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also drops a result when no request is pending, such as a second delivery after the
        // callback was cleared.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied; with two names and one
            // result, the second name is denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Cleared before the call, so a callback that starts a new request keeps its new callback
        // instead of having it wiped afterwards.
        PermissionsCallback result = callback;
        callback = null;
        if (denied.isEmpty()) {
            result.onGranted();
        } else {
            result.onDenied(denied);
        }
    }
}
