package com.ralderio.sdk;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, for request ids.
 */
class CvRandomString {

	private static final String SYMBOLS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Each of the 62 symbols is drawn uniformly. A length of 0 gives an empty string, and a
	 * negative length throws.
	 */
	static String generate(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length())));
		}
		return builder.toString();
	}
}
