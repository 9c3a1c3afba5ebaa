package com.ralderio.sdk;

import android.util.Base64;

/**
 * URL-safe Base64 without padding or line breaks, as the tracking protocol sends it.
 */
class CvBase64 {

	/**
	 * URL-safe alphabet, one line, no trailing '=' padding.
	 */
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	static String urlEncode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	/**
	 * @return the bytes, or null when the text is not URL-safe Base64
	 */
	static byte[] urlDecode(String data) {
		try {
			return Base64.decode(data, FLAGS);
		} catch (IllegalArgumentException e) {
			// Malformed text comes back as null instead of an exception, so callers must check for
			// null.
			return null;
		}
	}
}
