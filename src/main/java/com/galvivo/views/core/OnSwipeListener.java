/*
 * The callbacks CardItemTouchHelperCallback sends for swipe progress, each removed item, and an
 * emptied list.
 */
package com.galvivo.views.core;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T data, int direction);

    void onEmpty();

}
