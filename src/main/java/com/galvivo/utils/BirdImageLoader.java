/*
 * Loads remote or resource images into ImageViews through the shared ImageLoader or Glide, after
 * mapping each URL through NetHelper.toCdnUrl and, for most entry points, URL-decoding it. An
 * empty URL short-circuits to a cleared view or a placeholder instead of a request. One static
 * field caches the corner radius for rounded loads. Two nested helpers suit an Rx/HTTP pipeline:
 * one turns a response body into a Bitmap and the other writes the resulting Bitmap into its view.
 */
package com.galvivo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galvivo.bird.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.GlideImageLoader;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.debug.DLog;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

public class BirdImageLoader {

    /**
     * Corner radius in pixels, read once from R.dimen.movie_image_radius; 0 means not yet read, so
     * a dimension that resolves to 0 is re-read on every call.
     */
    public static int imageRadius;

    public static void loadRoundedImage(ImageView view, String imageUrl) {

        // The CDN mapping runs before the empty check, so the check sees the mapped URL rather
        // than the caller's input.
        imageUrl = NetHelper.toCdnUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        imageUrl = URLDecoder.decode(imageUrl);
        // Loads are skipped for views whose context GlideImageLoader rejects, leaving whatever
        // image the view already shows.
        if (!GlideImageLoader.isValidContext(view != null ? view.getContext() : null)) {
            return;
        }
        if (imageRadius == 0) {
            imageRadius = (int)view.getResources().getDimension(R.dimen.movie_image_radius);
        }
        // Crop is applied before rounding, so corners are cut from the already-filled bounds;
        // swapping the order would round the uncropped bitmap.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(imageRadius)));
        GlideApp.with(view.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.default_cover_bg)
                .set(GifOptions.DISABLE_ANIMATION, false)
                .apply(options)
                .into(view);
    }

    public static void loadImage(ImageView view, String imageUrl) {
        // The URL goes to ImageLoader as given, with no CDN mapping or decoding, unlike the other
        // URL loaders here.
        ImageLoader.getInstance().display(view.getContext(), view, imageUrl);
    }

    public static void loadDecodedImage(ImageView view, String imageUrl) {
        imageUrl = NetHelper.toCdnUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        imageUrl = URLDecoder.decode(imageUrl);
        // The decoded URL is logged before the load.
        DLog.log(imageUrl);
        ImageLoader.getInstance().display(view.getContext(), view, imageUrl);
    }

    public static void preloadImage(Context context,String imageUrl) {
        // Only the CDN mapping is applied here: there is no empty check and no decoding before the
        // preload.
        imageUrl = NetHelper.toCdnUrl(imageUrl);
        ImageLoader.getInstance().preload(context,imageUrl);
    }

    public static void loadImageWithPlaceholder(ImageView view, String imageUrl, int placeId) {
        // A sizeId of 0 is passed to request no size resource.
        loadImageWithPlaceholderAndSize(view, imageUrl, 0, placeId);
    }

    public static void loadImageWithPlaceholderAndSize(ImageView view, String imageUrl, int sizeId, int placeId) {
        imageUrl = NetHelper.toCdnUrl(imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            // With no URL, the placeholder is shown directly and no load is started.
            view.setImageResource(placeId);
            return;
        }
        imageUrl = URLDecoder.decode(imageUrl);
        ImageLoader.getInstance().displayWithPlaceholder(view.getContext(), view, imageUrl, sizeId, placeId);
    }

    public static void loadImageResource(ImageView view, int resId) {
        ImageLoader.getInstance().displayResource(view.getContext(), view, resId);
    }

    /**
     * Writes each Bitmap it receives into view; the field has to be assigned before data arrives.
     */
    static class BitmapIntoViewListener extends OnHttpListener<Bitmap> {
        ImageView view;

        @Override
        public void onData(Bitmap t) throws Throwable {
            this.view.setImageBitmap(t);
        }
    }

    static class ResponseBodyToBitmap implements Function<ResponseBody, Bitmap> {

        @Override
        public Bitmap apply(ResponseBody response) throws Exception {
            // If the stream cannot be decoded, or reading fails, the caught exception is printed
            // and null is returned rather than rethrown.
            InputStream stream = null;
            Bitmap bitmap = null;
            try {
                stream = response.byteStream();
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the body's stream whether decoding succeeded or not.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
    }
}
