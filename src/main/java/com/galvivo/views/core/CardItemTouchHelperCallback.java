/*
 * Drives swipe-to-dismiss for a stack of cards, allowing left and right swipes only when the
 * RecyclerView uses CardLayoutManager. While a swipe is drawn, it tilts the top card by up to 15
 * degrees and grows and lowers the cards beneath it toward the next slot, using the same scale and
 * offset steps as CardLayoutManager. When a swipe completes, it removes the item from the list,
 * refreshes the adapter, reports the removal to the listener, and reports onEmpty once no items
 * remain. playHint and playReverseHint fake a short horizontal drag by sending synthetic touch
 * events to the card's parent, and the animating flag stops a second hint from starting while one
 * runs.
 */
package com.galvivo.views.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private OnSwipeListener<T> listener;
    private final RecyclerView.Adapter adapter;
    /**
     * onSwiped removes from this list by the holder's layout position, so its indices are expected
     * to line up with the adapter's positions.
     */
    private List<T> items;
    /**
     * Synthetic touch coordinates for simulateSwipe, shared across animator frames; a touchX of 0
     * on the first frame marks the ACTION_DOWN step.
     */
    private float touchY = 0;
    private float touchX = 0;
    // indicate that animating a swipe event
    private boolean animating = false;

    /**
     * Both arguments are required; a null for either throws NullPointerException.
     */
    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> items) {
        this.adapter = requireNonNull(adapter);
        this.items = requireNonNull(items);
    }

    private <V> V requireNonNull(V value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public void setOnSwipeListener(OnSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0);
    }

    /**
     * Drag is never enabled, and swiping only works under CardLayoutManager; any other layout
     * manager gets zero flags, so no gesture starts at all.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        if (recyclerView.getLayoutManager() instanceof CardLayoutManager) {
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass call applies the dX/dY translation; the code below only adds rotation and
        // the scaling of the cards behind.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View topView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Swipe progress is dX over the swipe distance, clamped to [-1, 1]; e.g. width 1000
            // with the default 0.5 threshold gives 500, so dX 250 gives ratio 0.5 and a 7.5 degree
            // tilt.
            float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            topView.setRotation(ratio * 15);
            int count = recyclerView.getChildCount();
            float scale;
            float scaleGap = 0.11f;
            //调整其他view的缩放效果
            if (count > 3) {
                for (int i = 1; i < count - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    // Example with count 4 and i 2: scale 1 - 0.11*1 = 0.89 and translation
                    // -(h/13); at |ratio| 1 it reaches 1.0 and 0, exactly the top slot, while i 1
                    // moves from 0.78 to 0.89.
                    scale = 1 - scaleGap * (count - i - 1);
                    view.setScaleX(scale + 0.11f * Math.abs(ratio));
                    view.setScaleY(scale + 0.11f * Math.abs(ratio));
                    view.setTranslationY(-(count - i - 1 - Math.abs(ratio)) * topView.getMeasuredHeight() / 13f);
                }
            } else {
                for (int i = 0; i < count - 1; i++) {
                    View view = recyclerView.getChildAt(i);
                    scale = 1 - scaleGap * (count - i - 1);
                    scale += 0.11f * Math.abs(ratio);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(-(count - i - 1 - Math.abs(ratio)) * topView.getMeasuredHeight() / 13f);
                }
            }
            if (listener != null) {
                // A negative ratio reports LEFT and a positive one reports RIGHT; a ratio of
                // exactly 0 passes the literal 1.
                int direction = (ratio != 0 ?
                        (ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT)
                        : 1);
                listener.onSwiping(viewHolder, ratio, direction);
            }
        }
    }

    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe distance is the RecyclerView width times the holder's swipe threshold, the dX at
        // which the swipe counts as complete.
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removes the touch listener CardLayoutManager put on the top card, so this view can no
        // longer start a new swipe.
        viewHolder.itemView.setOnTouchListener(null);
        // 移除swiped item
        int pos = viewHolder.getLayoutPosition();
        // The item is removed before the full adapter refresh, so the relayout rebuilds the stack
        // without it and the next card becomes position 0.
        T item = items.remove(pos);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            // LEFT becomes 1 and every other direction becomes 4, so the listener gets these
            // values rather than the ItemTouchHelper direction flag.
            int dir = (direction == ItemTouchHelper.LEFT ? 1 : 4);
            listener.onSwiped(viewHolder, item, dir);
        }
        // Checked after the removal, so onEmpty fires on the swipe that takes the last card, and
        // only if a listener is set.
        if (adapter.getItemCount() == 0 && listener != null) {
            listener.onEmpty();
        }
    }

    /**
     * simulate a swipe to the opposite direction of {@link #playHint} as a hint,
     * ignored while {@link CardItemTouchHelperCallback#animating}
     * @param recyclerView recyclerView
     */
    public void playReverseHint(RecyclerView recyclerView) {
        simulateSwipe(recyclerView, true);
    }

    /**
     * simulate a swipe on the first card as a hint,
     * ignored while {@link CardItemTouchHelperCallback#animating}
     * @param recyclerView recyclerView
     */
    public void playHint(RecyclerView recyclerView) {
        simulateSwipe(recyclerView, false);
    }

    /**
     * Kept as a field so the update listener can cancel it on the final frame; each hint replaces
     * it.
     */
    private ValueAnimator animator;

    private void simulateSwipe(RecyclerView recyclerView, boolean reverse) {
        // A hint that is still running, a null view, or no holder at adapter position 0 (the top
        // card) all leave the call without effect.
        if (animating) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        animator = new ValueAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        final Rect rect = new Rect();
        ((View) holder.itemView.getParent()).getHitRect(rect);
        // Reset here so the first animator frame, value 0, is seen as the ACTION_DOWN step.
        touchX = 0;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int action;
                // Value 0 with touchX 0 sends DOWN at the centre; value 1 sends UP and ends the
                // hint; every other frame sends MOVE, shifting touchX by a tenth of the width,
                // e.g. 100 px per frame on a 1000 px rect.
                if (value == 0f && touchX == 0) {
                    action = MotionEvent.ACTION_DOWN;
                    touchX = rect.centerX();
                    touchY = rect.centerY();
                    animating = true;
                } else if (value == 1f) {
                    action = MotionEvent.ACTION_UP;
                    animator.cancel();
                    animating = false;
                } else {
                    action = MotionEvent.ACTION_MOVE;
                    touchX += (reverse ? -1 : 1) * (rect.width() / 10f);
                    animating = true;
                }
                // Events are sent to the parent RecyclerView so ItemTouchHelper tracks them like a
                // real drag; the DOWN also reaches the top card's touch listener, which starts the
                // swipe.
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, touchX, touchY, 0);
                ((ViewGroup) holder.itemView.getParent()).dispatchTouchEvent(ev);
            }
        });
        animator.start();
    }

}
