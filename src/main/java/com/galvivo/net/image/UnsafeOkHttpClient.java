/*
 * Static holder for a HostnameVerifier; it stays null until something assigns it.
 */
package com.galvivo.net.image;

import javax.net.ssl.HostnameVerifier;

/**
 * Holds the host name verifier the Application chooses for image requests.
 */
public class UnsafeOkHttpClient {
	public static HostnameVerifier hostnameVerifier;
}
