/*
 * Subclasses create a page view for an item; bindItemView casts that view to ICardItemView and
 * hands it the data.
 */
package com.galvivo.views.carousel;

import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;

/**
 * Makes and binds the page views of an InfiniteCarouseView.
 */
public abstract class InfiniteCarouseAdapter {

    /**
     * The pager adds the returned object as a View, so it has to be one.
     */
    protected abstract ICardItemView createItemView(CardItemData data);

    @SuppressWarnings("unchecked")
    protected void bindItemView(View itemView, CardItemData data) {
        ((ICardItemView<CardItemData>) itemView).bindData(data);
    }
}
