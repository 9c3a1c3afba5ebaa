package com.ralderio.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} which does nothing but to send UAT install request with the
 * "referrer" extra of the received intent.
 */
public class CvUATInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null if the intent has no "referrer" extra, in which case the install request sends an
        // empty referrer.
        String referrer = intent.getStringExtra("referrer");
        CvLog.v("UATInstallReceiver: sending install UAT request with referer: " + referrer);
        // Install is package-private, so this receiver is the only place outside the class that
        // passes a referrer. The guard still drops it if an install was already made.
        CvUAT.getInstance(context).sendInstall(referrer);
    }
}
