/*
 * Slides a header view (id `layout_main_header`) up and down through `translationY` as the
 * dependent child scrolls vertically. The header moves between 0, fully shown, and -(header height
 * - collapsed height), where only the collapsed strip stays visible. Upward scroll moves the
 * header before the child scrolls, and leftover downward scroll pulls it back. When a nested
 * scroll stops, or a fling arrives, `fling` animates the header to one end with a `Scroller`,
 * stepped by a `Runnable` reposted on a `Handler`. `layoutDependsOn` caches both views, so it must
 * run before any scroll callback.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.galvivo.bird.R;

public class WebScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Cached by `layoutDependsOn`; every scroll and fling method dereferences it.
     */
    private View headerView;
    private View childView;

    private Scroller scroller;
    private Handler handler;

    /**
     * True while `flingRunnable` is animating. It is cleared when the scroller finishes or a new
     * nested scroll is accepted, and it keeps `onStopNestedScroll` from starting a second snap.
     */
    private boolean flinging = false;

    public WebScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    private Runnable flingRunnable = new Runnable() {

        @Override
        public void run() {
            // Each pass advances the scroller, moves the header to its current y and reposts
            // itself. It repeats until the animation ends, which stops the loop and clears the
            // flag.
            if (scroller.computeScrollOffset()) {
                // 返回true, 说明动画没有结束
                translateHeader(scroller.getCurrY());
                handler.post(this);
            } else {
                flinging = false;
            }
        }
    };

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Only vertical nested scrolls are claimed; horizontal ones reach no other callback here.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        childView = child;
        if (dependency != null && dependency.getId() == R.id.layout_main_header) {
            headerView = dependency;
            dependency.findViewById(R.id.layout_main_header);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Returns true without moving anything; header movement happens only in the nested-scroll
        // callbacks.
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return fling(velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Downward finger drags (`dy < 0`) are left to the child first and handled in
        // `onNestedScroll` with whatever it could not consume.
        if (dy < 0) {
            return;
        }

        // 上移
        float t = childView.getTranslationY() - getHeaderHeight() - dy;
        // Example: header height 300, collapsed height 100, child translation 300, `dy` 20. Then t
        // = 300 - 300 - 20 = -20, which is greater than -200. The header moves to -20 and all 20
        // px are consumed, so the child does not scroll. Once t would reach -200 or lower, nothing
        // is consumed and the child scrolls itself.
        if (t > -headerView.getHeight() + getCollapsedHeight()) {
            translateHeader(t);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only negative leftover scroll is handled, meaning the child is already at its top and
        // the drag is downward.
        if (dyUnconsumed > 0) {
            return;
        }

        // 下滑
        float t = childView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
        // Applied only while t stays negative. Example: child translation 250, height 300,
        // `dyUnconsumed` -30 gives t = -50 + 30 = -20, which is applied. With a child translation
        // of 300, t would be 30 and the header would be left alone.
        if(t < 0) {
            translateHeader(t);
        }
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Stops any running snap so the new touch drives the header. Clearing `flinging` lets
        // `onStopNestedScroll` snap again afterwards.
        scroller.abortAnimation();
        flinging = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        // Uses velocity 800, which falls into `fling`'s slow branch, so the header snaps to
        // whichever end is nearer.
        if (!flinging) {
            fling(800);
        }
    }

    /**
     * Returns false when the header already rests fully open or fully collapsed, which leaves a
     * pre-fling to the child. Otherwise it starts a snap animation and returns true, so
     * `onNestedPreFling` consumes the fling.
     */
    private boolean fling(float velocityY) {
        float tranY = headerView.getTranslationY();
        float targetY = -headerView.getHeight() + getCollapsedHeight();

        if (tranY == 0 || tranY == targetY) {
            return false;
        }

        int dy = 0;
        float velocity = velocityY;

        // A fast fling picks the end by its sign: positive velocity collapses (`dy` = 1) and any
        // other value opens. A slow one picks the nearer end. Example: target -200, translation
        // -80, and |-80| = 80 < |-80 + 200| = 120, so it opens to 0.
        if (Math.abs(velocity) > 800) {
            dy = (velocity > 0) ? 1 : 0;
        } else {
            velocity = 800;
            dy = (Math.abs(tranY) < Math.abs(tranY - targetY)) ? 0 : 1;
        }

        targetY = (dy == 0) ? 0 : targetY;
        // Duration is 500000 / |velocity| ms, truncated to int. Velocity 800 gives 625 ms and
        // velocity 2000 gives 250 ms.
        scroller.startScroll(0, (int) tranY, 0, (int) (targetY - tranY), (int) (500 * 1000 / Math.abs(velocity)));
        handler.post(flingRunnable);
        flinging = true;
        return true;
    }

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private void translateHeader(float translate) {
        headerView.getHeight();
        headerView.setTranslationY(translate);
    }

    /**
     * 获取折叠时的头部高度
     */
    private float getCollapsedHeight() {
        // `getDimension` returns pixels. This many pixels of the header remain visible when it is
        // translated up to its collapsed limit.
        float height = headerView.getResources().getDimension(com.galvivo.adv.R.dimen.collapsed_header_height);
        return height;
    }
}
