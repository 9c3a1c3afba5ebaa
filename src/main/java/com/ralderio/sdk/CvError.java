package com.ralderio.sdk;

/**
 * Library exception.
 */
class CvError extends Exception {

	private static final long serialVersionUID = 1L;

	CvError(String string) {
		super(string);
	}
}
