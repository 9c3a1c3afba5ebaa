/*
 * Runs a live-match check on a background thread, then notifies one optional listener on the UI
 * thread. An IOException is only printed, so the listener is called whether or not the check
 * worked.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class ApptopsTask extends AsyncTask<Void, Void, Void> {

	private OnTaskFinishListener onTaskFinishListener;

	@Override
	protected Void doInBackground(Void... params) {
		try {
			LiveModeManager.INSTANCE.checkForLiveMatches();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		// The result is always null, so the event carries no data beyond its source.
		notifyTaskFinishListener(new TaskFinishEvent(this, result));
	}

	private void notifyTaskFinishListener(TaskFinishEvent event) {
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(event);
		}
	}

	/**
	 * Holds a single listener and replaces any earlier one; it must be set before the task
	 * finishes.
	 */
	public void setOnTaskFinishListener(OnTaskFinishListener onTashFinishListener) {
		this.onTaskFinishListener = onTashFinishListener;
	}
}
