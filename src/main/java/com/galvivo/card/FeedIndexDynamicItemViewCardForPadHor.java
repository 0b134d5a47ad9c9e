/*
 * Tablet grid cell for the horizontal style. It has FeedIndexDynamicItemViewCard0's behaviour and
 * uses the card 2 layout, the same layout as FeedIndexDynamicItemViewCard2.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class FeedIndexDynamicItemViewCardForPadHor extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCardForPadHor(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_card_2_item;
    }
}
