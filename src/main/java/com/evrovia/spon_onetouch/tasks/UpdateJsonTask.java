/*
 * Loads the settings and then runs the JSON update in the background through JsonManager. When
 * done, it notifies the listener, if one is set, with a null result.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.JsonManager;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

public class UpdateJsonTask extends AsyncTask<Void, Void, Void> {

	private OnTaskFinishListener onTaskFinishListener;
	
	@Override
	protected Void doInBackground(Void... params) {

		// Settings are loaded first, on the same background thread, before update runs.
		JsonManager.INSTANCE.loadSettings();
		
		JsonManager.INSTANCE.update();
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, result));
		}
	}
	
	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
		
		this.onTaskFinishListener = onTaskFinishListener;
	}

}
