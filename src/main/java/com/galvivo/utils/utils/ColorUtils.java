/*
 * Picks a placeholder color for a key by hashing the key into an index in a palette. It caches one
 * ColorDrawable per color value, so keys that land on the same color share an instance. It also
 * rates a color as dark from its weighted brightness, and setColors replaces the palette.
 */
package com.galvivo.utils.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galvivo.utils.encrypt.Md5Utils;

import java.util.HashMap;

public class ColorUtils {
    private static HashMap<Integer, Drawable> drawableCache = new HashMap<>();
    private static int[] colors = new int[]{-4864057, -5453872, -6447195, -6771284, -5787212,
            -8419694, -3689304, -3159611, -2105376, -8755356, -2781342};

    public static Drawable getDrawableByKey(String key) {
        // A null or empty key is hashed as "0", so some color is always chosen.
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }
        int idx = 0;
        // With a single-color palette, index 0 is used and no hash is computed; otherwise the same
        // key always maps to the same index.
        if (colors.length > 1) {
            byte[] codeBs = Md5Utils.md5(key).getBytes();
            idx = codeBs[0] % colors.length;
        }
        int color = colors[idx];
        // The cache key is the color itself, so drawables stay valid after setColors swaps the
        // palette.
        if (drawableCache.containsKey(color)) {
            return (ColorDrawable) drawableCache.get(color);
        }
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(color);
        drawableCache.put(color, colorDrawable);
        return colorDrawable;
    }

    public static void setColors(int[] colors) {
        ColorUtils.colors = colors;
    }


    public static boolean isDarkColor(int color) {
        // Weighted brightness 0.299R + 0.587G + 0.114B over 255, inverted. Pure red gives 1 -
        // 0.299 = 0.701, which is 0.5 or more, so it counts as dark.
        double dark = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (dark < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }
}
