/*
 * Eagerly created singleton facade over GlideApp. Each method first asks
 * GlideImageLoader.isValidContext and silently does nothing for a dead Activity. It then builds a
 * Glide request from a url or resource and sends the result to a view, a callback or the cache.
 */
package com.galvivo.net.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.graphics.drawable.Drawable;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	public void display(Context context, ImageView view, String url) {
		if (!GlideImageLoader.isValidContext(context)) {
			return;
		}
		GlideApp.with(context).load(url).into(view);
	}

	/**
	 * resId is a drawable resource id; it takes the same Glide path as a url.
	 */
	public void displayResource(Context context, ImageView view, int resId) {
		if (!GlideImageLoader.isValidContext(context)) {
			return;
		}
		GlideApp.with(context).load(resId).into(view);
	}

	/**
	 * @param sizeId corner radius in pixels (its callers pass their movie_image_radius and
	 *               banner_corner dimensions), 0 for square corners
	 * @param placeId drawable shown while loading and on failure, 0 for none
	 */
	public void displayWithPlaceholder(Context context, ImageView view, String url, int sizeId, int placeId) {
		if (!GlideImageLoader.isValidContext(context)) {
			return;
		}
		// Options stack on one builder. With sizeId 0 and placeId 0 the result matches display.
		RequestBuilder<Drawable> request = GlideApp.with(context).load(url);
		if (sizeId != 0) {
			// CenterCrop runs before RoundedCorners so the corners are cut on the cropped image;
			// in the other order the crop would remove them.
			request = request.transform(new CenterCrop(), new RoundedCorners(sizeId));
		}
		if (placeId != 0) {
			request = request.placeholder(placeId).error(placeId);
		}
		request.into(view);
	}

	/**
	 * Loads url as a Bitmap and hands it to the callback (null on failure).
	 */
	public void loadBitmap(Context context, String url, ImageLoadCallBack callBack) {
		if (!GlideImageLoader.isValidContext(context)) {
			return;
		}
		// into accepts only a Glide target, so ImageLoadCallBack must be one for Bitmap. When the
		// context is invalid the callback is never called.
		GlideApp.with(context).asBitmap().load(url).into(callBack);
	}

	public void preload(Context context, String url) {
		if (!GlideImageLoader.isValidContext(context)) {
			return;
		}
		// Fills Glide's cache without a view, so a later display of the same url can skip the
		// network.
		GlideApp.with(context).load(url).preload();
	}
}
