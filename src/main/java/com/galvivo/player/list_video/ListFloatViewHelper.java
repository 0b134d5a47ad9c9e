/*
 * Walks the view tree around a list item for the shared list player. findFloatItem searches down
 * from a view, while findPlaceholderView and findRecyclerView climb through parents. isViewVisible
 * compares the window rectangles of the list and a view. Each walk gives up with null beyond
 * MAX_DEPTH levels or when it runs out of views.
 */
package com.galvivo.player.list_video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds, around a list item, what the list player needs: the playable item, the item's row in
 * the list (the placeholder the player covers) and the list, and tells whether a view is still
 * on the list's screen. depth is the number of levels already searched (callers pass 0).
 */
public class ListFloatViewHelper {

    /**
     * depth above this returns null; starting from 0, that allows views at depths 0 through 12,
     * which is 13 levels.
     */
    private static final int MAX_DEPTH = 12;
    private static ListFloatViewHelper instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized ListFloatViewHelper getInstance() {
        if (instance == null) {
            instance = new ListFloatViewHelper();
        }
        return instance;
    }

    /**
     * The view itself or the first child (depth first) that is a playable list item.
     */
    public IListFloatItemInterface findFloatItem(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        // A view that is itself an item wins over any item nested inside it.
        if (view instanceof IListFloatItemInterface) {
            return (IListFloatItemInterface) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried in index order and the first branch that holds an item ends the
            // search, so with two items in one row the earlier child is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                IListFloatItemInterface item = findFloatItem(group.getChildAt(i), depth + 1);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The row of the list that holds the view: its ancestor whose parent is the RecyclerView.
     */
    public View findPlaceholderView(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        ViewParent parent = view.getParent();
        // For a chain item, card, row, RecyclerView this returns the row, the view directly under
        // the list.
        if (parent instanceof RecyclerView) {
            return view;
        }
        // Reaching a parent that is not a View means the top of the hierarchy was hit without
        // finding a list, so the result is null.
        return parent instanceof View ? findPlaceholderView((View) parent, depth + 1) : null;
    }

    public View findRecyclerView(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        // Unlike findPlaceholderView, the starting view itself counts, so passing the list returns
        // the list.
        if (view instanceof RecyclerView) {
            return view;
        }
        ViewParent parent = view.getParent();
        return parent instanceof View ? findRecyclerView((View) parent, depth + 1) : null;
    }

    /**
     * Whether any part of the view lies inside the list's area on screen.
     */
    public boolean isViewVisible(RecyclerView recyclerView, View view) {
        // A detached view counts as not visible even if its last position would overlap.
        if (recyclerView == null || view == null || !view.isAttachedToWindow()) {
            return false;
        }
        int[] location = new int[2];
        // Both rectangles use window coordinates, so they can be compared even when the list sits
        // inside other layouts.
        recyclerView.getLocationInWindow(location);
        Rect listRect = new Rect(location[0], location[1],
                location[0] + recyclerView.getWidth(), location[1] + recyclerView.getHeight());
        view.getLocationInWindow(location);
        Rect viewRect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        // Only a positive overlap counts: with the list's top at 200 and a row spanning 100 to
        // 200, the result is false, and a zero-size view is never visible.
        return Rect.intersects(listRect, viewRect);
    }
}
