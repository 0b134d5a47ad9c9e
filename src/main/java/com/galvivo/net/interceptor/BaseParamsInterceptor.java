/*
 * OkHttp interceptor that copies a snapshot of BaseParamsMap into request headers. It matches
 * hosts against NetConfig.mainDnsUrl.
 */
package com.galvivo.net.interceptor;

import com.galvivo.net.NetConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every BaseParamsMap entry (for example "token") as a header on the requests to the app's
 * server; requests to other hosts go out without them.
 */
public class BaseParamsInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl server = NetConfig.mainDnsUrl == null ? null : HttpUrl.parse(NetConfig.mainDnsUrl);
		// Only the host is compared, not the scheme or port. A null or unparsable mainDnsUrl sends
		// every request out untouched.
		if (server == null || !server.host().equals(request.url().host())) {
			return chain.proceed(request);
		}
		Request.Builder builder = request.newBuilder();
		for (Map.Entry<String, String> entry : BaseParamsMap.getParams().entrySet()) {
			// header replaces any header of the same name that the caller already set.
			builder.header(entry.getKey(), entry.getValue());
		}
		return chain.proceed(builder.build());
	}
}
