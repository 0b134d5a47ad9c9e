package com.galvivo.utils;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    public static void showSystemUi(View view) {
        int visibility = view.getSystemUiVisibility();
        // Clearing these flags shows the navigation and status bars again.
        visibility = visibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility = visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        view.setSystemUiVisibility(visibility);
    }

    public static void hideSystemUi(View view) {
        int visibility = view.getSystemUiVisibility();
        // Immersive sticky needs API 19; on older releases only hide and fullscreen are set.
        visibility = visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(visibility);
    }
}
