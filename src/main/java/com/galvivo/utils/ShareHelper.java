/*
 * Records when a drama item was last shared, as epoch milliseconds stored under "share_" plus the
 * item id, and reports whether that time falls on the current day.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;

public class ShareHelper {

    public static boolean isSharedToday(DramaBean item) {
        if (item == null) {
            return false;
        }
        String value = KeyValueCacheService.getValue("share_" + item.getId());
        if (!TextUtils.isEmpty(value)) {
            // True only when the saved timestamp is on today's date, so a share saved yesterday
            // reads as false.
            return DateUtils.isToday(Long.parseLong(value));
        }
        return false;
    }

    public static void markShared(DramaBean item) {
        if (item == null) {
            return;
        }

        KeyValueCacheService.saveValue("share_" + item.getId(), String.valueOf(System.currentTimeMillis()));
    }
}
