package com.evrovia.spon_onetouch.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.tasks.TrackingBugTask;

import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;

/**
 * Singleton that manages the data collection.
 * It includes AGOF data as well as Google Analytics.
 */
public enum CensusManager {
	// Singleton
	INSTANCE;

	/**
	 * Tag for Logging.
	 */
	public static final String TAG = CensusManager.class.getSimpleName();
	/**
	 * AGOF id used for the IOLSession.
	 */
	private static final String AGOF_ID = "aadspion";
	/**
	 * Preference key for the AGOF counter.
	 */
	private static final String PREF_AGOF_EVENTS = "AGOF_EVENTS";
	/**
	 * After how many events the logged events are sent.
	 */
	private static final int AGOF_EVENTS_THRESHOLD = 5;
	/**
	 * Whether the session has been initialized or not.
	 */
	private boolean isIOLSessionInitialized = false;
	/**
	 * The currently selected continent.
	 */
	private Continent currContinent;

	/**
	 * Maps a page to a AGOF category.
	 * 
	 * @param page
	 *            The name of the page.
	 * @return The AGOF category of the page.
	 */
	private String getAGOFCategory(String page) {
		if (page.equals("Homeball")) {
			return "fapp-hp";
		} else if (page.equals("Other")) {
			return "fapp-other";
		}
		// Any page other than "Homeball" or "Other" falls into the sport category, including the
		// empty string that sendEvent substitutes for a null page.
		return "fapp-sport";
	}

	/**
	 * Initializes the IOLSession.
	 */
	public void initAgof() {
		Context ctx = SPONApplication.getContext();

		// Save status.
		SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);
		// commit() writes synchronously, so sendEvent reading "isAgofActive" right afterwards sees
		// the new value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isAgofActive", true);
		editor.commit();

		if (AGOF_ID != null) {
			// Only the first call initializes the session; later calls after disableAgof restart
			// the existing session instead of initializing it again.
			if (isIOLSessionInitialized) {
				IOLSession.startSession();
			} else {
				IOLSession.initIOLSession(ctx, AGOF_ID, true);
				isIOLSessionInitialized = true;
			}
		}
	}

	/**
	 * Enables Google Analytics.
	 */
	public void initGoogleAnalytics() {
		Context ctx = SPONApplication.getContext();

		// Save status.
		SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isGoogleAnalyticsActive", true);
		editor.commit();
	}

	/**
	 * Stops the IOLSession.
	 */
	public void disableAgof() {
		Context ctx = SPONApplication.getContext();

		// Save status.
		SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isAgofActive", false);
		editor.commit();

		// Terminating is skipped when no session was ever initialized in this process, though the
		// flag is still saved as false.
		if (isIOLSessionInitialized) {
			IOLSession.terminateSession();
		}

		// Reset AGOF counter.
		SharedPreferences prefsS = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editorS = prefsS.edit();
		editorS.putInt(PREF_AGOF_EVENTS, 0);
		editorS.apply();
	}

	/**
	 * Disables Google Analytics.
	 */
	public void disableGoogleAnalytics() {
		Context ctx = SPONApplication.getContext();

		// Save status.
		SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isGoogleAnalyticsActive", false);
		editor.commit();
	}

	/**
	 * Logs an event and sends a request if the batch is full.
	 * 
	 * @param view
	 *            The id of the current view; the current continent is used
	 *            if null.
	 * @param page
	 *            The name of the current page.
	 * @param item
	 *            The name of the item.
	 */
	public void sendEvent(String view, String page, String item) {
		// Null arguments are replaced before use so the log line, the custom dimension and the
		// event never contain "null".
		if (view == null) {
			view = (currContinent == null) ? "" : currContinent.getId();
		}
		if (page == null) {
			page = "";
		}
		if (item == null) {
			item = "";
		}

		if (!SPONApplication.isReleaseVersion()) {
			Log.d(TAG, "Tracking event: " + view + ", " + page + ", " + item);
		}

		final Context ctx = SPONApplication.getContext();

		SharedPreferences prefs = ctx.getSharedPreferences("settings", 0);

		// AGOF
		boolean isAGOFActive = prefs.getBoolean("isAgofActive", true);

		if (isAGOFActive && AGOF_ID != null) {
			if (!SPONApplication.isReleaseVersion()) {
				Log.d(TAG, "- AGOF is active.");
			}
			IOLSession.logEvent(IOLEventType.ViewAppeared,
					getAGOFCategory(page), null);

			SharedPreferences prefsS = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			// The count persists across launches; with a threshold of 5, events one to four are
			// only logged and the fifth triggers sendLoggedEvents and resets the count to 0.
			int currCount = prefsS.getInt(PREF_AGOF_EVENTS, 0);
			currCount++;

			if (currCount >= AGOF_EVENTS_THRESHOLD) {
				IOLSession.sendLoggedEvents();
				currCount = 0;
			}

			// Save status.
			SharedPreferences.Editor editorS = prefsS.edit();
			editorS.putInt(PREF_AGOF_EVENTS, currCount);
			editorS.apply();
		}

		// Google Analytics
		boolean isGoogleAnalyticsActive = prefs.getBoolean(
				"isGoogleAnalyticsActive", true);
		// This is a reference comparison, so only a literal "Other" matches; a page string built
		// at runtime with the same text is still sent to Google Analytics.
		if (isGoogleAnalyticsActive && page != "Other") {
			if (!SPONApplication.isReleaseVersion()) {
				Log.d(TAG, "- Google Analytics is active.");
			}
			Tracker tracker = EasyTracker.getInstance(ctx);

			// Custom dimension combining view, page and item.
			tracker.set("&cd", view + "_" + page + "_"
					+ item);
			tracker.send(MapBuilder.createAppView().build());

			tracker.send(MapBuilder.createEvent(view, page, item, null)
					.build());
		}

		// Tracking bug
		if (!SPONApplication.isReleaseVersion() && page != "Other") {
			Log.d(TAG, "- Tracking bug is active.");
		}

		// The tracking bug request runs for every event regardless of the AGOF and Google
		// Analytics flags and of the page, and it runs on the shared thread pool instead of the
		// serial executor.
		new TrackingBugTask(view, page, item).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Sets the _currently_ selected continent.
	 * 
	 * @param continent
	 *            The selected continent.
	 */
	public void setCurrContinent(Continent continent) {
		currContinent = continent;
	}

	/**
	 * @return IOLSessionInitialized flag
	 */
	public boolean isIOLSessionInitialized() {
		return isIOLSessionInitialized;
	}
}
