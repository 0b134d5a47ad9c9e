/*
 * Lays out up to four cards, each centred in the RecyclerView, with deeper cards smaller and
 * raised higher. Views are added from the deepest position first, so position 0 is added last and
 * drawn on top. Only that top card gets a touch listener, which starts an ItemTouchHelper swipe on
 * finger down. CardItemTouchHelperCallback enables swiping only under this manager and animates
 * the same scale and offset steps while a card is dragged.
 */
package com.galvivo.views.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * Set on each layout pass to the view at adapter position 0. With no items, the loop never
     * runs and the previous value remains.
     */
    public View topView;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper touchHelper) {
        this.recyclerView = requireNonNull(recyclerView);
        this.touchHelper = requireNonNull(touchHelper);
    }

    private <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass scraps all attached views and rebuilds the whole stack; there is no scrolling
        // or partial update.
        detachAndScrapAttachedViews(recycler);

        float scaleGap = 0.11f;
        float scale;
        int count = getItemCount();
        // With more than three items, only positions 3 down to 0 are placed, and all later items
        // stay unattached until earlier ones are removed.
        if (count > 3) {
            for (int position = 3; position >= 0; position--) {
                View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                final int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                final int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                final int leftOffset = widthSpace / 2;
                final int topOffset = heightSpace / 2;
                layoutDecoratedWithMargins(view, leftOffset, topOffset, leftOffset + getDecoratedMeasuredWidth(view), topOffset + getDecoratedMeasuredHeight(view));
                // Position 3 takes the same scale and offset as position 2 (0.78 and -2*h/13), so
                // it sits hidden behind the third card until a swipe brings the cards forward.
                if (position == 3) {
                    scale = 1 - (position - 1) * scaleGap;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Integer division truncates the step, e.g. a height of 260 gives 20 px per
                    // level, so this card moves up by 40 px.
                    view.setTranslationY(-(position - 1) * view.getMeasuredHeight() / 13);
                } else if (position > 0) {
                    // Each level shrinks by 0.11 and rises by h/13, e.g. position 1 gets 0.89 and
                    // position 2 gets 0.78.
                    scale = 1 - position * scaleGap;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(-position * view.getMeasuredHeight() / 13);
                } else {
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }
            }
        } else {
            // With three or fewer items, every item is placed; a count of 0 lays out nothing.
            for (int position = count - 1; position >= 0; position--) {
                View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                final int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                final int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                final int leftOffset = widthSpace / 2;
                final int topOffset = heightSpace / 2;
                layoutDecoratedWithMargins(view, leftOffset, topOffset, leftOffset + getDecoratedMeasuredWidth(view), topOffset + getDecoratedMeasuredHeight(view));
                if (position > 0) {
                    scale = 1 - position * scaleGap;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(-position * view.getMeasuredHeight() / 13);
                } else {
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }
            }
        }
    }

    /**
     * Starts an ItemTouchHelper swipe as soon as the finger touches the top card, and returns
     * false so the event is not consumed and still flows on.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    touchHelper.startSwipe(holder);
                    break;
            }
            return false;
        }
    };

}
