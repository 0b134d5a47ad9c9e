/*
 * Adapts a Glide bitmap target into two simpler hooks. The final overrides turn load start into
 * onPlaceholderShown, and turn both success and failure into onBitmapLoaded, with null standing
 * for failure. Subclasses override only those hooks, which do nothing by default. The nested
 * listener pushes a loaded bitmap into a weakly held ImageView.
 */
package com.galvivo.net.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * 图片加载回调，结果以 Bitmap 形式返回，失败时返回 null
 */
public abstract class ImageLoadCallBack extends SimpleTarget<Bitmap> {
    @Override
    public final void onLoadStarted(@Nullable Drawable placeholder) {
        onPlaceholderShown();
    }


    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Failure and success share one hook; since onResourceReady always passes a non-null
        // bitmap, a null argument is how a subclass detects failure.
        onBitmapLoaded(null);
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        onBitmapLoaded(resource);
    }


    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
    }

    public void onPlaceholderShown() {
    }


    /**
     * 默认的加载图片的listen，加载成功后把图片设置到弱引用的 ImageView 上（一个 listen 只对应一个 ImageView）
     */
    public static class ImageloaderListener extends ImageLoadCallBack {

        private WeakReference<ImageView> imageViewRef;

        public ImageloaderListener() {
        }

        public ImageloaderListener(@Nullable ImageView imageView) {
            // Held weakly so a pending load does not keep the view alive; if the view is collected
            // first, the loaded bitmap is dropped.
            imageViewRef = new WeakReference<>(imageView);
        }


        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            super.onBitmapLoaded(bitmap);
            // A null bitmap from a failed load leaves the view's current image in place; with the
            // no-arg constructor the reference stays null and nothing is ever set.
            if (imageViewRef != null && imageViewRef.get() != null && bitmap != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }

    }


}
