/*
 * Star rating view. Drawing fits starCount stars side by side in squares sized to the smaller of
 * the height and the width share. A star is filled when its index is below the rounded rating.
 * With a listener set, lifting a finger sets the rating from the touch's horizontal position and
 * reports it.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of starCount stars filled up to star; when a listener is set, a touch picks the rating.
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChanged(float star);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Five stars unless changed; the setter keeps it at least 1.
     */
    private int starCount = 5;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarCount(int starCount) {
        this.starCount = Math.max(1, starCount);
        invalidate();
    }

    public void setStar(float star) {
        // Clamped to 0..starCount.
        this.star = Math.max(0, Math.min(starCount, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, the bar is display only and touches get the default handling.
        if (onRatingChangeListener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Rounds up from the touch position: width 500, 5 stars and x 230 give 2.3, so 3
            // stars. Touches past the edges are clamped by setStar.
            setStar((float) Math.ceil(event.getX() / getWidth() * starCount));
            onRatingChangeListener.onRatingChanged(star);
        }
        // Returning true for every event, including the down, keeps the gesture coming so the up
        // event arrives.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star gets a square: a 500 by 60 view with 5 stars uses squares of 60, not 100.
        float size = Math.min(getHeight(), getWidth() / (float) starCount);
        for (int i = 0; i < starCount; i++) {
            // Rounded, so a rating of 2.5 fills 3 stars and 2.4 fills 2.
            paint.setColor(i < Math.round(star) ? 0xffffb400 : 0xffdddddd);
            // Stars are centred in their square along the top edge, starting from the left.
            canvas.drawPath(starPath(i * size + size / 2, size / 2, size / 2), paint);
        }
    }

    /**
     * Builds a five-point star from ten points every 36 degrees, starting at the top. Even points
     * sit on the full radius and odd points on 0.4 of it.
     */
    private static Path starPath(float cx, float cy, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
