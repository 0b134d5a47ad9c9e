/*
 * Caches screen and system-bar measurements in static fields and fills each one from the Context's
 * resources the first time it is asked for. One screen query fills both the short side and the
 * long side. The status bar height first comes from the public android dimen looked up by name,
 * with reflection on the internal dimen class as the fallback. The navigation bar height is read
 * only when the device is judged to have a bar, a judgement SystemBarTintManager.navBarOverride
 * can override. The class also stores a soft keyboard height through LabSp.
 */
package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import com.galvivo.utils.cache.LabSp;

public class SystemProperty {
    /**
     * 0 means not yet measured; either side's getter fills both fields together.
     */
    private static int screenShortSide = 0;
    private static int screenLongSide = 0;
    /**
     * -1 means not computed. The status bar height is fetched again while it is 0 or less, but a
     * navigation bar result of 0 is cached for good.
     */
    private static int statusBarHeight = -1;
    private static int navigationBarHeight = -1;

    public SystemProperty() {
    }

    public static void saveSoftKeyboardHeight(Context context, int softKeyboardHeight) {
        // Stored under a fixed key in LabSp; nothing in this class reads it back.
        LabSp.getInstance(context).putInt("kg_soft_keyboard_window_height", softKeyboardHeight);
    }

    public static int getNavigationBarHeight(Context ctx) {
        if(navigationBarHeight < 0) {
            navigationBarHeight = calcNavigationBarHeight(ctx);
        }

        return navigationBarHeight;
    }

    public static int getScreenLongSide(Context ctx) {
        // Taking min and max makes the result the same in either orientation; for example,
        // 2340x1080 in landscape still gives a long side of 2340. A null ctx with nothing cached
        // returns 0.
        if(screenLongSide == 0 && ctx != null) {
            int displayWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = ctx.getResources().getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(displayWidth, displayHeight);
            screenLongSide = Math.max(displayWidth, displayHeight);
        }

        return screenLongSide;
    }

    public static int getScreenShortSide(Context ctx) {
        if(screenShortSide == 0 && ctx != null) {
            int displayWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = ctx.getResources().getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(displayWidth, displayHeight);
            screenLongSide = Math.max(displayWidth, displayHeight);
        }

        return screenShortSide;
    }

    public static int getStatusBarHeight(Context ctx) {
        if(statusBarHeight <= 0) {
            // Uses the public android dimen; the result is 0 when the name cannot be resolved.
            statusBarHeight = getDimenPixelSizeByName(ctx.getResources(), "status_bar_height");
        }

        if(statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightInternal(ctx);
        }

        return statusBarHeight;
    }

    public static int getStatusBarHeightInternal(Context ctx) {
        int statusBarHeight = 0;

        try {
            // Reflection reads the resource id held in the internal dimen field, and the id is
            // then turned into pixels. Any failure is printed and gives 0.
            Class<?> resourceC = Class.forName("com.android.internal.R$dimen");
            Object ob = resourceC.newInstance();
            int height = Integer.parseInt(resourceC.getField("status_bar_height").get(ob).toString());
            statusBarHeight = ctx.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private static boolean hasNavigationBar(Context ctx) {
        boolean hasNavigationBar = false;
        Resources rs = ctx.getResources();
        // When this android bool exists, navBarOverride "1" forces no bar and "0" forces a bar;
        // any other value keeps the resource's value.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            if("1".equals(SystemBarTintManager.navBarOverride)) {
                hasNavigationBar = false;
            } else if("0".equals(SystemBarTintManager.navBarOverride)) {
                hasNavigationBar = true;
            }
        } else {
            // Without the resource, a device with no permanent menu key is taken to have a
            // navigation bar.
            hasNavigationBar = !ViewConfiguration.get(ctx).hasPermanentMenuKey();
        }

        return hasNavigationBar;
    }

    private static int calcNavigationBarHeight(Context ctx) {
        int navigationBarHeight = 0;
        Resources rs = ctx.getResources();
        // Below API 14, or with no bar, the height is 0.
        if(Build.VERSION.SDK_INT >= 14 && hasNavigationBar(ctx)) {
            navigationBarHeight = getDimenPixelSizeByName(rs, "navigation_bar_height");
        }

        return navigationBarHeight;
    }

    private static int getDimenPixelSizeByName(Resources rs, String name) {
        int id0 = rs.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which maps to a height of 0.
        return id0 > 0?rs.getDimensionPixelSize(id0):0;
    }
}
