/*
 * OkHttp interceptor that moves requests from the main server address to up to two backup
 * addresses held in NetConfig.
 */
package com.galvivo.net.interceptor;

import android.text.TextUtils;

import com.galvivo.net.NetConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves the app's hosts from NetConfig's DNS addresses before a request goes out. A request to
 * the main address that fails to connect is tried again on the backup addresses.
 */
public class NetworkDnsInterceptor implements Interceptor {

	private final int dnsMode;

	public NetworkDnsInterceptor(int dnsMode) {
		this.dnsMode = dnsMode;
		NetConfig.resolveHosts();
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// Runs on every call, before the addresses are read.
		NetConfig.resolveHosts();
		Request request = chain.request();
		HttpUrl main = TextUtils.isEmpty(NetConfig.mainDnsUrl) ? null : HttpUrl.parse(NetConfig.mainDnsUrl);
		// A request to any other host or port goes out once, without failover.
		if (main == null || !main.host().equals(request.url().host()) || main.port() != request.url().port()) {
			return chain.proceed(request);
		}
		try {
			return chain.proceed(request);
		} catch (IOException e) {
			// Backups are tried in order. One that is empty, unparsable, or the same host and port
			// as the main address is skipped.
			for (String backup : new String[]{NetConfig.backupDnsUrl1, NetConfig.backupDnsUrl2}) {
				HttpUrl other = TextUtils.isEmpty(backup) ? null : HttpUrl.parse(backup);
				if (other == null || (other.host().equals(main.host()) && other.port() == main.port())) {
					continue;
				}
				// Only the scheme, host and port change; the path, query and headers stay the
				// same.
				HttpUrl url = request.url().newBuilder().scheme(other.scheme()).host(other.host()).port(other.port()).build();
				try {
					return chain.proceed(request.newBuilder().url(url).build());
				} catch (IOException ignored) {
				}
			}
			// If every backup also fails, the caller sees the first error, the one from the main
			// address.
			throw e;
		}
	}
}
