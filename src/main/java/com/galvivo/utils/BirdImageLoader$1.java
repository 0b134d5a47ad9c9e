package com.galvivo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galvivo.net.OnHttpListener;

/**
 * Puts the loaded bitmap into the held view; the view field must be set before data arrives.
 */
class BirdImageLoader$1 extends OnHttpListener<Bitmap> {
    ImageView view;

    @Override
    public void onData(Bitmap t) throws Throwable {
        this.view.setImageBitmap(t);
    }
}
