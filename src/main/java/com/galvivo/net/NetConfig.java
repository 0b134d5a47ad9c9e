/*
 * resolveHosts derives the four host fields from the DNS fields; until then they hold whatever was
 * last assigned to them.
 */
package com.galvivo.net;

import android.text.TextUtils;

/**
 * Addresses of the app's server. UrlManager.applyUrls sets the DNS addresses; the default hosts
 * that ApiDnsManager falls back to are the ones those addresses name.
 */
public class NetConfig {

	public static String mainDnsUrl;
	public static String dnsUrl;
	public static String backupDnsUrl1;
	public static String backupDnsUrl2;

	public static String defaultMainHost;
	public static String defaultUploadHost;
	public static String defaultBackupHost;
	public static String cdnHost;

	/**
	 * Resolves the default hosts from the DNS addresses: main, upload and cdn from the main
	 * address, backup from the first backup address.
	 */
	public static void resolveHosts() {
		if (TextUtils.isEmpty(mainDnsUrl)) {
			// With no main address nothing changes, keeping hosts from an earlier call.
			return;
		}
		defaultMainHost = trimSlash(mainDnsUrl);
		defaultUploadHost = defaultMainHost;
		cdnHost = defaultMainHost;
		defaultBackupHost = TextUtils.isEmpty(backupDnsUrl1) ? defaultMainHost : trimSlash(backupDnsUrl1);
	}

	private static String trimSlash(String url) {
		// Only one trailing slash is removed: an address ending in // keeps one.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
