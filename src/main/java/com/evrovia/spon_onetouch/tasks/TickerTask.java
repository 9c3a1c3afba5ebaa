/*
 * Reads the competition, season, matchday and id from the first Bundle given to execute and maps
 * the ticker data in the background. It then reports to the Level31DataSource on the UI thread.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;

public class TickerTask extends AsyncTask<Bundle, Void, Boolean> {

	private Level31DataSource dataSource;
	
	private String competitionId, season;
	
	private int matchdayNr, id;
	
	public TickerTask(Level31DataSource dataSource) {
	
		this.dataSource = dataSource;
	}
	
	@Override
	protected Boolean doInBackground(Bundle... params) {

		// Only params[0] is used; running the task with no Bundle throws
		// ArrayIndexOutOfBoundsException.
		Bundle bundle = params[0];
		competitionId = bundle.getString("competitionId");
		season = bundle.getString("season");
		matchdayNr = bundle.getInt("matchdayNr");
		id = bundle.getInt("id");
		
		boolean noNetwork = false;
		
		try {
			// The boolean from mapTickerData is taken as the no-network flag; a RuntimeException
			// leaves it false, and the trace is printed only in non-release builds.
			noNetwork = DatabaseManager.INSTANCE.mapTickerData(competitionId, season, matchdayNr, id);
		} catch (RuntimeException e) {
			
			if (!SPONApplication.isReleaseVersion()) {
				e.printStackTrace();
			}
		}
	
		return noNetwork;
	}
	
	@Override
	protected void onPostExecute(Boolean noNetwork) {

		// The ticker-loading flag is cleared before the source checks whether all loading is done,
		// and the ticker is notified last.
		dataSource.setTickerLoading(false);
		dataSource.checkIfDoneLoading();
		dataSource.notifyTicker(noNetwork);
	}
	
}
