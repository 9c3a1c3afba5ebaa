/*
 * Stand-in for Google Play services' availability check: the GCM stand-in is always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here; the library can also report Play services as missing or outdated.
		return ConnectionResult.SUCCESS;
	}
}
