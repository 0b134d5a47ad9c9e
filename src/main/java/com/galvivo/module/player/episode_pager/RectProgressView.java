/*
 * A view that, while progressEnabled is true, draws a filled pie wedge in a translucent colour
 * over itself, shaped through RoundLayoutHelper. Each draw moves the shown value currentProgress
 * 0.02 toward progressTarget and invalidates again, so the view keeps redrawing until the shown
 * value is within one step of the target.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

public class RectProgressView extends View {

    private Paint paint;
    private RoundLayoutHelper roundHelper;

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * progressTarget is where the animation is heading; currentProgress is the drawn value, kept
     * within 0 to 1.
     */
    private float progressTarget = 0.5f;
    private float currentProgress = 0;
    private float progressStep = 0.02f;
    private boolean animating = true;
    private float progress;
    private int color = Color.BLUE;

    private void init(AttributeSet attrs) {
        roundHelper = new RoundLayoutHelper(true);
        roundHelper.readAttributes(getContext(), attrs);
        Color.parseColor("#00000000");
        color = Color.parseColor("#30fcaa01");
        DensityUtil.dpToPx(1f);
        setProgress(0);
        invalidate();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public boolean progressEnabled = false;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Empty override, so calls to setBackgroundColor have no effect on this view.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        roundHelper.beginLayer(canvas);
        super.onDraw(canvas);
        // While disabled, nothing is drawn and stepAnimation is not called, so the shown value
        // stays where it was until progress is enabled again.
        if (!progressEnabled) return;
        drawProgress(canvas);
        roundHelper.draw(canvas);
        stepAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.setSize(w, h);
    }

    private void drawProgress(Canvas canvas) {
        // Enlarges the arc's oval past the view on every side so the wedge can cover the corners.
        // For 100x60, dv is 80 and the oval runs from (-80,-80) to (180,140); for a square view dv
        // is 0 and the oval is inscribed.
        int dv = Math.abs(getHeight() - getWidth()) * 2;
        // Starts at 12 o'clock and sweeps counter-clockwise over the part still remaining:
        // progress 0 fills a full disc, 0.25 sweeps 270 degrees, and 1 draws nothing.
        canvas.drawArc(new RectF(-dv, -dv, getWidth() + dv, getHeight() + dv /*left, top, right, bottom*/), -90, -360 * (1f - currentProgress), true, paint);
    }

    public void setProgressEnable(boolean enable) {
        progressEnabled = enable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets both the reported progress and the animation target and restarts the animation; the
     * drawn value then catches up over later draws.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        animating = true;
        progressTarget = progress;
        invalidate();
    }

    public void stepAnimation() {
        if (animating) {
            float direc = progressTarget - currentProgress;
            // Moves one fixed step per draw, e.g. from 0 to a target of 0.5 takes about 25 draws,
            // and clamps the result to the range 0 to 1.
            if (Math.abs(direc) >= progressStep) {
                if (direc > 0) {
                    currentProgress += progressStep;
                } else {
                    currentProgress -= progressStep;
                }
                if (currentProgress > 1) {
                    currentProgress = 1;
                }
                if (currentProgress < 0) {
                    currentProgress = 0;
                }
            } else {
                // Stops once the gap is below one step, so the drawn value can differ from the
                // target by up to 0.02.
                animating = false;
            }
            invalidate();
        }
    }
}
