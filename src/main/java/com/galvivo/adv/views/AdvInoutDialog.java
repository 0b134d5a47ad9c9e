/*
 * Shows the interstitial ad of position 10, key config.adv.10, over the given activity.
 */
package com.galvivo.adv.views;

import android.app.Activity;

/**
 * The ad shown when the user comes back into the app.
 */
public class AdvInoutDialog {
    private static final int POSITION = 10;

    public static void show(Activity activity) {
        AdvInterstitialDialog.show(activity, POSITION);
    }
}
