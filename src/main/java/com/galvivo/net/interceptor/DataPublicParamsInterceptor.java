/*
 * OkHttp interceptor that asks the Application for its channel name through INetInterface and
 * appends it to outgoing query strings.
 */
package com.galvivo.net.interceptor;

import com.galvivo.net.INetInterface;
import com.galvivo.utils.GlobalApp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the public parameter "channel" (the Application's channel name, when it gives one) to the
 * query of each request that does not carry it yet.
 */
public class DataPublicParamsInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// A channel already present in the query is kept, so a caller can override it. An
		// Application that is not an INetInterface leaves requests unchanged.
		if (GlobalApp.appContext instanceof INetInterface
				&& request.url().queryParameter("channel") == null) {
			String channel = ((INetInterface) GlobalApp.appContext).getChannelName();
			if (channel != null) {
				// addQueryParameter encodes the value, so a channel name containing spaces or "&"
				// stays one parameter.
				HttpUrl url = request.url().newBuilder().addQueryParameter("channel", channel).build();
				request = request.newBuilder().url(url).build();
			}
		}
		return chain.proceed(request);
	}
}
