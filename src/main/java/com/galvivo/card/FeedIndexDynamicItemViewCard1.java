/*
 * Grid cell with the same binding and click behaviour as FeedIndexDynamicItemViewCard0, drawn with
 * the card 1 layout; the topic card uses it for style 1.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class FeedIndexDynamicItemViewCard1 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.feed_grid_card_1_item;
    }
}
