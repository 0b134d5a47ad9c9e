/*
 * Static wrapper around Glide.with, so image requests go through one place. The private
 * constructor stops instantiation.
 */
package com.galvivo.net.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point of the app's Glide requests.
 */
public final class GlideApp {

	private GlideApp() {
	}

	public static RequestManager with(Context context) {
		return Glide.with(context);
	}
}
