package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.DetailRankingAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.Map;

/**
 * This is the async task for refreshing a detail ranking view
 * with the data of a new matchday.
 */
public class DetailRankingsUpdateTask extends AsyncTask<Void, Void, Void> {
	
	private TextView txtMatchday;
	private ViewPager pagRankings;
	private Competition competition;
	private String season;
	private int matchdayNr;
	
	private OnTaskFinishListener onTaskFinishListener;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public DetailRankingsUpdateTask(TextView txtMatchday, ViewPager pagRankings, Competition competition, String season, int matchdayNr) {
		this.txtMatchday = txtMatchday;
		this.pagRankings = pagRankings;
		this.competition = competition;
		this.season = season;
		this.matchdayNr = matchdayNr;
	}

	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Try to retrieve the rankings of the matchday from the Competition object.
			Map<String, Ranking> rankings = competition.getSeasons().get(season).getMatchdays().get(matchdayNr-1).getRankings();
			// If no rankings were found, retrieve them from the database
			if(rankings.isEmpty())
				DatabaseManager.INSTANCE.mapRankings(competition, season, matchdayNr);
		
		} catch (IOException e) {
			// A load failure is only logged; onPostExecute still runs and refreshes from whatever
			// rankings are present.
			e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		
		// Refresh all adapters (the rankings of all pagers)
		for(int i = 0; i < pagRankings.getChildCount(); i++) {
			ListView lstRanking = (ListView) pagRankings.getChildAt(i).findViewWithTag("lstRanking");
			if(lstRanking != null) {
				ListAdapter adapter = lstRanking.getAdapter();
				// The instanceof check skips a null adapter and any other adapter type.
				if(adapter instanceof DetailRankingAdapter) {
					((DetailRankingAdapter)adapter).update(competition, season, matchdayNr);
				}
			}
		}
		
		// Update matchday label
		Matchday matchday = competition.getSeasons().get(season).getMatchdays().get(matchdayNr-1);
		// Shows the matchday's own number followed by a dot, e.g. 12 becomes "12.".
		txtMatchday.setText(String.valueOf(matchday.getNumber()) + ".");
		
		notifyOnTaskFinishListener(new TaskFinishEvent(this, null));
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
