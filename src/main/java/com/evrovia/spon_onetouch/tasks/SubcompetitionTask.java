/*
 * Maps the competition's init data, then the teams and matchdays of its current season, in the
 * background. It then gives the hexagon view, if there is one, a SubcompetitionSource for the
 * current season and matchday.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.SubcompetitionSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.gui.HexagonView;

import java.io.IOException;

public class SubcompetitionTask extends AsyncTask<Void, Void, Void> {

	private final HexagonView hexSubcompetition;
	
	private final Competition competition;
	
	public SubcompetitionTask(HexagonView hexSubcompetition, Competition competition) {
		
		this.hexSubcompetition = hexSubcompetition;
		this.competition = competition;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		try {
			// getCurrSeason is read only after mapInitJSON has run, and an IOException in any step
			// skips the steps after it.
			DatabaseManager.INSTANCE.mapInitJSON(competition);
			DatabaseManager.INSTANCE.mapTeamsJson(competition, competition.getCurrSeason());
			DatabaseManager.INSTANCE.mapSpieltageJSON(competition, competition.getCurrSeason());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		// The view may be null; the data is mapped into DatabaseManager either way.
		if (hexSubcompetition != null) {
			
			hexSubcompetition.setDataSource(new SubcompetitionSource(competition, competition.getCurrSeason(), competition.getCurrMatchdayNr()));
		}
	}

}
