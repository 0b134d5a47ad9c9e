/*
 * Links a content view to the pager layout (id layout_pager) during nested vertical scrolls.
 * Upward scrolls are consumed in onNestedPreScroll to push the pager up until it is hidden, and
 * downward leftovers from onNestedScroll pull it back. The content follows through
 * onDependentViewChanged. When a gesture or fling leaves the pager part-way, fling() animates it
 * with a Scroller to fully shown (0) or fully hidden (-height), stepped by a Runnable posted to a
 * Handler. mAnimating stops onStopNestedScroll from starting a second animation, and it is cleared
 * when a new nested scroll is accepted.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.galvivo.bird.R;

public class MainScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    private View contentView;
    private boolean mAnimating = false;
    private View viewPager;
    private View pagerLayout;
    /**
     * Each run advances the scroller one step and reposts itself until the scroll finishes, then
     * clears mAnimating.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                applyTranslation(scroller.getCurrY());
                handler.post(this);
            } else {
                mAnimating = false;
            }
        }
    };
    private Scroller scroller;
    private Handler handler;

    public MainScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Records the child and the pager views that every other callback dereferences, so this must
     * run before them.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        contentView = child;
        if (dependency != null && dependency.getId() == R.id.layout_pager) {
            pagerLayout = dependency;
            viewPager = dependency.findViewById(com.galvivo.adv.R.id.view_pager);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Content translation is pager height + collapsed header height + pager translation.
        // Example: height 600, header 100, pager at -200 puts the content at 500.
        contentView.setTranslationY(getPagerOffset() + pagerLayout.getTranslationY());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target,
                                       int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                    float velocityX, float velocityY) {
        return fling(velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed) {
        if (dy < 0) {
            return;
        }
        // Converts the content translation back into pager space and subtracts dy. Example: pager
        // at -100, height 600, dy 50 gives -150, which is above -600, so it is applied and
        // consumed.
        float nextY = contentView.getTranslationY() - getPagerOffset() - dy;
        if (nextY > -pagerLayout.getHeight()) {
            applyTranslation(nextY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            return;
        }
        // dyUnconsumed is zero or negative here, so nextY moves the pager down. It is applied only
        // while it stays below 0.
        float nextY = contentView.getTranslationY() - getPagerOffset() - dyUnconsumed;
        if (nextY < 0) {
            applyTranslation(nextY);
        }
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new gesture stops any running settle animation so the drag takes control.
        scroller.abortAnimation();
        mAnimating = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        if (!mAnimating) {
            // 800 is not above the 800 threshold, so fling snaps to the nearer end.
            fling(800);
        }
    }

    private float getPagerOffset() {
        return pagerLayout.getHeight() + getCollapsedHeaderHeight();
    }

    private void applyTranslation(float translationY) {
        // collapseFraction runs from 0 at rest to -1 when hidden, and it shifts the ViewPager by
        // up to -2 × the collapsed header height. Example: fraction -0.5 and header 100 give -100.
        float collapseFraction = translationY / pagerLayout.getHeight();

        pagerLayout.setTranslationY(translationY);
        viewPager.setTranslationY(getCollapsedHeaderHeight() * 2 * collapseFraction);
    }

    // Animates the pager to fully expanded or fully collapsed; returns false if it already rests at either end
    private boolean fling(float velocityY) {
        float translationY = pagerLayout.getTranslationY();
        float endY = -pagerLayout.getHeight();
        if (translationY == 0 || translationY == endY) {
            return false;
        }
        boolean finalScrollState;
        // Fast flings pick the end by direction: positive hides and negative shows. Slow ones hide
        // when the distance to 0 is at least the distance to endY. Duration is 1,000,000 /
        // |velocity| ms: 800 gives 1250 ms and 2000 gives 500 ms.
        if (Math.abs(velocityY) > 800) {
            finalScrollState = velocityY > 0;
        } else {
            velocityY = 800;
            finalScrollState = !(Math.abs(translationY) < Math.abs(
                    translationY - endY));
        }
        float targetY = finalScrollState ? endY : 0;
        scroller.startScroll(0, (int) translationY, 0,
                (int) (targetY - translationY), (int) (1000000f / Math.abs(velocityY)));
        handler.post(scrollTask);
        mAnimating = true;
        return true;
    }


    /**
     * Read from resources in pixels on each call.
     */
    private float getCollapsedHeaderHeight() {
        return pagerLayout.getResources().getDimension(com.galvivo.adv.R.dimen.collapsed_header_height);
    }
}
