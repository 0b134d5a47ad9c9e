/*
 * Swaps certain card layouts for horizontal variants and inflates the result. inflate resolves the
 * id through GCDefaultConst.isHorizontalStyle, so the choice stays fixed once that cache is set.
 * resolveLayout takes the flag directly and works without the cache.
 */
package com.galvivo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.bird.R;

public class LayoutStyleUtils {
    public static View inflate(Context context, int resId){
        // With a null parent, the inflated root view is returned without being attached.
        return inflate(context, resId, null);
    }

    public static View inflate(Context context, int resId, ViewGroup parent){
        int layout = getStyledLayoutId(resId);
        // With a non-null parent, LayoutInflater attaches the new view and returns the parent
        // rather than the new view.
        return LayoutInflater.from(context).inflate(layout, parent);
    }

    public static int getStyledLayoutId(int layoutId){
        return resolveLayout(layoutId, GCDefaultConst.isHorizontalStyle());
    }

    /**
     * Only the seven listed ids are remapped, and only when horizontal is true; every other case
     * returns the id unchanged. For example, feed_grid_card_item becomes feed_grid_card_horiz_item
     * only when horizontal is true.
     */
    public static int resolveLayout(int layoutId, boolean horizontal) {
        if (horizontal) {
            if (layoutId == R.layout.feed_grid_hits_card_item) {
                layoutId = R.layout.feed_grid_hits_horiz_card_item;
            }
            if (layoutId == R.layout.vips_movie_card_impl) {
                layoutId = R.layout.vips_movie_card_horiz_impl;
            }
            if (layoutId == R.layout.feed_grid_card_item) {
                layoutId = R.layout.feed_grid_card_horiz_item;
            }
            if (layoutId == R.layout.vips_horizontal_card_item) {
                layoutId = R.layout.vips_horizontal_horiz_card_item;
            }
            if (layoutId == R.layout.search_movie_card_impl) {
                layoutId = R.layout.search_movie_horiz_card_impl;
            }
            if (layoutId == R.layout.find_movie_item_card_impl) {
                layoutId = R.layout.find_movie_item_card_horiz_impl;
            }
            if (layoutId == R.layout.planet_movie_2_impl) {
                layoutId = R.layout.planet_movie_2_horiz_impl;
            }
        }
        return layoutId;
    }
}
