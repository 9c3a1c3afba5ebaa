/*
 * Refreshes a groups list for one matchday. In the background it loads that matchday's rankings
 * only when the rankings map is empty. On the main thread it updates the list's
 * DetailGroupsAdapter with the competition, season and matchday, shows the matchday number with a
 * trailing dot, and notifies an optional listener.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evrovia.spon_onetouch.adapters.DetailGroupsAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.Map;

public class DetailGroupsUpdateTask extends AsyncTask<Void, Void, Void> {

	private OnTaskFinishListener onTaskFinishListener;
	private TextView txtMatchday;
	private StickyListHeadersListView lstGroups;
	private Competition competition;
	private String season;
	/**
	 * One-based, so matchday 1 is the element at index 0 of the season's matchday list.
	 */
	private int matchdayNr;

	public DetailGroupsUpdateTask(TextView txtMatchday, StickyListHeadersListView lstGroups, Competition competition, String season,
			int matchdayNr) {
		super();
		this.txtMatchday = txtMatchday;
		this.lstGroups = lstGroups;
		this.competition = competition;
		this.season = season;
		this.matchdayNr = matchdayNr;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			Map<String, Ranking> rankings = competition.getSeasons().get(season).getMatchdays().get(matchdayNr - 1).getRankings();
			// A non-empty map is reused without calling DatabaseManager.
			if (rankings.isEmpty()) {
				DatabaseManager.INSTANCE.mapRankings(competition, season, matchdayNr);
			}

		} catch (IOException e) {
			// A failed load is only printed; the adapter update and the label still run
			// afterwards.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		ListAdapter adapter = lstGroups.getWrappedAdapter();
		// If the list wraps some other adapter, nothing is updated here, but the label and the
		// listener are still handled.
		if (adapter instanceof DetailGroupsAdapter) {
			((DetailGroupsAdapter) adapter).update(competition, season, matchdayNr);
		}

		Matchday matchday = competition.getSeasons().get(season).getMatchdays().get(matchdayNr - 1);
		// Number 5, for example, is shown as "5.".
		txtMatchday.setText(matchday.getNumber() + ".");

		// The listener is notified whether or not loading the rankings succeeded.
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
