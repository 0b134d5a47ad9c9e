/*
 * OkHttp interceptor that reads the token from a BaseParamsMap snapshot on each request.
 */
package com.galvivo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authentication of BirdApiService requests: the user's token (BaseParamsMap "token") also goes
 * out as the Authorization header.
 */
public class NetAuthInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		String token = BaseParamsMap.getParams().get("token");
		// An Authorization header set by the caller wins. With no token stored the request goes
		// out unchanged. The token is sent as is, with no scheme prefix.
		if (token != null && request.header("Authorization") == null) {
			request = request.newBuilder().header("Authorization", token).build();
		}
		return chain.proceed(request);
	}
}
