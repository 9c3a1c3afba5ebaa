/*
 * Parses the legends and then the rankings of one competition, season and matchday in the
 * background. It then gives a new RankingsSource to the hexagon view, if one was given, and
 * notifies the finish listener. The parsed data is not passed along; RankingsSource is built from
 * the same three keys.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.RankingsSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class RankingsTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Held strongly, unlike the weakly referenced views in the other tasks; it may be null.
	 */
	private final HexagonView hexView;
	private final Competition competition;
	private final String seasonId;
	private final int matchdayNr;
	private OnTaskFinishListener onTaskFinishListener;

	public RankingsTask(HexagonView hexView, Competition competition, String seasonId, int matchdayNr) {
		this.hexView = hexView;
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Legends are parsed before rankings; an IOException in either is only logged.
			DatabaseManager.INSTANCE.mapLegends();
			DatabaseManager.INSTANCE.mapRankings(competition, seasonId, matchdayNr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (hexView != null) {
			// The data source is set even after a failed parse.
			RankingsSource rankingsSource = new RankingsSource(competition, seasonId, matchdayNr);
			hexView.setDataSource(rankingsSource);
		}
		notifyOnTaskFinishListener(new TaskFinishEvent(this, null));
	}

	private void notifyOnTaskFinishListener(TaskFinishEvent event) {
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(event);
		}
	}

	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
	}
}
