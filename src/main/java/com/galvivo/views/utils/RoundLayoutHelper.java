/*
 * Draws the four corner areas that lie outside a rounded-rectangle outline, so a host view's
 * content looks rounded. In clip-out mode the fill paint uses DST_OUT inside a layer saved by
 * beginLayer, so the corners are erased from the content and draw restores the layer; otherwise
 * the corners are painted over in color. The host calls readAttributes once, setSize on each size
 * change, then beginLayer before and draw after its own drawing. Corner paths stay cached until
 * setSize clears them.
 */
package com.galvivo.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galvivo.views.R;

/**
 * 圆角布局帮助类
 */
public class RoundLayoutHelper {
    /**
     * 裁剪,或者圆角绘制
     */
    private final boolean clipOut;

    /**
     * A value of 0 draws each corner with its own radius; any other value makes draw use half the
     * width for all four.
     */
    private int type = 0;

    /**
     * 左上，右上，左下，右下圆角
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * draw paint fill color
     */
    public int color = 0xFFFFFFFF;

    /**
     * Paint for the corner shapes; its color is reset from color on every draw.
     */
    private Paint fillPaint;

    private Paint layerPaint;

    private int height;

    private int width;

    private RectF bounds;

    /**
     * Cached corner shapes, built on first draw and cleared by setSize.
     */
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;

    public RoundLayoutHelper(boolean isDraw) {
        clipOut = isDraw;
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        // Built once the height is known; with height 0 nothing is drawn, and the build is tried
        // again on the next draw.
        if (bottomLeftRadius > 0 && bottomLeftPath == null) {
            int h = getHeight();
            if (h > 0) {
                bottomLeftPath = new Path();
                bottomLeftPath.moveTo(0, h - bottomLeftRadius);
                bottomLeftPath.lineTo(0, h);
                bottomLeftPath.lineTo(bottomLeftRadius, h);
                // The arc runs from the bottom point to the left point of the corner circle,
                // closing the wedge between the square corner and the curve.
                bottomLeftPath.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90);
                bottomLeftPath.close();
            }
        }
        if (bottomLeftPath != null) {
            canvas.drawPath(bottomLeftPath, fillPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0 && bottomRightPath == null) {
            int h = getHeight();
            int w = getWidth();
            if (h > 0 && w > 0) {
                bottomRightPath = new Path();
                bottomRightPath.moveTo(w - bottomRightRadius, h);
                bottomRightPath.lineTo(w, h);
                bottomRightPath.lineTo(w, h - bottomRightRadius);
                bottomRightPath.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90);
                bottomRightPath.close();
            }
        }
        if (bottomRightPath != null) {
            canvas.drawPath(bottomRightPath, fillPaint);
        }
    }

    private void drawAllCorners(Canvas canvas) {
        // Integer division: a width of 101 gives radius 50 for every corner, overwriting the
        // stored radii.
        topLeftRadius = getWidth() / 2;
        topRightRadius = getWidth() / 2;
        bottomLeftRadius = getWidth() / 2;
        bottomRightRadius = getWidth() / 2;
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // Refreshed on each draw, so a direct write to the public color field still takes effect.
        fillPaint.setColor(color);
        // Unlike the other corners, this shape needs no size, so it is built even before setSize.
        if (topLeftRadius > 0 && topLeftPath == null) {
            topLeftPath = new Path();
            topLeftPath.moveTo(0, topLeftRadius);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(topLeftRadius, 0);
            // With radius 20 the arc runs on the oval 0..40 from (20,0) back to (0,20), so only
            // the sliver outside the curve is filled.
            topLeftPath.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            topLeftPath.close();
        }
        if (topLeftPath != null) {
            canvas.drawPath(topLeftPath, fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0 && topRightPath == null) {
            int w = getWidth();
            if (w > 0) {
                topRightPath = new Path();
                topRightPath.moveTo(w - topRightRadius, 0);
                topRightPath.lineTo(w, 0);
                topRightPath.lineTo(w, topRightRadius);
                topRightPath.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 0, -90);
                topRightPath.close();
            }
        }
        if (topRightPath != null) {
            canvas.drawPath(topRightPath, fillPaint);
        }
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundViewLayout);
            // The shared radius is the fallback for each corner attribute left unset.
            float radius = a.getDimension(R.styleable.RoundViewLayout_round_view_radius, 0);

            topLeftRadius = a.getDimension(R.styleable.RoundViewLayout_round_view_topLeftRadius, radius);
            topRightRadius = a.getDimension(R.styleable.RoundViewLayout_round_view_topRightRadius, radius);
            bottomLeftRadius = a.getDimension(R.styleable.RoundViewLayout_round_view_bottomLeftRadius, radius);
            bottomRightRadius = a.getDimension(R.styleable.RoundViewLayout_round_view_bottomRightRadius, radius);
            type = a.getInt(R.styleable.RoundViewLayout_round_view_type, 0);
            color = a.getColor(R.styleable.RoundViewLayout_view_draw_paint_color, color);
            a.recycle();
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears destination pixels where the corner shapes are drawn, so the fill color's
        // alpha sets how much is erased.
        if (clipOut) {
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
        bounds = new RectF();
    }

    public void beginLayer(Canvas canvas) {
        if (clipOut) {
            // Must pair with draw, whose restore closes this layer; before setSize the bounds are
            // empty.
            canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public int getWidth() {
        return width;
    }

    public void setColor(int draw_fill_color) {
        color = draw_fill_color;
        if (fillPaint != null) {
            fillPaint.setColor(draw_fill_color);
        }
    }

    public void draw(Canvas canvas) {

        if (type == 0) {
            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);
        } else {
            drawAllCorners(canvas);
        }

        if (clipOut) {
            canvas.restore();
        }
    }

    /**
     * Cached paths depend on the size, so they are dropped and rebuilt on the next draw;
     * readAttributes must run first because it creates bounds.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        bottomRightPath = null;
        bottomLeftPath = null;
        topRightPath = null;
        topLeftPath = null;
        bounds.set(0, 0, w, h);
    }


    public int getHeight() {
        return height;
    }

    /**
     * Paths already built keep their old radii until setSize clears them.
     */
    public void setRadii(float tl, float tr, float bl, float br) {
        topLeftRadius = tl;
        topRightRadius = tr;
        bottomLeftRadius = bl;
        bottomRightRadius = br;
    }
}
