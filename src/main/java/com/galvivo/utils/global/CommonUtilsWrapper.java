/*
 * Decides whether the device counts as a tablet from the screen size class in its configuration.
 */
package com.galvivo.utils.global;

import android.content.Context;
import android.content.res.Configuration;

public class CommonUtilsWrapper {

    /**
     * A tablet is a device whose screen is of the large size class or above.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise small, normal, large, xlarge, so large and xlarge count, while
        // undefined (0) does not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
