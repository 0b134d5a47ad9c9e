/*
 * Computes the horizontal bounds of a tab indicator from a title strip's child views and a scroll
 * offset, and hands them to a callback along with the canvas to draw on. A caller first records
 * the strip, canvas, index and offset through setScroller or setViewPagerScroller, then calls
 * computeIndicatorBounds. Both setters overwrite the same index, offset and canvas, so whichever
 * ran last supplies them. A strip slot stays set once filled, so one call to
 * computeIndicatorBounds can report bounds for both strips.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

public class PagerIndexHelper {

    private PagerTitleScroller titleScroller;
    /**
     * The second strip slot; it shares index, offset and canvas with the first.
     */
    private PagerTitleScroller viewPagerTitleScroller;
    private int index;
    private float positionOffset;
    private Canvas canvas;

    public void setScroller(PagerTitleScroller titleScroller,Canvas canvas,int index, float positionOffset){
        this.titleScroller = titleScroller;
        this.index = index;
        this.positionOffset =  positionOffset;
        this.canvas = canvas;
    }

    public void setViewPagerScroller(PagerTitleScroller
                                             viewPagerTitleScroller,Canvas canvas,int index, float positionOffset){
        this.viewPagerTitleScroller = viewPagerTitleScroller;
        this.index = index;
        this.positionOffset =  positionOffset;
        this.canvas = canvas;
    }

    public void computeIndicatorBounds(OnCovertCallback onCovertCallback){
        if(onCovertCallback == null){
            return;
        }
        if(titleScroller != null) {
            int indicatorLeft = 0;
            int indicatorRight = 0;
            // Between two tabs, the indicator's centre and width move from the current tab toward
            // the next. Example: a tab at x 0 with width 100 and the next at x 100 with width 200,
            // at offset 0.5, have centres 50 and 200; that gives mid 125 and width 150, so left is
            // 50 and right is 200.
            if (index < this.titleScroller.getChildCount() - 1) {
                View currentTabView = titleScroller.getChildAt(index);
                View nextTabView = titleScroller.getChildAt(index + 1);
                int left = (int) (currentTabView.getX() + currentTabView.getMeasuredWidth() / 2);
                int nextLeft = (int) (nextTabView.getX() + nextTabView.getMeasuredWidth() / 2);
                int mid = (int) (left + (nextLeft - left) * positionOffset);
                int width = (int) (currentTabView.getMeasuredWidth() + (nextTabView.getMeasuredWidth() - currentTabView.getMeasuredWidth()) * positionOffset);
                indicatorLeft = mid - width / 2;
                indicatorRight = mid + width / 2;
                // Top and bottom are both the strip's measured height, which leaves the
                // indicator's thickness to the callback.
                onCovertCallback.onBoundsComputed(canvas,indicatorLeft,this.titleScroller.getMeasuredHeight(),indicatorRight,this.titleScroller.getMeasuredHeight());
            } else if(index == this.titleScroller.getChildCount() - 1){
                indicatorLeft = (int) this.titleScroller.getChildAt(index).getX() ;
                indicatorRight = (int) (this.titleScroller.getChildAt(index).getX() + this.titleScroller.getChildAt(index).getMeasuredWidth());
                onCovertCallback.onBoundsComputed(canvas,indicatorLeft,this.titleScroller.getMeasuredHeight(),indicatorRight,this.titleScroller.getMeasuredHeight());
            }
        }
        // Same computation for the second strip, using the shared index and offset.
        if(viewPagerTitleScroller != null) {
            int indicatorLeft = 0;
            int indicatorRight = 0;
            if (index < this.viewPagerTitleScroller.getChildCount() - 1) {
                View currentTabView = viewPagerTitleScroller.getChildAt(index);
                View nextTabView = viewPagerTitleScroller.getChildAt(index + 1);
                int left = (int) (currentTabView.getX() + currentTabView.getMeasuredWidth() / 2);
                int nextLeft = (int) (nextTabView.getX() + nextTabView.getMeasuredWidth() / 2);
                int mid = (int) (left + (nextLeft - left) * positionOffset);
                int width = (int) (currentTabView.getMeasuredWidth() + (nextTabView.getMeasuredWidth() - currentTabView.getMeasuredWidth()) * positionOffset);
                indicatorLeft = mid - width / 2;
                indicatorRight = mid + width / 2;
                onCovertCallback.onBoundsComputed(canvas,indicatorLeft,this.viewPagerTitleScroller.getMeasuredHeight(),indicatorRight,this.viewPagerTitleScroller.getMeasuredHeight());
            } else if(index == this.viewPagerTitleScroller.getChildCount() - 1){
                indicatorLeft = (int) this.viewPagerTitleScroller.getChildAt(index).getX() ;
                indicatorRight = (int) (this.viewPagerTitleScroller.getChildAt(index).getX() + this.viewPagerTitleScroller.getChildAt(index).getMeasuredWidth());
                onCovertCallback.onBoundsComputed(canvas,indicatorLeft,this.viewPagerTitleScroller.getMeasuredHeight(),indicatorRight,this.viewPagerTitleScroller.getMeasuredHeight());
            }
        }
    }

    public interface OnCovertCallback{
        void onBoundsComputed(Canvas canvas,int left,int top,int right,int bottom);
    }
}
