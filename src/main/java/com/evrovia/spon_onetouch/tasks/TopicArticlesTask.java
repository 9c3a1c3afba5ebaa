/*
 * Loads the topic articles for a continent in the background and wraps them in a
 * TopicArticlesSource, or returns the IOException instead. onPostExecute hands whichever object
 * came back to the hexagon view and then to the listener, if one is set, so both must handle
 * either type.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.TopicArticlesSource;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class TopicArticlesTask extends AsyncTask<Void, Void, Object> {

	private HexagonView hexView;
	
	private Continent continent;
	
	private OnTaskFinishListener onTaskFinishListener;
	
	public TopicArticlesTask(HexagonView hexView, Continent continent) {
		
		this.hexView = hexView;
		this.continent = continent;
	}

	@Override
	protected Object doInBackground(Void... params) {
		
		try {
			
			return new TopicArticlesSource(continent, DatabaseManager.INSTANCE.mapTopicArticles(continent));
		} catch (IOException e) {
			
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		
		// hexView must be non-null; setDataSource receives an Object that may be an IOException.
		hexView.setDataSource(result);
		notifyTaskFinishListener(new TaskFinishEvent(this, result));
	}
	
	private void notifyTaskFinishListener(TaskFinishEvent event) {
		
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(event);
		}
	}
	
	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
		
		this.onTaskFinishListener = onTaskFinishListener;
	}

}
