/*
 * Abstract upload callback. Only onSuccess must be written, since the default onFailed just logs
 * the error.
 */
package com.galvivo.net.upload;

import android.util.Log;

/**
 * Result of an upload: the response body, or the error text.
 */
public abstract class IUploadListener {

	public abstract void onSuccess(String response);

	public void onFailed(String e) {
		Log.e("Upload", "upload failed: " + e);
	}
}
