/*
 * Loads legends and rankings for one matchday in the background, then shows either a ranking list
 * or an error text in the given container. onPostExecute finds the season, then the matchday, and
 * prefers the ranking stored under "LIVETABELLE", falling back to "TABELLE". isDetail picks
 * DetailRankingAdapter or RankingAdapter.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.DetailRankingAdapter;
import com.evrovia.spon_onetouch.adapters.RankingAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.Season;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.Map;

public class SubcompetitionRankingTask extends AsyncTask<Void, Void, Void> {

	private final FrameLayout layRanking;
	
	private final Competition competition;
	
	private final String seasonId;
	
	private final int matchdayNr;
	
	private final boolean isDetail;
	
	public SubcompetitionRankingTask(FrameLayout layRanking, Competition competition, String seasonId, int matchdayNr, boolean isDetail) {
		
		this.layRanking = layRanking;
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.isDetail = isDetail;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		try {
			// Both calls share one try block, so an IOException from mapLegends skips mapRankings;
			// the exception is only printed and onPostExecute still runs.
			DatabaseManager.INSTANCE.mapLegends();
			DatabaseManager.INSTANCE.mapRankings(competition, seasonId, matchdayNr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		Season season = competition.getSeasons().get(seasonId);
		// matchdayNr is one-based and the list is zero-based, so matchday 1 is at index 0 and
		// matchday 34 at index 33.
		Matchday spieltag = season.getMatchdays().get(matchdayNr - 1);
		Map<String, Ranking> rankings = spieltag.getRankings();
		Ranking ranking = rankings.get("LIVETABELLE");

		if (ranking == null) {
			
			ranking = rankings.get("TABELLE");
		}
		
		ProgressBar pgbRanking = (ProgressBar) layRanking.findViewById(R.id.pgbRanking);
		// The progress bar is hidden in both outcomes, so only one of the error text and the list
		// becomes visible.
		pgbRanking.setVisibility(View.GONE);
		
		// Shows the error when neither key has a ranking or when the ranking has no team list; the
		// list then stays hidden.
		if (ranking == null || ranking.getRankingTeams() == null) {
			
			TextView txtError = (TextView) layRanking.findViewById(R.id.txtError);
			txtError.setVisibility(View.VISIBLE);
		} else {
			
			ListView lstRanking = (ListView) layRanking.findViewById(R.id.lstRanking);
			lstRanking.setVisibility(View.VISIBLE);
			
			if (isDetail) {
				
				lstRanking.setAdapter(new DetailRankingAdapter(competition, seasonId, matchdayNr, ranking, false));
			} else {
				
				lstRanking.setAdapter(new RankingAdapter(competition, seasonId, matchdayNr, ranking, false));
			}
		}
	}

}
