/*
 * Lifecycle check that ImageLoader runs before each Glide request.
 */
package com.galvivo.net.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Glide helpers.
 */
public class GlideImageLoader {

	/**
	 * False for a null context or an Activity that is finishing or destroyed, where Glide may not
	 * start a load.
	 */
	public static boolean isValidContext(Context context) {
		if (context == null) {
			return false;
		}
		// Unwraps ContextWrapper layers until it finds an Activity. The base checks stop the loop
		// at a wrapper that wraps itself or wraps nothing. A context that never leads to an
		// Activity, such as the Application, counts as valid.
		Context base = context;
		while (!(base instanceof Activity) && base instanceof ContextWrapper
				&& ((ContextWrapper) base).getBaseContext() != base && ((ContextWrapper) base).getBaseContext() != null) {
			base = ((ContextWrapper) base).getBaseContext();
		}
		if (base instanceof Activity) {
			Activity activity = (Activity) base;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}
}
