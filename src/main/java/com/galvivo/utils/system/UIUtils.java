/*
 * Converts dp to pixels with the context's display density and reads the activity's screen width.
 * dp2px and dip2px are aliases of dpToPx.
 */
package com.galvivo.utils.system;

import android.app.Activity;
import android.content.Context;

public class UIUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 3 dp is 8.25
        // and gives 8, and 10 dp is 27.5 and gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
