/*
 * The same actor cell as FeedIndexActorsItemCardImpl, with binding and click handling inherited,
 * but inflated from the feed_index_actors_item_2_card_impl layout.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class FeedIndexActorsItem2CardImpl extends FeedIndexActorsItemCardImpl {

    public FeedIndexActorsItem2CardImpl(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_actors_item_2_card_impl;
    }
}
