/*
 * Interceptor that rewrites successful responses so that OkHttp's cache follows the max-age given
 * in the request.
 */
package com.galvivo.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets the HTTP cache keep a successful response for as long as the request asked with its own
 * "Cache-Control: max-age=N" header.
 */
public class NetworkCacheInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);
		String cacheControl = request.header("Cache-Control");
		if (response.isSuccessful() && !TextUtils.isEmpty(cacheControl) && cacheControl.contains("max-age")) {
			return response.newBuilder()
					.removeHeader("Pragma")
					.header("Cache-Control", "public, " + cacheControl)
					.build();
		}
		return response;
	}
}
