/*
 * Builds a Retrofit service whose interface is read from the subclass's first type argument.
 */
package com.galvivo.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Base of the Retrofit clients: A is the service interface that createApi returns, built on the
 * app's main host.
 */
public abstract class IBaseApiClient<A, S, D> {

	public abstract A createApi();

	@SuppressWarnings("unchecked")
	protected A buildApi(List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
		// Requires that getClass() extends this class directly with a concrete A, as
		// DanmuApiService does; otherwise this cast fails.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		NetConfig.resolveHosts();
		// The trailing slash meets Retrofit's rule that a base URL ends in /.
		return ApiClientCreator.createService(0, ApiDnsManager.getMainHost() + "/", (Class<A>) type,
				interceptors, networkInterceptors);
	}
}
