/*
 * Builds one multipart form and posts it asynchronously through OkHttp. The listener gets the body
 * text on a 2xx reply and an error text otherwise.
 */
package com.galvivo.net.upload;

import com.galvivo.net.OKHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts files as multipart/form-data (with the directory "dir" and the extra fields) and reports
 * the response body to the listener.
 */
public class HttpFilePostRequester {

	private static final HttpFilePostRequester instance = new HttpFilePostRequester();

	public static HttpFilePostRequester getInstance() {
		return instance;
	}

	/**
	 * files and listener must not be null; dir and extraParams may be null.
	 */
	public void upload(String url, String dir, Map<String, String> extraParams, List<FormFile> files, final IUploadListener listener) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (dir != null) {
			body.addFormDataPart("dir", dir);
		}
		if (extraParams != null) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				body.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		// Each file streams from disk as application/octet-stream. An empty list still posts the
		// text fields.
		for (FormFile file : files) {
			body.addFormDataPart(file.getFormName(), file.getFileName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file.getFile()));
		}
		Request request = new Request.Builder().url(url).post(body.build()).build();
		// enqueue runs the callbacks on an OkHttp worker thread, so a listener that touches views
		// must switch to the main thread.
		OKHttpUtils.defaultBuilder().build().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailed(e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the body and closes it; a null body gives empty text.
				String text = response.body() == null ? "" : response.body().string();
				if (response.isSuccessful()) {
					listener.onSuccess(text);
				} else {
					// Example: a 500 reply with body "err" reaches onFailed as "code=500 err".
					listener.onFailed("code=" + response.code() + " " + text);
				}
			}
		});
	}
}
