/*
 * Stand-in for Google Play services' GoogleCloudMessaging (a sign-in and push service that is
 * not rebuilt): register hands out a registration id for this app and sender, nothing more.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// Made locally here; the library registers over the network and can throw when offline.
		return "standin-" + context.getPackageName() + "-" + String.join(",", senderIds);
	}
}
