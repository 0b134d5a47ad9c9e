/*
 * Bar view that paints one filled rectangle from the left edge, as wide as percent of its width.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar filled from the left to percent (0..100).
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 0..100 scale, unlike ProgressCircleView's 0..1.
     */
    private float percent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a default; setColor replaces it.
        paint.setColor(0xffe9463c);
    }

    public void setPercent(float percent) {
        // Clamped, so 150 draws a full bar and negatives draw nothing.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 400 and percent 25 fill 100 px.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
