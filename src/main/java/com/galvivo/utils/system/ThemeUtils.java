/*
 * Sets the activity's theme to the one the manifest declares for the whole application.
 */
package com.galvivo.utils.system;

import android.app.Activity;

public class ThemeUtils {

    /**
     * Applies the application's theme to the activity, before it creates its views.
     */
    public static void applyTheme(Activity activity) {
        int theme = activity.getApplicationInfo().theme;
        // 0 means the application declares no theme, so the activity keeps its own.
        if (theme != 0) {
            activity.setTheme(theme);
        }
    }
}
