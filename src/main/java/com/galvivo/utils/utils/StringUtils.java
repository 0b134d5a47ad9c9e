/*
 * Formats counts, clock times, byte sizes, speeds, dates and url hosts as display text, and
 * colours keyword matches in a TextView. Count formatting delegates to FormatUtils, formatSpeed
 * builds on formatFileSize, and formatDuration is the same as formatTime.
 */
package com.galvivo.utils.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * A count for display, shortened in 万 from ten thousand on: 12345 gives "1.2万".
     */
    public static String formatCount(int count) {
        return formatCount(count, true);
    }

    /**
     * With shorten false the exact count is shown, e.g. 12345 stays "12345".
     */
    public static String formatCount(int count, boolean shorten) {
        return shorten ? FormatUtils.formatNumber(count) : String.valueOf(count);
    }

    /**
     * Same result as formatCount(number), with shortening.
     */
    public static String formatNumber(int number) {
        return FormatUtils.formatNumber(number);
    }

    /**
     * A play position or length in seconds as a clock: 75 gives "01:15", 3725 gives "01:02:05".
     */
    public static String formatTime(long seconds) {
        // Negative input shows as 00:00.
        if (seconds < 0) seconds = 0;
        long hours = seconds / 3600;
        // Minutes wrap at 60 only inside the hour: 3725 s is 3725/3600 = 1 h, (3725/60)%60 = 2 min
        // and 3725%60 = 5 s.
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.ROOT keeps ASCII digits whatever the device language is.
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, secs);
        }
        // Under an hour the hours field is dropped, so 59:59 is the longest short form.
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }

    public static String formatDuration(long seconds) {
        return formatTime(seconds);
    }

    /**
     * A skipped opening in seconds, e.g. 90 gives "90秒".
     */
    public static String formatSkipTime(int seconds) {
        return seconds + "秒";
    }

    /**
     * Bytes in the largest fitting unit with two decimals: 1536 gives "1.50KB", 0 gives "0B".
     */
    public static String formatFileSize(long size) {
        // Sizes under 1 KB, including 0 and negative values, print as plain bytes with no
        // decimals.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // unit starts at -1 because the loop always divides at least once here (size is 1024 or
        // more), which makes it 0 for KB.
        int unit = -1;
        // The loop stops at TB, so bigger sizes stay in TB with a value of 1024 or more: 2 PB
        // gives 2048.00TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        return new DecimalFormat("0.00").format(value) + units[unit];
    }

    /**
     * A speed measured as bytes per interval (ms), shown per second: (2048, 1000) gives "2.00KB/s".
     */
    public static String formatSpeed(long bytes, int intervalMillis) {
        // Scales to one second in long arithmetic: 512 bytes over 250 ms gives 512*1000/250 =
        // 2048, shown as 2.00KB/s. A zero or negative interval treats the bytes as already per
        // second.
        long perSecond = intervalMillis > 0 ? bytes * 1000 / intervalMillis : bytes;
        return formatFileSize(perSecond) + "/s";
    }

    /**
     * A speed text from the download engine, e.g. "1.2mb/s", in upper case like the sizes.
     */
    public static String formatSpeedText(String speed) {
        return TextUtils.isEmpty(speed) ? "" : speed.toUpperCase(Locale.ROOT);
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. It uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Scheme and authority of a url without a trailing slash, e.g. "http://a.com:8080" for
     * "http://a.com:8080/v/index.m3u8"; "" when the url has no scheme.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) return "";
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return pathStart < 0 ? url : url.substring(0, pathStart);
    }

    /**
     * Colours every match of the keyword in the view's text, ignoring case.
     */
    public static void highlightKeyword(TextView content, String keyword, int color) {
        if (content == null || TextUtils.isEmpty(content.getText()) || TextUtils.isEmpty(keyword)) {
            return;
        }
        // The text is copied as a plain string, so spans already on the view's text are dropped
        // and only the new colours remain.
        SpannableString spannable = new SpannableString(content.getText().toString());
        // Pattern.quote makes regex characters in the keyword match literally, so "c++" matches
        // only "c++".
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(spannable);
        // find resumes after each match, so matches never overlap: "aa" in "aaa" is coloured once.
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannable);
    }
}
