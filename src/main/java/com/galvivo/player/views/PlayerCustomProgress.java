/*
 * Draws the position thumb of a player progress bar: init sets this view's colours and stroke
 * width before the base setup runs, and drawProgress paints a translucent outer circle and a
 * smaller solid thumb at the current progress point.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class PlayerCustomProgress extends LayoutProgress {


    public PlayerCustomProgress(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        bgColor = 0x5F000000;
        progressColor = 0x00FFFFFF;
        bufferColor = 0x9F0498FF;
        thumbColor = 0xEF0498FF;
        strokeWidth = 6;
        super.init();
    }

    @Override protected void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // Progress scales the track width, so bounds 200 px wide at progress 0.25 put the thumb 50
        // px from the left edge.
        int progWidth = (int) ((bounds.right - bounds.left) * progress);

        // The outer circle has twice the thumb's radius and is drawn first, so the thumb paints
        // over it.
        paint.setColor(0x7F0498FF);
        canvas.drawCircle(bounds.left + progWidth,
                bounds.centerY(), radius * 8,
                paint);

        paint.setColor(thumbColor);
        canvas.drawCircle(bounds.left + progWidth,
                bounds.centerY(), radius * 4,
                paint);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
