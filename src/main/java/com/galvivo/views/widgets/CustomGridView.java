/*
 * Grid container that measures every child to exactly one cell width and stacks full rows. The
 * height of each row is its tallest child. onLayout repeats the measure pass's column and row
 * arithmetic from the measured sizes, so positions match the measured height.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid of rawCount columns; each cell's height is its width times
 * gridRate (0 keeps the child's own height).
 */
public class CustomGridView extends ViewGroup {

    /**
     * The setter keeps this at least 1, so the cell-width division never divides by zero.
     */
    private int rawCount = 1;
    /**
     * Zero or negative lets children choose their own height.
     */
    private float gridRate;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRawCount(int rawCount) {
        this.rawCount = Math.max(1, rawCount);
        requestLayout();
    }

    public void setGridRate(float gridRate) {
        this.gridRate = gridRate;
        requestLayout();
    }

    /**
     * Same effect as reset; both remove every child.
     */
    public void clearItems() {
        removeAllViews();
    }

    public void reset() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: a 1000 px width with no padding and 3 columns
        // gives cells of 333, leaving 1 px unused.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / rawCount;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a 333 px cell with gridRate 0.75 gets an exact height of 249, since 249.75
            // is truncated.
            int childHeightSpec = gridRate > 0
                    ? MeasureSpec.makeMeasureSpec((int) (cellWidth * gridRate), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends at its last column or at the last child. With 7 children and 3 columns,
            // rows close at children 2, 5 and 6, so the short last row still counts.
            if (i % rawCount == rawCount - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // The height spec is not consulted; height is the sum of row heights plus vertical
        // padding.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / rawCount;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column is the child index modulo rawCount, and each column starts at a whole
            // multiple of the cell width.
            int left = getPaddingLeft() + (i % rawCount) * cellWidth;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Only full rows move top down; a short last row needs no further offset.
            if (i % rawCount == rawCount - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
