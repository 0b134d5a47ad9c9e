/*
 * Lays out tab title views in a horizontal row and leaves all indicator drawing to a listener. The
 * pager's owner must forward its scroll callbacks to onPageScrolled, which stores the position and
 * offset and then redraws. dispatchDraw passes those values to the OnIndexDrawListener after the
 * titles are drawn, so the indicator lands on top of them.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of tab titles above a pager. A tap on a title goes to the OnTabClickListener; while the
 * pager scrolls, the OnIndexDrawListener draws the indicator for the current position.
 */
public class PagerTitleScroller<T extends PagerTitleView> extends LinearLayout {

    public interface OnTabClickListener<T extends PagerTitleView> {
        void onTabClick(T titleView);
    }

    public interface OnIndexDrawListener {
        void onIndexDraw(PagerTitleScroller titleScroller, Canvas canvas, int index,
                         float positionOffset, int positionOffsetPixels);
    }

    private OnTabClickListener<T> onTabClickListener;
    private OnIndexDrawListener onIndexDrawListener;
    /**
     * index, positionOffset and positionOffsetPixels hold the values from the last onPageScrolled
     * call; before any scroll they are all 0.
     */
    private int index;
    private float positionOffset;
    private int positionOffsetPixels;

    public PagerTitleScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setOnTabClickListener(OnTabClickListener<T> listener) {
        this.onTabClickListener = listener;
    }

    public void setOnIndexDrawListener(OnIndexDrawListener listener) {
        this.onIndexDrawListener = listener;
    }

    public void setTitleViews(List<T> titleViews) {
        removeAllViews();
        // Widths are based on the screen width, not this view's width: a percent of 0.25 on a 1080
        // px screen gives 270 px, and 0 or less means wrap content.
        int width = getResources().getDisplayMetrics().widthPixels;
        for (T titleView : titleViews) {
            float percent = titleView.getMeasureWidthPercent();
            LayoutParams params = new LayoutParams(percent > 0 ? (int) (width * percent) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A view can have only one parent and adding it to a second one throws, so a title
            // still inside another container is detached first.
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            addView(titleView, params);
            // Every title shares one click handler, which casts the clicked view back to T.
            titleView.setOnClickListener(this::onTitleClick);
        }
    }

    @SuppressWarnings("unchecked")
    private void onTitleClick(View view) {
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick((T) view);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.index = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skipped when there are no titles, so the listener always has at least one child to
        // measure against.
        if (onIndexDrawListener != null && getChildCount() > 0) {
            onIndexDrawListener.onIndexDraw(this, canvas, index, positionOffset, positionOffsetPixels);
        }
    }
}
