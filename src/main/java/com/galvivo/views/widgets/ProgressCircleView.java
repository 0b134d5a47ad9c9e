/*
 * Circular progress view: each draw paints a full grey track ring, then an arc on top from twelve
 * o'clock, swept clockwise in proportion to percent. The stroke scales with the view width, and
 * the arc colour depends on progressType.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to percent (0..1); progress type -1 (failed) draws it in red.
 */
public class ProgressCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;
    /**
     * 0 by default, which draws the normal colour; only -1 switches it.
     */
    private int progressType;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(float percent) {
        // Clamped, so 1.5 draws a full ring and -0.2 draws none.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A twelfth of the width, but never below 2 px: a width of 120 gives a 10 px stroke.
        float stroke = Math.max(2, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        // Inset by the full stroke on each side; at width 120 the ring's rectangle spans 10 to
        // 110.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0xffdddddd);
        // The track is drawn first, so the arc covers it.
        canvas.drawOval(bounds, paint);
        paint.setColor(progressType == -1 ? 0xffe9463c : 0xffff7200);
        // Starts at -90 degrees, the top. A percent of 0.25 sweeps 90 degrees, to the right side.
        canvas.drawArc(bounds, -90, 360 * percent, false, paint);
    }
}
