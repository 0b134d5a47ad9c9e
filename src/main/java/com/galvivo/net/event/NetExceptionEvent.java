/*
 * Event object that carries the failing response code to EventBus subscribers.
 */
package com.galvivo.net.event;

/**
 * Posted on the EventBus when a request fails with code 401.
 */
public class NetExceptionEvent {
	public final int code;

	public NetExceptionEvent(int code) {
		this.code = code;
	}
}
