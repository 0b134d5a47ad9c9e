/*
 * OkHttp interceptor that passes every request through unchanged.
 */
package com.galvivo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Request encryption step. The requests to secure paths already carry their query encrypted by
 * their callers (ResponseDecodeManager.encryptQuery), so the request is handed on as it is.
 */
public class EncryptRequestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		// proceed must still be called; returning without it would break the chain.
		return chain.proceed(chain.request());
	}
}
