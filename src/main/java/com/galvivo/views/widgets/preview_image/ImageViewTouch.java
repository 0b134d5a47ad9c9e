/*
 * The image matrix is made of two parts. baseMatrix fits the drawable into the view and is
 * recomputed whenever the frame or the drawable changes; drawMatrix holds the pinch zoom.
 * applyMatrix sets base followed by draw as the image matrix. onTouchEvent feeds the
 * ScaleGestureDetector, and while a pinch is going on or more than one finger is down it sends the
 * superclass a cancel, so a zoom is never taken as a click.
 */
package com.galvivo.views.widgets.preview_image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the picture preview: the picture is fitted into the view and can be zoomed by
 * pinching (1x to 4x, around the fingers); a plain tap still reaches the click listener.
 */
public class ImageViewTouch extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The total zoom held in drawMatrix, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped: scale 3 with factor 1.5 gives 4, so postScale applies
                // 4/3 around the fingers' focus point.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                drawMatrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                if (scale == 1f) {
                    // Back at 1x, reset removes any offset left by zooming around different focus
                    // points and returns exactly to the fitted view.
                    drawMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Layout calls setFrame when the bounds change, so the fit follows the view's size while
        // the user's zoom in drawMatrix is kept.
        boolean changed = super.setFrame(l, t, r, b);
        fitImage();
        return changed;
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts unzoomed.
        drawMatrix.reset();
        scale = 1f;
        fitImage();
    }

    /** Fits the picture into the view, centred, keeping its proportions. */
    private void fitImage() {
        // Without a drawable or before layout there is nothing to fit; setFrame calls this again
        // once there is a size.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        // The base is copied so that postConcat leaves baseMatrix unchanged.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(drawMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            // The cancel is made on a copy, so the caller's event keeps its action; the copy is
            // recycled after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
