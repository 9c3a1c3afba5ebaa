/*
 * Parses the start data, the teams and the matchdays of the current season for each given
 * competition, in the background. The parsed data stays on the competition objects. The finish
 * listener is then notified with a null result.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.List;

public class PartCompetitionsTask extends AsyncTask<Void, Void, Void> {
	private OnTaskFinishListener onTaskFinishListener;
	private List<Competition> competitions;

	public PartCompetitionsTask(List<Competition> competitions) {
        this.competitions = competitions;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// An IOException skips the remaining steps for that competition only; the loop goes on
		// with the next one.
		for (Competition competition : competitions) {
			try {
				// The order is fixed: init data first, then teams, then matchdays, each for the
				// competition's current season.
				DatabaseManager.INSTANCE.mapInitJSON(competition);
				DatabaseManager.INSTANCE.mapTeamsJson(competition, competition.getCurrSeason());
				DatabaseManager.INSTANCE.mapSpieltageJSON(competition, competition.getCurrSeason());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// No data travels in the event; listeners read the updated competitions.
		notifyOnTaskFinishListener(new TaskFinishEvent(this, null));
	}

	protected void notifyOnTaskFinishListener(TaskFinishEvent event) {
		if (this.onTaskFinishListener != null) {
			this.onTaskFinishListener.onTaskFinish(event);
		}
	}

	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
	}
}
