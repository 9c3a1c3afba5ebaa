/*
 * Stand-in for AdjustIo's ReferrerReceiver (an install-attribution service that is not rebuilt):
 * it keeps the referrer of the install broadcast it was handed.
 */
package com.adeven.adjustio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

	private static String lastReferrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		lastReferrer = intent.getStringExtra("referrer");
	}

	public static String getLastReferrer() {
		return lastReferrer;
	}
}
