/*
 * Turns a past Date into a short Chinese phrase by comparing it with the current clock and
 * returning the first bucket the age falls under.
 */
package com.galvivo.utils.utils;

import java.util.Date;

/**
 * A past time relative to now: "刚刚", "5分钟前", "3小时前", "昨天", "4天前", "2个月前", "1年前".
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Months and years are fixed spans of 30 and 365 days, not calendar units.
     */
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    public static String format(Date date) {
        long delta = System.currentTimeMillis() - date.getTime();
        // A time in the future (clock skew) counts as now.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        // Ages from one day up to two days show as yesterday, so 36 hours gives 昨天, not 1天前.
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < ONE_MONTH) {
            return delta / ONE_DAY + "天前";
        }
        // Ages of 30 to 364 days are divided by 30 days: 100 days gives 100/30 = 3, so 3个月前; 29
        // days still gives 29天前.
        if (delta < ONE_YEAR) {
            return delta / ONE_MONTH + "个月前";
        }
        return delta / ONE_YEAR + "年前";
    }
}
