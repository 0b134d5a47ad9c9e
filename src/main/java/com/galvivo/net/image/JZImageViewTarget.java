/*
 * Glide view target that shows a loaded Drawable as the ImageView's background, not its image
 * content; failures and clears do nothing, so whatever background was there before stays.
 */
package com.galvivo.net.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class JZImageViewTarget extends CustomViewTarget<ImageView, Drawable> {

    public JZImageViewTarget(@NonNull ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {

    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {}
}
