/*
 * In-memory CookieJar shared through a static map keyed by host, so cookies vanish when the
 * process ends.
 */
package com.galvivo.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies each host sets, in memory, and sends back the ones that match a request.
 */
public class CookiesManager implements CookieJar {

	private static final ConcurrentHashMap<String, List<Cookie>> store = new ConcurrentHashMap<>();

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		List<Cookie> kept = new ArrayList<>();
		List<Cookie> old = store.get(url.host());
		if (old != null) {
			for (Cookie c : old) {
				boolean replaced = false;
				for (Cookie n : cookies) {
					if (n.name().equals(c.name())) {
						replaced = true;
					}
				}
				if (!replaced) {
					kept.add(c);
				}
			}
		}
		// Example: stored a=1, b=2 and a reply setting b=3 leave a=1, b=3; cookies are matched by
		// name only.
		kept.addAll(cookies);
		store.put(url.host(), kept);
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<>();
		List<Cookie> cookies = store.get(url.host());
		if (cookies != null) {
			long now = System.currentTimeMillis();
			for (Cookie c : cookies) {
				// Expired cookies stay stored but are skipped here; matches checks domain, path
				// and the secure flag.
				if (c.expiresAt() > now && c.matches(url)) {
					result.add(c);
				}
			}
		}
		return result;
	}
}
