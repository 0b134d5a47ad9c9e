/*
 * Draws a square border for a QR code in which only the corners show. A light gray stroke is drawn
 * around the clip bounds, then white strokes cover the middle of each edge, leaving corner arms 10
 * dp long. Stroke width is 4 dp, from DensityUtil.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.utils.utils.DensityUtil;

public class QrcodeCornerDrawable extends Drawable {


    private Paint paint;
    private int unit = 1;

    public QrcodeCornerDrawable() {
        unit = DensityUtil.dp2px(1.0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(unit * 4);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Uses the canvas clip bounds, not the drawable's getBounds.
        Rect rect = canvas.getClipBounds();
        paint.setColor(0xffdddddd);
        canvas.drawRect(rect, paint);
        // With unit 3 on a 0-200 clip, the white runs from 30 to 170, so gray corner arms of 30 px
        // stay visible.
        float length = 10 * unit;
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(Color.WHITE);
        // Top and left lines sit at 0, so half their stroke falls outside the canvas. Right and
        // bottom lines are moved in by half a stroke so the whole stroke shows.
        canvas.drawLine(rect.left + length, 0, rect.right - length,0, paint);
        canvas.drawLine(rect.left + length, rect.bottom - strokeWidth/2, rect.right - length,rect.bottom - strokeWidth/2, paint);
        canvas.drawLine(0, rect.top + length, 0,rect.bottom - length, paint);
        canvas.drawLine(rect.right - strokeWidth/2, rect.top + length, rect.right - strokeWidth/2,rect.bottom - length, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as transparent to the drawable framework.
        return PixelFormat.TRANSPARENT;
    }
}
