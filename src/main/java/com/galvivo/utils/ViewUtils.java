/*
 * Static view helpers that switch the fullscreen, hide-navigation and immersive-sticky system UI
 * flags, change layout params in place, and visit a view tree depth first.
 */
package com.galvivo.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void showSystemUi(View view) {
        // Only these three flags are cleared; every other bit of the current visibility is kept.
        int visibility = view.getSystemUiVisibility();
        visibility = visibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility = visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so it is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        view.setSystemUiVisibility(visibility);
    }

    public static void hideSystemUi(View view) {
        int visibility = view.getSystemUiVisibility();
        visibility = visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        view.setSystemUiVisibility(visibility);
    }

    public static void setHeight(View view, int height) {
        // The view must already have layout params; the existing object is edited and set back so
        // the change requests a new layout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast throws unless the view's layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    /**
     * Visits the view and then every view below it, depth first.
     */
    public static void traverseViews(View view, OnViewVisitor visitor) {
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverseViews(group.getChildAt(i), visitor);
            }
        }
    }

    public interface OnViewVisitor {
        void visit(View view);
    }
}
