/*
 * A CoordinatorLayout behavior that ties a content view to the header with id layout_header. The
 * header slides between translationY 0 (fully shown) and minus the header height plus its minimum
 * height (slid up). The content is kept just below the header's visible bottom edge. Nested
 * vertical scrolls move the header directly; when the finger lifts or a fling occurs,
 * flingToSettle animates it to one end using a Scroller stepped through a Handler. Each move also
 * passes a progress value to the header's item views, and reaching or leaving 0 posts a type 1 or
 * type 2 event.
 */
package com.galvivo.third.screen_lock;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    private View headerView, contentView;
    private Scroller scroller;
    private Handler handler;
    /**
     * True from the start of a settle animation until the scroller finishes. It stops
     * onStopNestedScroll from starting a second settle, and is cleared when a new nested scroll
     * begins.
     */
    private boolean isAnimating = false;
    /**
     * The last reported state, starting true, so no event is posted until the header first leaves
     * translation 0.
     */
    private boolean headerExpanded = true;
    public static ScreenLockScrollingBehavior instance;

    /**
     * Each pass advances the scroller, applies its current Y to the header, and reposts itself
     * until the scroll is finished.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                applyHeaderTranslation(scroller.getCurrY());
                handler.post(this);
            } else {
                isAnimating = false;
            }
        }
    };

    public ScreenLockScrollingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        instance = this;
        scroller = new Scroller(context);
        // The Handler is bound to the looper of the thread that inflates the layout and constructs
        // this behavior.
        handler = new Handler();
    }

    private float getHeaderMinHeight() {
        return headerView.getResources().getDimension(R.dimen.screen_lock_header_min_height);
    }

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Records the child and the layout_header dependency; the scroll and layout callbacks
        // below dereference both fields.
        this.contentView = child;
        if (dependency != null && dependency.getId() == R.id.layout_header) {
            headerView = dependency;
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // 同步内容区域的偏移量
        contentView.setTranslationY(getHeaderHeight() + headerView.getTranslationY());
        dispatchVisibilityEvent();
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Cancel any scrolling when we begin a new scroll
        scroller.abortAnimation();
        isAnimating = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        // Takes over the fling only when a settle animation actually starts; returning false lets
        // the scrolling child fling normally.
        return flingToSettle(false, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // 只处理向上的预滚动
        if (dy < 0) {
            return;
        }
        float targetDy = contentView.getTranslationY() - getHeaderHeight() - dy;
        if (targetDy >= -headerView.getHeight() + getHeaderMinHeight()) {
            applyHeaderTranslation(targetDy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // 只处理向下的未消费滚动
        if (dyUnconsumed > 0) {
            return;
        }
        float targetDy = contentView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
        if (targetDy <= 0) {
            applyHeaderTranslation(targetDy);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target) {
        // Settles after the finger lifts, unless a fling already started a settle. The velocity of
        // 800 is not above the fast-fling threshold, so the nearer end is chosen.
        if (!isAnimating) {
            flingToSettle(false, 800);
        }
    }

    public void dispatchVisibilityEvent() {
        // Events fire only on transitions: type 1 when the header reaches 0, and type 2 when it
        // leaves 0.
        boolean isHeaderExpand = headerView.getTranslationY() == 0;
        if (headerExpanded != isHeaderExpand) {
            if (isHeaderExpand) {
                EventBus.getDefault().post(new ScreenLockEvent(1));
            } else {
                EventBus.getDefault().post(new ScreenLockEvent(2));
            }
        }
        headerExpanded = isHeaderExpand;
    }

    private boolean flingToSettle(boolean force, float velocityY) {
        float currentHeaderTranslationY = headerView.getTranslationY();
        float expandedHeaderTranslationY = -headerView.getHeight() + getHeaderMinHeight();
        // When not forced, a header already at 0 or within 2 px of the slid-up end needs no
        // animation.
        if ((currentHeaderTranslationY == 0 || Math.abs(currentHeaderTranslationY - expandedHeaderTranslationY) < 2) && !force) {
            return false;
        }
        float targetHeaderTranslationY = 0;
        // A fling faster than 800 settles by direction: positive velocity goes to the slid-up end,
        // negative goes to 0. Otherwise the nearer end wins; with an end of -200 and the header at
        // -120, the distances are 120 and 80, so the header slides up.
        if (Math.abs(velocityY) > 800) {
            if (velocityY > 0) {
                targetHeaderTranslationY = expandedHeaderTranslationY;
            }    // fast fling: settle by direction
        }
        else {
            if (!(Math.abs(currentHeaderTranslationY) < Math.abs(currentHeaderTranslationY - expandedHeaderTranslationY))) {    // determine target
                // by current translationY
                targetHeaderTranslationY = expandedHeaderTranslationY;
            }    // collapse if close to min
            velocityY = 800;
        }
        if (force && targetHeaderTranslationY == expandedHeaderTranslationY) {
            targetHeaderTranslationY = 0;
        }    // forced settling always goes back to 0
        // Duration is 1,000,000 / |velocity| ms: 800 gives 1250 ms, and 4000 gives 250 ms.
        scroller.startScroll(0, (int) currentHeaderTranslationY, 0, (int) (targetHeaderTranslationY - currentHeaderTranslationY), (int) (1000000 / Math.abs(velocityY)));
        handler.post(scrollRunnable);
        isAnimating = true;
        return true;
    }

    public void toggleHeader() {
        flingToSettle(true, 800);
    }

    private void applyHeaderTranslation(float translationY) {
        // Skipping an unchanged position avoids redundant progress updates. Progress runs from 0
        // at translation 0 to 1 at the slid-up end; for example, -150 over a range of 200 gives
        // 0.75.
        if (translationY == headerView.getTranslationY()) return;
        float progress = -translationY / (headerView.getHeight() - getHeaderMinHeight());
        headerView.setTranslationY(translationY);
        if (headerView instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) headerView;
            for (int x = 0; x < v.getChildCount(); x++) {
                View child = v.getChildAt(x);
                if (child instanceof ScreenLockBaseItemView) {
                    ((ScreenLockBaseItemView) child).setProgress(progress);
                }
            }
        }
    }
}
