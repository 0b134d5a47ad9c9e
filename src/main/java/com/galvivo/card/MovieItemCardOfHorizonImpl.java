/*
 * Uses a fixed horizontal tile layout instead of the base class's layout resolution, and inherits
 * all binding and click handling unchanged.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class MovieItemCardOfHorizonImpl extends MovieItemCardImpl {

    public MovieItemCardOfHorizonImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_horiz_impl;
    }

}
