/*
 * Holds process-wide state as statics: the application context, a shared Jackson ObjectMapper,
 * foreground visibility, Play Services availability and the ad mode. onCreate fills them, and
 * getContext and getMapper return null before it has run.
 */
package com.evrovia.spon_onetouch;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.managers.CensusManager;

public class SPONApplication extends Application {

	/**
	 * Set by onActivityResumed and cleared by onActivityPaused; GcmBroadcastReceiver reads it to
	 * drop pushes while an activity is shown.
	 */
	private static boolean isActivityVisible;
	
	private static Context context;
	private static ObjectMapper mapper;
	private static boolean isGooglePlayServicesAvailable;
	
	private static final boolean IS_RELEASE_VERSION = true;
	private static AdMode AD_MODE = AdMode.EMS_LIVE;
	
	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		mapper = new ObjectMapper();
		isActivityVisible = false;
		
		// initialize agof if settings allow it
		SharedPreferences preferences = context.getSharedPreferences("settings", MODE_PRIVATE);
		// Census setup runs unless isAgofActive was stored as false; with no stored value it
		// defaults to on.
		boolean isAgofActive = preferences.getBoolean("isAgofActive", true);
		if (isAgofActive) {
			CensusManager.INSTANCE.initAgof();
		}
		
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (status == ConnectionResult.SUCCESS) {
			isGooglePlayServicesAvailable = true;
		} else {
			isGooglePlayServicesAvailable = false;
		}
	
	}
	
	public static void onActivityResumed() {
        isActivityVisible = true;
    }

    public static void onActivityPaused() {
        isActivityVisible = false;
    }
	
	public static Context getContext() {
		return context;
	}
	
	public static ObjectMapper getMapper() {
		return mapper;
	}
	
	public static boolean isReleaseVersion() {
		return IS_RELEASE_VERSION;
	}
	
	public static AdMode getAdMode() {
		
		SharedPreferences preferences = getContext().getSharedPreferences("settings", MODE_PRIVATE);
		
		// Both overrides require !isReleaseVersion(), and IS_RELEASE_VERSION is the constant true,
		// so they never apply here. When both flags are set outside release, the QC check runs
		// second and wins, and the overwritten AD_MODE stays until setAdMode.
		if (preferences.getBoolean("ADMODETEST", false) && !isReleaseVersion()) {
			// only in debug mode!
			AD_MODE = AdMode.EMS_PLACEHOLDER;
		}
		
		if (preferences.getBoolean("ADMODEQC", false) && !isReleaseVersion()) {
			// only in debug mode!
			AD_MODE = AdMode.QC_LIVE;
		}
		
		return AD_MODE;
	}
	
	public static boolean isActivityVisible() {
        return isActivityVisible;
    }
	
	public static boolean isGooglePlayServicesAvailable() {
		return isGooglePlayServicesAvailable;
	}
	
	public static void restart() {
	    // The relaunch alarm must be scheduled before System.exit ends the process; the system
	    // fires the launch intent about 300 ms later.
	    Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
	    PendingIntent intent = PendingIntent.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    manager.set(AlarmManager.RTC, System.currentTimeMillis() + 300, intent);
	    System.exit(2);
	}
	
	public static void setAdMode(AdMode adMode) {
		AD_MODE = adMode;
	}

}
