package com.galvivo.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every BaseParamsMap entry as a request header (for example "token").
 */
public class BaseParamsInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		for (Map.Entry<String, String> entry : BaseParamsMap.getParams().entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		return chain.proceed(builder.build());
	}
}
