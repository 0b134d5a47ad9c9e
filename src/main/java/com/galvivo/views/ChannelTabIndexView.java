/*
 * Draws a row of grey dots with a yellow pill marking the current tab, spread evenly across the
 * view's width. setMaxIndex and setCurrentIndex only store a value and invalidate. onDraw then
 * recomputes every position from the measured size, so nothing is cached between frames.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ChannelTabIndexView extends View {
    private Paint paint;
    private int currentIndex = 0;
    private int maxIndex;

    public ChannelTabIndexView(Context context) {
        super(context);
        initPaint();
    }

    public ChannelTabIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChannelTabIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // setMaxIndex stores its argument plus one. So setMaxIndex(3) gives maxIndex 4, a slot
        // width of w / 5 and dots at slots 1 to 4. Index 0 joins the first two dots.
        int unitWith = w / (maxIndex + 1);
        paint.setColor(0xFF656A7B);

        for (int i = 1; i < maxIndex + 1; i ++) {
            canvas.drawCircle(i * unitWith, h / 2, h / 2, paint);
        }

        // highlighted segment between the current and the next dot
        paint.setColor(0xFFFCAA01);
        // A stroke as wide as the view is tall, capped at both ends by circles of radius h / 2,
        // turns the segment into a rounded pill.
        paint.setStrokeWidth(h);
        canvas.drawLine((1 + currentIndex) * unitWith, h / 2,
                        (2 + currentIndex) * unitWith, h / 2, paint);
        canvas.drawCircle((1 + currentIndex) * unitWith, h / 2, h / 2, paint);
        canvas.drawCircle((2 + currentIndex) * unitWith, h / 2, h / 2, paint);
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex + 1;
        invalidate();
    }
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }
}
