/*
 * Singleton that links the detail activity, its layout, fragment and player view, and applies a
 * screen type to them. attach must run before setScreenType or applyWindowFlags, which use
 * activity, playerView and fragment without null checks; release clears these references.
 * setScreenType stores the type, switches the layout's system UI area, requests the matching
 * orientation, sets the window's fullscreen and cutout flags, then tells the fragment.
 * MaxVideoPlayerView reads the stored type as its own.
 */
package com.galvivo.module.player.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.PlayerDetailFragment;
import com.galvivo.module.player.PlayerDetailLayout;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.utils.ViewUtils;

public class PlayerDetailUIManager {

    private PlayerDetailFragment fragment;
    private PlayerDetailLayout layout;

    private Activity activity;
    private MaxVideoPlayerView playerView;
    /**
     * Null until attach sets MIN_SCREEN_PORTRAIT; release leaves it unchanged.
     */
    private ScreenType screenType ;

    private static PlayerDetailUIManager instance;

    private PlayerDetailUIManager() {

    }

    public static PlayerDetailUIManager getInstance() {
        // The lock is taken on every call, not only on first creation.
        synchronized (PlayerDetailUIManager.class) {
            if (instance == null) {
                instance = new PlayerDetailUIManager();
            }
        }

        return instance;
    }

    /**
     * Null before attach; showSystemUi and hideSystemUi catch and ignore any exception this leads
     * to.
     */
    private Window getWindow() {
        if (activity == null) {
            return null;
        }
        return activity.getWindow();
    }

    public void attach(PlayDetailActvity activity, PlayerDetailLayout layout) {
        this.activity = activity;
        this.layout = layout;
        this.fragment = layout.detailFragment;
        this.playerView = layout.videoPlayer;
        this.screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    }

    /**
     * Used for the small portrait mode: makes the layout's system UI area visible and reapplies
     * the player height.
     */
    public void showSystemUi() {
        try {
            ViewUtils.hideSystemUi(getWindow().getDecorView());
            layout.setSystemUiVisibility(View.VISIBLE);
            layout.applyPlayerHeight();
        } catch (Exception e) {

        }
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void release() {
        activity = null;
        fragment = null;
        layout = null;
        playerView = null;
    }

    /**
     * Used for both full-screen modes: hides the layout's system UI area and resets its layout
     * params.
     */
    public void hideSystemUi() {
        try {
            ViewUtils.showSystemUi(getWindow().getDecorView());
            layout.setSystemUiVisibility(View.INVISIBLE);
            layout.resetLayoutParams();
        } catch (Exception e) {

        }
    }

    /**
     * Full-screen types make the view match its parent's height, set FLAG_FULLSCREEN and, on API
     * 28 and later, allow drawing into short-edge cutouts. MIN_SCREEN_PORTRAIT clears the flag and
     * restores the default cutout mode, but leaves the view height as it is.
     */
    public void applyWindowFlags(View view, ScreenType screenType) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE || screenType == ScreenType.FULL_SCREEN_PORTRAIT) {


            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {


            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
        }
        // A changed cutout mode takes effect only once the attributes are set on the window again.
        activity.getWindow().setAttributes(windowParams);
    }


    /**
     * Example: FULL_SCREEN_LANDSCAPE hides the system UI area, requests landscape and makes
     * playerView full height; a type outside the three still requests portrait. The fragment is
     * told last, after the new type is stored and applied.
     */
    public void setScreenType(ScreenType screenType) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        this.screenType = screenType;

        if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            hideSystemUi();
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            hideSystemUi();
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            showSystemUi();
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        activity.setRequestedOrientation(orientation);
        applyWindowFlags(playerView, screenType);
        fragment.onScreenChanged(screenType);
    }


    public void onConfigurationChanged(Configuration newConfig) {
    }

}
