/*
 * Reads the app's channel name from its manifest meta-data, to be reported to the ad SDK.
 */
package com.cydelio.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Device and install facts the wrapper reports to the SDK.
 */
public class DeviceUtil {

    /**
     * The install channel from the manifest's UMENG_CHANNEL meta-data, or "" when it has none.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // Bundle.get returns numeric meta-data boxed, and String.valueOf turns it into
                // text; e.g. an integer 1001 becomes "1001".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            // A failed lookup, such as a missing package, is logged and then falls through to the
            // empty result.
            AdsLog.error("DeviceUtil", e.getMessage());
        }
        return "";
    }
}
