/*
 * Sends a tracking request for a competition, page and item in the background, with no result and
 * no UI callback.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;

import java.io.IOException;

public class TrackingBugTask extends AsyncTask<Void, Void, Void> {

	private final String competitionId, pageId, itemId;
	
	public TrackingBugTask(String competitionId, String pageId, String itemId) {

		this.competitionId = competitionId;
		this.pageId = pageId;
		this.itemId = itemId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		try {
			// An IOException is ignored, so a failed request has no visible effect.
			DatabaseManager.INSTANCE.getTrackingBug(competitionId, pageId, itemId);
		} catch (IOException e) {
			// Tracking: No error feedback
		}
		
		return null;
	}

}
