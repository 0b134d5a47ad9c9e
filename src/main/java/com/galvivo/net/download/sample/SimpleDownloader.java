/*
 * Downloads one url into path through a sibling ".tmp" file, which is renamed into place only
 * after the byte count checks out. A partial download therefore never lands at path. The singleton
 * keeps no state, so calls are independent unless two of them share a path.
 */
package com.galvivo.net.download.sample;

import android.content.Context;

import com.galvivo.net.OKHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one url to a file on the calling thread, reporting progress to the listener.
 */
public class SimpleDownloader {

	public interface OnDownloadListener {
		void onProgress(String url, long downloaded, long total);

		boolean onComplete(String path, boolean success);
	}

	private static SimpleDownloader instance;

	private SimpleDownloader() {
	}

	public static synchronized SimpleDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new SimpleDownloader();
		}
		return instance;
	}

	/**
	 * @return 1 when the file was written whole, 0 otherwise
	 */
	public long download(String url, String path, OnDownloadListener listener) {
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			Request request = new Request.Builder().url(url).build();
			// execute blocks, so download must run off the main thread. try-with-resources closes
			// the response on every exit.
			try (Response response = OKHttpUtils.defaultBuilder().build().newCall(request).execute()) {
				if (!response.isSuccessful() || response.body() == null) {
					return 0;
				}
				// contentLength is -1 when the server sends no length. onProgress then gets total
				// -1, and the size check below is skipped.
				long total = response.body().contentLength();
				if (file.getParentFile() != null) {
					// Creates the target directory so the ".tmp" file beside the target can be
					// opened.
					file.getParentFile().mkdirs();
				}
				long done = 0;
				try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (listener != null) {
							listener.onProgress(url, done, total);
						}
					}
				}
				// Example: with total 1000 and a stream that ends after 600 bytes, the partial
				// ".tmp" is removed and the method returns 0.
				if (total >= 0 && done != total) {
					tmp.delete();
					return 0;
				}
			}
			// Removes any old file first, because renameTo can fail when the target exists.
			file.delete();
			return tmp.renameTo(file) ? 1 : 0;
		} catch (Exception e) {
			tmp.delete();
			return 0;
		}
	}
}
