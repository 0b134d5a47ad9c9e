/*
 * Vertical ticker that cycles through ScrollItemFlowModel entries, sliding the shown text up and
 * out while the next one slides in. Each WHAT_SWAP message reaching WorkHandler calls
 * showNextItem, which adds a new ScrollItemFlowView and animates it against the previous child. It
 * then calls startScroll, which queues the next swap after intervalMillis while more than one item
 * exists. setItems replaces the list on the UI thread and forces an immediate swap, and taps on an
 * item reach the callback.
 */
package com.galvivo.views.scroll_text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.galvivo.bird.R;
import com.galvivo.utils.CommomListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用滚动 text view
 */
public class ScrollTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 轮播间隔时间
     */
    private long intervalMillis = 2000;

    /**
     * 动画时间
     */
    private long animDuration = 500;

    /**
     * 当前显示item index
     */
    private int currentIndex = 0;

    /**
     * item
     */
    private List<ScrollItemFlowModel> items;

    /**
     * 文字颜色
     */
    private int textColor = -6710887;

    /**
     * 滚动类
     */
    private WorkHandler handler;

    /**
     * Slide of the incoming child, kept so that a swap arriving mid-slide can cancel it.
     */
    private ObjectAnimator enterAnimator;

    /**
     * Slide of the outgoing child, whose end listener removes that child.
     */
    private ObjectAnimator exitAnimator;


    public ScrollTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 取消滚动
     */
    private void cancelScroll() {
        if (handler != null) {
            handler.removeMessages(WHAT_SWAP);
        }
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        try {
            // Cancelling first means each handled swap leaves only the newly queued WHAT_SWAP
            // pending, even after setItems sent an extra one.
            cancelScroll();
            // With zero or one item nothing is queued, and the last shown view stays.
            if (items != null && items.size() > 1) {
                handler.sendEmptyMessageDelayed(WHAT_SWAP, intervalMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get scroll item flow view
     */
    protected ScrollItemFlowView getScrollItemFlowView() {
        return new ScrollItemFlowView(getContext());
    }

    @Override
    public void onClick(View v) {
        // The callback gets code 0 and the clicked view's model, including its extra object.
        if (v instanceof ScrollItemFlowView && callback != null) {
            callback.onResult(0, ((ScrollItemFlowView)v).getData());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the swap loop once the view is off screen; startScroll or setItems starts it
        // again.
        cancelScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This view's measured size is given as an EXACTLY size to each child, so
        // both the outgoing and incoming views are measured in the same way.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthSpec, childHeightSpec);
        }
    }

    /**
     * callback
     */
    public CommomListener.Callback callback;

    /**
     * set callback
     * @param callback
     */
    public void setCallback(final CommomListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * set items
     *
     * @param items
     */
    public void setItems(final List<ScrollItemFlowModel> items, final int changeIndex, final int transInterval) {
        // Posted so the list and index change on the UI thread, the same thread that runs
        // showNextItem.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ScrollTextView.this.items == null) {
                        ScrollTextView.this.items = new ArrayList<>();
                    }
                    // changeIndex is the next item shown and must lie within the new list; an
                    // empty list keeps the old index, and showNextItem then returns early.
                    if (!items.isEmpty()) {
                        currentIndex = changeIndex;
                    }
                    // Copying keeps later changes to the caller's list out of the rotation.
                    ScrollTextView.this.items.clear();
                    ScrollTextView.this.items.addAll(items);
                    intervalMillis = transInterval;
                    // The interval must exceed the slide time: with animDuration 500, a
                    // transInterval of 300 or 500 becomes 600, while 2000 stays.
                    if (intervalMillis <= animDuration) {
                        intervalMillis = animDuration + 100;
                    }
                    handler.sendEmptyMessage(WHAT_SWAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAttributes(AttributeSet attrs) {
        textColor = 0xff999999;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextView);
            // 初始化getTextColor
            textColor = typedArray.getColor(0, 0xff999999);
            typedArray.recycle();
        }
        // All three constructors end here, and the swap code expects handler and items to be
        // non-null.
        handler = new WorkHandler(this);
        items = new ArrayList<>();
        // By default a placeholder item appears about one second after construction; if
        // shouldAutoStart returns false, the list stays empty until setItems.
        if (shouldAutoStart()) {
            items.add(new ScrollItemFlowModel("去搜索电影~"));
            handler.sendEmptyMessageDelayed(WHAT_SWAP, 1000);
        }
    }

    /**
     * get next item from data
     *
     * @param msg
     */
    private void showNextItem(Message msg) {
        switch (msg.what) {
            case WHAT_SWAP:
            case WHAT_SWAP_NOW:
                try {
                    if (items == null || items.isEmpty()) {
                        return;
                    }
                    // Cancelling a running animator also runs its end listener, so the old
                    // outgoing view is removed and the entering one is reset before another child
                    // is added.
                    if (enterAnimator != null && enterAnimator.isRunning()) {
                        enterAnimator.cancel();
                    }
                    if (exitAnimator != null && exitAnimator.isRunning()) {
                        exitAnimator.cancel();
                    }
                    ScrollItemFlowView sview = getScrollItemFlowView();
                    sview.setOnClickListener(this);
                    sview.setTextColor(textColor);
                    // The item at currentIndex is shown, then the index advances with wrap-around:
                    // with three items, index 2 is shown and 3 becomes 0.
                    sview.setData(items.get(currentIndex));
                    sview.setGravity(Gravity.CENTER_VERTICAL);
                    addView(sview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    currentIndex += 1;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }
                    // The first view has nothing to slide against, so it just appears.
                    if (getChildCount() < 2) {
                        return;
                    }
                    // Child 0 leaves and child 1 enters; both rise by this view's measured height
                    // over animDuration.
                    exitAnimator = ObjectAnimator.ofFloat(getChildAt(0), "translationY", 0f, -getMeasuredHeight());
                    enterAnimator = ObjectAnimator.ofFloat(getChildAt(1), "translationY", 0f, -getMeasuredHeight());
                    enterAnimator.setInterpolator(new DecelerateInterpolator());
                    exitAnimator.setInterpolator(new DecelerateInterpolator());

                    enterAnimator.setDuration(animDuration);
                    exitAnimator.setDuration(animDuration);
                    enterAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    exitAnimator.setRepeatMode(ValueAnimator.REVERSE);

                    // Resetting the entering view lets it rest where layout places it once the
                    // outgoing view is gone.
                    enterAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ((View) enterAnimator.getTarget()).setTranslationY(0);
                        }
                    });

                    // Removing the view here stops children piling up; onScrollEnd fires after the
                    // removal.
                    exitAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removeView((View) exitAnimator.getTarget());
                            onScrollEnd();
                        }
                    });
                    enterAnimator.start();
                    exitAnimator.start();
                    onScrollStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 是否需要自动开始
     * @return
     */
    protected boolean shouldAutoStart() {
        // This is called from the constructor, so an override cannot rely on its own subclass
        // fields being set yet.
        return true;
    }

    /**
     * called when start scroll text
     */
    protected void onScrollStart() {
        // for override
    }

    /**
     * called when scrolling text is end
     */
    protected void onScrollEnd() {
        // for override
    }

    static final int WHAT_SWAP = -1;
    static final int WHAT_SWAP_NOW = -2;

    /**
     * Scroll work hanlder
     */
    public static class WorkHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the view reachable; once the view is
         * collected, messages do nothing.
         */
        public WeakReference<ScrollTextView> target;

        /**
         * The implicit Handler() binds to the creating thread's Looper, so the view must be built
         * on a Looper thread.
         */
        public WorkHandler(ScrollTextView view) {
            target = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (target != null && target.get() != null) {
                // Swap first, then reschedule through startScroll, which ends the loop when the
                // list has one item or none.
                target.get().showNextItem(msg);
                target.get().startScroll();
            }
        }
    }
}
