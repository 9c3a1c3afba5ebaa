/*
 * Maps the teams JSON for a competition and season on a background thread and hands the outcome,
 * wrapped in a TaskFinishEvent, to the listener given at construction.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class CardsInitTask extends AsyncTask<Void, Void, Object> {

	private final Competition competition;
	private final String seasonId;
	private final OnTaskFinishListener onTaskFinishListener;

	public CardsInitTask(Competition competition, String seasonId, OnTaskFinishListener onTaskFinishListener) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			return DatabaseManager.INSTANCE.mapTeamsJson(competition, seasonId);
		} catch (IOException e) {
			// The IOException is returned as the result instead of being thrown, so the listener
			// must check whether the event's payload is an exception or mapped data.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, result));
		}
	}
}
