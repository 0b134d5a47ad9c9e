/*
 * Frame layout that passes its size and drawing to a RoundLayoutHelper. Size changes are handed to
 * the helper, and each draw brackets the children between the helper's layer start and its own
 * draw.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvivo.views.utils.RoundLayoutHelper;

/**
 * A frame layout with rounded corners drawn by its RoundLayoutHelper.
 */
public class RoundFrameLayout extends FrameLayout {

    public RoundLayoutHelper roundHelper;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundHelper = new RoundLayoutHelper(true);
        // Reads the helper's settings from the same XML attributes as this view.
        roundHelper.readAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the helper's size in step with the view, ahead of the next draw.
        roundHelper.setSize(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn between beginLayer and draw, so the helper's drawing applies over
        // the finished children.
        roundHelper.beginLayer(canvas);
        super.dispatchDraw(canvas);
        roundHelper.draw(canvas);
    }
}
