/*
 * Assorted app-level helpers: dp conversion and screen size, passed on to UIUtils, DensityUtil and
 * ScreenUtils; the soft keyboard and clipboard; opening urls; the package's version data; a locale
 * code; a lasting device id; and checks on url types. Most methods just forward their call. The
 * one piece of state is the device id kept in DefaultSPTools under KEY_UNICODE, which getUnicode
 * makes once and getClientId returns.
 */
package com.galvivo.utils.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.Locale;
import java.util.UUID;

public class CommonUtils {
    /**
     * The preference key of the device id. Changing it would give every device a new id.
     */
    private static final String KEY_UNICODE = "device_unicode";

    public static boolean isEmpty(String str) {
        // True for null as well as for "".
        return TextUtils.isEmpty(str);
    }

    public static int dp2px(Context context, int dp) {
        return UIUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return UIUtils.dpToPx(context, dp);
    }

    /**
     * With the display density of the system resources, for callers without a context.
     */
    public static int dp2px(int dp) {
        // Differs from dp2px(Context, int) only in where the density comes from.
        return DensityUtil.dp2px(dp);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A null view (e.g. a fragment without one) is a no-op.
     */
    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getWindowToken is null for a view not attached to a window, and then nothing is
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and each copy replaces the primary clip before it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Opens the url with whatever the system offers for it (a browser for http, the app itself for
     * its own schemes). An empty url is ignored.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        // Uri.parse does not validate, so a malformed url only shows up when an activity is looked
        // up for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        IntentUtils.startActivity(context, intent);
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * The versionCode of the app's own package; 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 (P) on, and older devices read the int
            // versionCode widened to long: versionCode 120 gives 120.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The device's language with its country, e.g. "zh_CN", or the language alone ("en").
     */
    public static String getLanguageCode(Context context) {
        // Configuration.locale is the primary locale, so on a device with several languages only
        // the first is used.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // English in the US gives "en_US", and a locale with no country gives just the language,
        // with no underscore.
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /**
     * A random id made on first use and kept in the app's preferences, so the device keeps it.
     */
    public static synchronized String getUnicode() {
        // "" is the default so that a missing id and an empty stored id are both treated as not
        // yet made.
        String unicode = DefaultSPTools.getInstance().getString(KEY_UNICODE, "");
        // The method is synchronized so that two first callers cannot each make and store a
        // different id.
        if (TextUtils.isEmpty(unicode)) {
            // A UUID without its four hyphens gives 32 hex characters.
            unicode = UUID.randomUUID().toString().replace("-", "");
            DefaultSPTools.getInstance().putString(KEY_UNICODE, unicode);
        }
        return unicode;
    }

    /**
     * The id the update service knows this client by: the device's unicode.
     */
    public static String getClientId(Context context) {
        return getUnicode();
    }

    /**
     * A unique file name without extension.
     */
    public static String newFileName() {
        // Same 32-hex form as the device id, but new on every call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * m3u8 playlists are recognised by ".m3u8" anywhere in the url, in any case.
     */
    public static boolean isM3u8(String url) {
        // Locale.ROOT keeps lower-casing independent of the device language. A ".m3u8" in the
        // query also matches, so "a.mp4?list=x.M3U8" counts.
        return url != null && url.toLowerCase(Locale.ROOT).contains(".m3u8");
    }

    /**
     * An http(s) stream the player opens itself (an m3u8 playlist), which needs no offline download.
     */
    public static boolean isDirectPlayUrl(String url) {
        // "http" also covers "https", while an m3u8 url with any other scheme, such as a local
        // file, gives false.
        return url != null && url.startsWith("http") && isM3u8(url);
    }

    /**
     * Nothing in the app's code says what this prepares; it changes nothing.
     */
    public static void setupContext(Context context, int mode) {
    }

    /**
     * Nothing in the app's code says what this prepares; it changes nothing.
     */
    public static void prepareWebView(Context context, int mode) {
    }
}
