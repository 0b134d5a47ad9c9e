/*
 * Wraps a GifDrawable as a Glide drawable resource: d() reports the GifDrawable class, b() returns
 * drawable.d() times drawable.e(), a() calls prepareToDraw on what drawable.a(0) returns, and c()
 * stops the drawable before calling its g().
 */
package com.galvivo.net.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import pl.droidsonroids.gif.GifDrawable;

public class MyGifDrawableResource extends DrawableResource<GifDrawable> implements Initializable{

    public MyGifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }


    @NonNull
    @Override
    public Class<GifDrawable> d() {
        return GifDrawable.class;
    }

    @Override
    public int b() {
        return drawable.d() * drawable.e();

    }

    @Override
    public void a() {
        drawable.a(0).prepareToDraw();
    }

    @Override
    public void c() {
        drawable.stop();
        drawable.g();
    }
}
