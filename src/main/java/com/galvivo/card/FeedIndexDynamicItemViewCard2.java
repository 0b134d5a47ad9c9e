/*
 * Grid cell with the same binding and click behaviour as FeedIndexDynamicItemViewCard0, drawn with
 * the card 2 layout; the topic card uses it for style 2.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class FeedIndexDynamicItemViewCard2 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.feed_grid_card_2_item;
    }
}
