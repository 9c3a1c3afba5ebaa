/*
 * Loads the notification subscriptions in the background and passes them to the settings fragment.
 * The result is either a NotificationsSource or the caught exception, so setDataSource must handle
 * both kinds of object. Delivery is skipped when the fragment has been collected.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.NotificationsSource;
import com.evrovia.spon_onetouch.fragments.SettingsNotificationsFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationsTask extends AsyncTask<Void, Void, Object> {

	/**
	 * Held weakly so that the task does not keep a closed fragment alive.
	 */
	private final WeakReference<SettingsNotificationsFragment> refNotifications;

	public NotificationsTask(SettingsNotificationsFragment frmNotifications) {
		this.refNotifications = new WeakReference<SettingsNotificationsFragment>(frmNotifications);
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object dataSource;
		try {
			SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
			String gcmRegistrationId = prefs.getString("gcmRegistrationId", "");
			// The NotificationsSource combines all subscriptions with the active ones for the
			// stored registration id.
			dataSource = new NotificationsSource(DatabaseManager.INSTANCE.getSubscriptions(), DatabaseManager.INSTANCE.getActiveSubscriptions(gcmRegistrationId));
		} catch (IOException | XmlPullParserException e) {
			// The exception itself becomes the result, so the fragment can show the failure
			// instead of data.
			dataSource = e;
		}
		return dataSource;
	}

	@Override
	protected void onPostExecute(Object dataSource) {
		if (refNotifications == null) { // abort if WeakReference is lost
			return;
		}
		SettingsNotificationsFragment frmNotifications = refNotifications.get();
		if (frmNotifications == null) { // abort if WeakReference is lost
			return;
		}
		frmNotifications.setDataSource(dataSource);
	}
}
