/*
 * Formats counts with the 万 (ten thousand) unit and formats times as calendar dates.
 */
package com.galvivo.utils.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {

    /**
     * Numbers from ten thousand on are shown in 万 with one decimal, e.g. 12345 gives "1.2万";
     * smaller ones keep at most two decimals, e.g. 10.0 gives "10" and 3.456 gives "3.46".
     */
    public static String formatNumber(double number) {
        if (Math.abs(number) >= 10000) {
            // abs makes negative numbers take this branch too, so -20000 gives "-2万". A new
            // DecimalFormat is made on each call because DecimalFormat is not thread-safe.
            return new DecimalFormat("0.#").format(number / 10000) + "万";
        }
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * The day of the given time, e.g. "2026-12-14".
     */
    public static String formatDate(long millis) {
        // The day is taken in the device's default time zone, so one instant can give different
        // days on different devices.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis);
    }
}
