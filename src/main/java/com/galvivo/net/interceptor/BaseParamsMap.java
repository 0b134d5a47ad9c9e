/*
 * Shared static store that code writes to and that the interceptors read on OkHttp threads.
 */
package com.galvivo.net.interceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters sent with every request (the user's token after login), by BaseParamsInterceptor.
 */
public class BaseParamsMap {

	private static final Map<String, String> params = new ConcurrentHashMap<>();

	public static void addParam(String key, String value) {
		// ConcurrentHashMap throws on null keys and values, so such pairs are dropped here
		// instead. removeParam still needs a non-null key.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public static void removeParam(String key) {
		params.remove(key);
	}

	static Map<String, String> getParams() {
		// Returns a copy, so interceptors iterate over a stable snapshot.
		return new HashMap<>(params);
	}
}
