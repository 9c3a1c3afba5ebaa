/*
 * Refreshes a groups-and-matches list for one matchday. In the background it loads that matchday's
 * rankings when none are present. If asked, it also gathers the matches of every matchday in the
 * season into one list. On the main thread it passes that list, or null, to the list's
 * DetailGroupsMatchesAdapter, shows the matchday number with a trailing dot, and notifies an
 * optional listener.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evrovia.spon_onetouch.adapters.DetailGroupsMatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailGroupsMatchesUpdateTask extends AsyncTask<Void, Void, Object> {

	private OnTaskFinishListener onTaskFinishListener;
	private TextView txtMatchday;
	private StickyListHeadersListView lstGroups;
	private Competition competition;
	private String season;
	/**
	 * One-based, so matchday 1 is the element at index 0 of the season's matchday list.
	 */
	private int matchdayNr;
	private boolean reloadMatches;

	public DetailGroupsMatchesUpdateTask(TextView txtMatchday, StickyListHeadersListView lstGroups, Competition competition, String season,
			int matchdayNr, boolean reloadMatches) {
		super();
		this.txtMatchday = txtMatchday;
		this.lstGroups = lstGroups;
		this.competition = competition;
		this.season = season;
		this.matchdayNr = matchdayNr;
		this.reloadMatches = reloadMatches;
	}

	@Override
	protected List<Match> doInBackground(Void... arg0) {

		try {
			// With matchdayNr 3, index 2 is read; rankings that are already present are not
			// reloaded.
			Map<String, Ranking> rankings = competition.getSeasons().get(season).getMatchdays().get(matchdayNr - 1).getRankings();
			if (rankings.isEmpty()) {
				DatabaseManager.INSTANCE.mapRankings(competition, season, matchdayNr);
			}

			// Without reloadMatches execution falls through to return null, and the adapter then
			// receives null as its match list.
			if (reloadMatches) {
				List<Match> matches = new ArrayList<Match>();
				// Matchdays count from 1; with 5 matchdays, matchdays 1 to 5 are read.
				int matchdaysSize = competition.getSeasons().get(season).getMatchdays().size();
				for (int i = 1; i <= matchdaysSize; i++) {
					try {
						matches.addAll(DatabaseManager.INSTANCE.mapSpieltagJson(competition, season, i));
					} catch (Exception e) {
						// matchdays that fail to load are skipped
					}
				}

				return matches;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		ListAdapter adapter = lstGroups.getWrappedAdapter();
		if (adapter instanceof DetailGroupsMatchesAdapter) {
			((DetailGroupsMatchesAdapter) adapter).update(competition, season, matchdayNr, (List<Match>) result);
		}

		// The same matchday is read again on the main thread for its displayed number, so number 3
		// is shown as "3.".
		Matchday matchday = competition.getSeasons().get(season).getMatchdays().get(matchdayNr - 1);
		txtMatchday.setText(matchday.getNumber() + ".");

		// The event carries no payload; the listener learns only that the task has finished.
		notifyOnTaskFinishListener(new TaskFinishEvent(this, null));
	}

	private void notifyOnTaskFinishListener(TaskFinishEvent object) {

		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(object);
		}
	}

	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {

		this.onTaskFinishListener = onTaskFinishListener;
	}

}
