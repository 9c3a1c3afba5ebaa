/*
 * Maps the teams of the competition's current season into DatabaseManager in the background, then
 * notifies the listener, if one is set. The event carries this task and a null result even when
 * loading failed, because an IOException is only printed. A listener set after the task has
 * finished never gets called.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class TeamTask extends AsyncTask<Void, Void, Void> {

	private OnTaskFinishListener onTaskFinishListener;
	
	private Competition competition;
	
	public TeamTask(Competition competition) {
		
		this.competition = competition;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		try {
			DatabaseManager.INSTANCE.mapTeamsJson(competition, competition.getCurrSeason());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		// Result is always null here, so listeners can only tell that the task ended.
		notifyTaskFinishListener(new TaskFinishEvent(this, result));
	}
	
	private void notifyTaskFinishListener(TaskFinishEvent event) {
		
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(event);
		}
	}
	
	public void setTaskFinishedListener(OnTaskFinishListener onTaskFinishListener) {
		
		this.onTaskFinishListener = onTaskFinishListener;
	}
}
