/*
 * Stand-in for INFOnline's IOLSession (an audience-measurement service that is not rebuilt): it
 * keeps the session state and the events it was given, and sends nothing.
 */
package de.infonline.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IOLSession {

	private static String offerIdentifier;
	private static boolean running;
	private static final List<String> loggedEvents = new ArrayList<String>();
	private static final List<String> sentEvents = new ArrayList<String>();

	public static void initIOLSession(Context context, String offerId, boolean debug) {
		offerIdentifier = offerId;
		running = true;
	}

	public static void startSession() {
		running = offerIdentifier != null;
	}

	public static void terminateSession() {
		running = false;
		loggedEvents.clear();
	}

	public static void logEvent(IOLEventType type, String code, String comment) {
		if (running) {
			loggedEvents.add(type + ":" + code);
		}
	}

	public static void sendLoggedEvents() {
		sentEvents.addAll(loggedEvents);
		loggedEvents.clear();
	}

	public static boolean isRunning() {
		return running;
	}

	public static List<String> getLoggedEvents() {
		return loggedEvents;
	}

	public static List<String> getSentEvents() {
		return sentEvents;
	}
}
