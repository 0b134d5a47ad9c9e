/*
 * Loads the URL through Glide with the request tied to the view; a null view is skipped.
 */
package com.galvivo.adv.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an ad picture into its view.
 */
public class AdvImageLoader {

    public static void load(ImageView view, String url) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(url).into(view);
    }
}
