/*
 * Uses a fixed portrait tile layout instead of the base class's layout resolution, and inherits
 * all binding and click handling unchanged.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {

    public MovieItemCardOfPortraitImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_impl;
    }

}
