/*
 * A progress bar that sets its own default colors and stroke width, then draws only a thumb at the
 * progress position. It draws two concentric circles of radius 8 and 4 dp in the same color over
 * the center line of progressRect.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galvivo.player.views.LayoutProgress;

public class PlayerCustomProgress extends LayoutProgress {

    public PlayerCustomProgress(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    public PlayerCustomProgress(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public PlayerCustomProgress(Context ctx) {
        super(ctx);
    }

    @Override
    protected void applyDefaults() {
        // The fields are set before super.applyDefaults so the base class sees these values.
        backgroundColor = 0x55ffffff;
        progressColor = -1;
        bufferColor = -1;
        thumbColor = -1;
        strokeWidth = 8;
        super.applyDefaults();
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        RectF rect = progressRect;
        // seekTime holds a pixel offset, not a time: progress 0.25 on a 400 px rect gives 100.
        int seekTime = (int) (progress * (rect.right - rect.left));

        paint.setColor(0xffffffff);
        canvas.drawCircle(progressRect.left + seekTime, progressRect.centerY(), (float) (density * 8), paint);

        paint.setColor(0xffffffff);
        canvas.drawCircle(progressRect.left + seekTime, progressRect.centerY(), (float) (density * 4), paint);
    }
}
