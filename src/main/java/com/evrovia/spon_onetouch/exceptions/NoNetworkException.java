package com.evrovia.spon_onetouch.exceptions;

/**
 * Thrown when a request is not even tried because the device has no network connection.
 */
public class NoNetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The exception carries only this fixed message and no cause.
	 */
	public NoNetworkException() {
		super("No network connection");
	}
}
