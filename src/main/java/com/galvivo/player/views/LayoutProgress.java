/*
 * Abstract progress bar view that draws a track, a buffered part and a played part across the
 * padded width and leaves the thumb to drawProgress. setProgress feeds it from playback, but is
 * ignored while a drag is in progress. onTouchEvent turns the finger's x position into a clamped
 * fraction, redraws it and passes each touch action to the OnSeekListener. Touch only works after
 * the first draw, because the bar bounds are computed in onDraw.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Player progress bar: a track, the buffered part and the played part, with the thumb drawn by
 * the subclass. Dragging it reports the picked fraction to the seek listener when enabled.
 */
public abstract class LayoutProgress extends View {

    /**
     * Told the fraction (0..1) the user drags to, with the touch action.
     */
    public interface OnSeekListener {
        void onSeek(int action, float progress);
    }

    /**
     * One paint reused for every shape; each drawing step sets its colour first.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected RectF bounds = new RectF();
    protected RectF progressRect = new RectF();
    protected float density;
    /**
     * Set to one dp in pixels by init.
     */
    protected float radius;
    /**
     * In dp: onDraw multiplies it by density.
     */
    protected float strokeWidth = 4;
    /**
     * Fraction 0..1 of the played part; every writer clamps it.
     */
    protected float progress;
    protected float bufferProgress;
    /**
     * Colours are ARGB ints whose high byte is alpha, so this is partly transparent black.
     */
    protected int bgColor = 0x5F000000;
    protected int progressColor = 0xFFFFFFFF;
    protected int bufferColor = 0x9FFFFFFF;
    protected int thumbColor = 0xFFFFFFFF;
    /**
     * Colour of the bar's track; 0 draws the track in bgColor. When set, bgColor fills the view.
     */
    protected int trackColor;
    /**
     * Colour of texts a subclass draws beside the bar.
     */
    protected int textColor = 0xFFFFFFFF;
    /**
     * Bar height in dp; 0 keeps strokeWidth.
     */
    protected int progressHeight;

    private boolean stopEnable = true;
    /**
     * True from a down or move until any other action, which blocks setProgress during that time.
     */
    private boolean dragging;
    private OnSeekListener seekListener;

    public LayoutProgress(Context context) {
        super(context);
        init();
    }

    public LayoutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Subclasses set their colours and stroke before calling this.
     */
    protected void init() {
        density = getResources().getDisplayMetrics().density;
        radius = density;
        setupStyle();
    }

    /**
     * Applies the style fields; subclasses set them before calling this.
     */
    protected void setupStyle() {
        if (progressHeight > 0) {
            // progressHeight, also in dp, replaces the stroke; progressHeight 2 gives a 2 dp bar.
            strokeWidth = progressHeight;
        }
    }

    protected abstract void drawProgress(Canvas canvas);

    /**
     * Whether the user may drag the bar to seek.
     */
    public void setStopEnable(boolean enable) {
        stopEnable = enable;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    /**
     * Ignored while the user drags, so the thumb stays under the finger.
     */
    public void setProgress(float progress, float buffer) {
        if (dragging) {
            return;
        }
        this.progress = clamp(progress);
        this.bufferProgress = clamp(buffer);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the bar's height in pixels: strokeWidth 4 at density 3 gives 6, so a 12 px bar is
        // centred vertically.
        float half = strokeWidth * density / 2;
        // bounds is also what onTouchEvent maps the finger onto, so it is only valid after the
        // first draw.
        bounds.set(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());
        progressRect.set(bounds.left, bounds.centerY() - half, bounds.right, bounds.centerY() + half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // With a track colour, bgColor fills the whole view and the bar's track is drawn in
        // trackColor; without one, only the bar is drawn, in bgColor.
        if (trackColor != 0) {
            canvas.drawRect(bounds, paint);
            paint.setColor(trackColor);
        }
        canvas.drawRect(progressRect, paint);
        paint.setColor(bufferColor);
        // Buffered part first so the played part paints over it: width 300, buffer 0.5 and
        // progress 0.2 give 150 px buffered with 60 px played on top.
        canvas.drawRect(progressRect.left, progressRect.top,
                progressRect.left + progressRect.width() * bufferProgress, progressRect.bottom, paint);
        paint.setColor(progressColor);
        canvas.drawRect(progressRect.left, progressRect.top,
                progressRect.left + progressRect.width() * progress, progressRect.bottom, paint);
        // The subclass draws last, so the thumb sits above all bar parts.
        drawProgress(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused when seeking is off or before the first draw, when the width is 0;
        // this also avoids dividing by zero below.
        if (!stopEnable || bounds.width() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        // With bounds left at 20 and width 200, a touch at x 120 gives 0.5; touches past either
        // end clamp to 0 or 1.
        progress = clamp((event.getX() - bounds.left) / bounds.width());
        // An up or cancel ends the drag, so later setProgress calls update the bar again.
        dragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        invalidate();
        if (seekListener != null) {
            // The listener hears every action, including the final up with the released fraction;
            // bufferProgress is not changed by touch.
            seekListener.onSeek(action, progress);
        }
        return true;
    }

    private static float clamp(float value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }
}
