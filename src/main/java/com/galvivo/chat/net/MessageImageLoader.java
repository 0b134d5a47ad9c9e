/*
 * A single static helper that loads a URL into an ImageView with Glide, cropped to a circle.
 */
package com.galvivo.chat.net;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvivo.chat.R;

/**
 * Loads chat avatars as circles; a missing one shows the placeholder.
 */
public class MessageImageLoader {

    public static void loadImage(ImageView imageView, String url) {
        // The request is tied to the view's context. One drawable serves as both the loading and
        // the error image, so a failed load looks the same as one still loading.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.chat_avatar_placeholder)
                        .error(R.drawable.chat_avatar_placeholder))
                .into(imageView);
    }
}
