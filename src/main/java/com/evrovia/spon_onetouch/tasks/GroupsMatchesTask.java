package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.GroupsMatchesSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the async task for retrieving and displaying
 * all the matches of the groups.
 * */
public class GroupsMatchesTask extends AsyncTask<Void, Void, Object>{
	
	private HexagonView hexView;
	private Competition competition;
	private String season;
	private int matchday;
	
	private OnTaskFinishListener onTaskFinishListener;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public GroupsMatchesTask(HexagonView hexView, Competition competition, String season, int matchday){
		this.hexView = hexView;
		this.competition = competition;
		this.season = season;
		this.matchday = matchday;
	}
	
	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Object doInBackground(Void... params) {
		Object results = null;
		try {
			// retrieve all legends
			DatabaseManager.INSTANCE.mapLegends();
			// retrieve the rankings
			DatabaseManager.INSTANCE.mapRankings(competition, season, matchday);
			// retrieve all matches for the groups overview
			List<Match> matches = new ArrayList<Match>();
			// The number of stored matchdays sets the loop bound; with 3 matchdays, matchdays 1 to
			// 3 are loaded.
			int amountMatchdays = competition.getSeasons().get(season).getMatchdays().size();
			// matchdays that fail to load are skipped
			for(int i = 1; i <= amountMatchdays; i++)
				try {
					// Each matchday is loaded on its own so that one failure does not drop the
					// matches already collected.
					matches.addAll(DatabaseManager.INSTANCE.mapSpieltagJson(competition, season, i));
				} catch(Exception e) {}
			
			results = new GroupsMatchesSource(competition, season, matchday, matches);
		} catch(IOException e) {
			results = e;
		}
		return results;
	}
	
	@Override
	protected void onPostExecute(Object results) {
		if(hexView != null)
			hexView.setDataSource(results);
		
		// notify onTaskFinishListner with retrieved rankings
		Map<String, Ranking> rankings = competition.getSeasons().get(season).getMatchdays().get(matchday-1).getRankings();
		notifyOnTaskFinishListener(new TaskFinishEvent(this, rankings));
	}
	
	
	
	
	// ------- ------- PRIVATE METHODS ------- ------- 
	private void notifyOnTaskFinishListener(TaskFinishEvent event){
		if(onTaskFinishListener != null)
			onTaskFinishListener.onTaskFinish(event);
	}
	
	
	// ------- ------- PUBLIC METHODS ------- ------- 
	public void setOnTaskFinishListener(OnTaskFinishListener listener){
		this.onTaskFinishListener = listener;
	}

}
