/*
 * Image view whose drawing is clipped to a rounded rectangle by an outline provider.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to rounded corners.
 */
public class CustomRoundImageView extends AppCompatImageView {

    public CustomRoundImageView(Context context) {
        this(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp radius turned into pixels once; a density of 3 gives 24 px.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size each time the outline is asked for, so the rounding
                // follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape shadows; with it, the content is clipped to
        // the rounded rectangle.
        setClipToOutline(true);
    }
}
