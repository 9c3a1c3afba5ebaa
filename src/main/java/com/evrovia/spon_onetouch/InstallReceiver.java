/*
 * Forwards each install broadcast to two third-party referrer receivers, but only when
 * SPONApplication reports a release build; otherwise the broadcast is ignored.
 */
package com.evrovia.spon_onetouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adeven.adjustio.ReferrerReceiver;
import com.ralderio.sdk.CvUATInstallReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SPONApplication.isReleaseVersion()) {
			new ReferrerReceiver().onReceive(context, intent);
			new CvUATInstallReceiver().onReceive(context, intent);
		}
	}
}
