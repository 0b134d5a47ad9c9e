/*
 * Narrows the base controller by hiding its top bar once the base views are set up, and reports
 * its own controller type.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.view.View;

/**
 * Plain controller for list players: play/pause, progress and loading, no top bar buttons.
 */
public class PlayerControllerSampleImpl extends PlayerControllerImpl {

    public PlayerControllerSampleImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setViewVisibility(topLayout, View.GONE);
        // Hidden before the field is cleared, since afterwards the view can no longer be reached
        // through topLayout.
        topLayout = null;
    }

    @Override
    public int getControllerType() {
        return 1;
    }
}
