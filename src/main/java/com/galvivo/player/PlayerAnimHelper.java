/*
 * Shows or hides one view with AnimUtils fades and keeps its visibility flag in step.
 */
package com.galvivo.player;

import android.view.View;

import com.galvivo.anim.AnimUtils;

/**
 * Shows and hides player overlays with the app's fade animations.
 */
public class PlayerAnimHelper {

    public static void animateVisibility(final View view, boolean visible) {
        if (visible) {
            // Made visible before the show animation starts, so the animation has a view to draw.
            view.setVisibility(View.VISIBLE);
            AnimUtils.showAnim(view, null);
        } else {
            AnimUtils.hideAnim(view, new AnimUtils.AnimListener() {
                @Override
                public void onAnimEnd(View v) {
                    // Set to GONE only when the hide animation ends, so the view fades before it
                    // gives up its space.
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
