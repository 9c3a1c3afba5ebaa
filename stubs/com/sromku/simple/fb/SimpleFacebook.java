/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): it keeps
 * its configuration and activity, signs nobody in and publishes nothing; both calls answer with
 * onFail.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

	private static SimpleFacebookConfiguration configuration;
	private final Activity activity;

	private SimpleFacebook(Activity activity) {
		this.activity = activity;
	}

	public static void setConfiguration(SimpleFacebookConfiguration config) {
		configuration = config;
	}

	public static SimpleFacebookConfiguration getConfiguration() {
		return configuration;
	}

	public static SimpleFacebook getInstance(Activity activity) {
		return new SimpleFacebook(activity);
	}

	public void login(OnLoginListener listener) {
		listener.onFail("No Facebook session on this device");
	}

	public void publish(Photo photo, OnPublishListener listener) {
		listener.onFail("Not logged in");
	}

	/**
	 * Empty here; the library passes the result on to its Facebook session.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
