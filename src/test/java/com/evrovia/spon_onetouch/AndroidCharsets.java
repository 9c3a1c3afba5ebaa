package com.evrovia.spon_onetouch;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * The charset name "latin-1", which Android knows and the JVM that hosts the tests does not; the
 * app reads several backend files with it.
 */
public class AndroidCharsets extends CharsetProvider {

	@Override
	public Iterator<Charset> charsets() {
		// Listing nothing keeps the name out of Charset.availableCharsets(). Lookup by name still
		// works.
		return Collections.<Charset>emptyList().iterator();
	}

	@Override
	public Charset charsetForName(String name) {
		// The name matches in any case. Every other name gives null, so the JVM's own providers
		// answer it.
		return name.equalsIgnoreCase("latin-1") ? StandardCharsets.ISO_8859_1 : null;
	}
}
