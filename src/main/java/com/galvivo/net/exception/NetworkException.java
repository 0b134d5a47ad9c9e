/*
 * One exception type for request failures. parseThrowable maps any Throwable from Retrofit or
 * OkHttp onto a code that callers can switch on.
 */
package com.galvivo.net.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request with its code: the HTTP status, the result code of the server, or
 * UNKNOWN / NETWORK_ERROR.
 */
public class NetworkException extends Exception {

	/**
	 * Negative, so these codes stay apart from HTTP status codes.
	 */
	public static final int UNKNOWN = -1;
	public static final int NETWORK_ERROR = -2;

	private final int code;

	public NetworkException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * An existing NetworkException is returned unchanged, so parsing twice does no harm. A null
	 * throwable gives UNKNOWN with a null message and a null cause.
	 */
	public static NetworkException parseThrowable(Throwable throwable) {
		if (throwable instanceof NetworkException) {
			return (NetworkException) throwable;
		}
		if (throwable instanceof HttpException) {
			HttpException e = (HttpException) throwable;
			return new NetworkException(e.code(), e.message(), throwable);
		}
		// Timeouts and lost connections arrive as IOException subclasses and all map to
		// NETWORK_ERROR.
		if (throwable instanceof IOException) {
			return new NetworkException(NETWORK_ERROR, throwable.getMessage(), throwable);
		}
		return new NetworkException(UNKNOWN, throwable == null ? null : throwable.getMessage(), throwable);
	}
}
