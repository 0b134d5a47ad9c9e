/*
 * Builds the view for a card type; one variant also takes a horizontal flag.
 */
package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Makes the card view for a card type.
 */
public interface ICardItemFactory<T, V> {

    V createCard(Context context, int type);

    V createCardView(Context context, int type, boolean horizontal);
}
