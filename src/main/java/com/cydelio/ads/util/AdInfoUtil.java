/*
 * Resolves ad ids through the app's string resources, using the context that ContextHolder keeps;
 * getCodeId and getPlacementId both delegate to resolve and give identical results.
 */
package com.cydelio.ads.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns the ids handed to the wrapper into the ids sent to the SDK: an id that names a string
 * resource of the app is replaced by that string, any other id (a numeric code id) is used as it is.
 */
public class AdInfoUtil {

    private static String appName;

    public static void setAppName(String name) {
        appName = name;
    }

    public static String resolve(String id) {
        // Before ContextHolder.init runs, the context is null and every id comes back unchanged.
        Context context = ContextHolder.getContext();
        // a numeric id is a code id already (and Resources would take digits for a resource id)
        if (TextUtils.isEmpty(id) || TextUtils.isDigitsOnly(id) || context == null) {
            return id;
        }
        // getIdentifier returns 0 when no string resource has that name, and then the id itself is
        // returned; e.g. an id with no matching string stays as it was.
        int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : id;
    }

    public static String getCodeId(String idName) {
        return resolve(idName);
    }

    public static String getPlacementId(String idName) {
        return resolve(idName);
    }
}
