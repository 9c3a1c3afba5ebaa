/*
 * Draws two pre-honeycomb bitmaps in the background, a foreground bitmap and a background variant,
 * for one continent and its selected object. onPostExecute hands them to static fields on
 * BallFragment and then notifies the finish listener. The task keeps the bitmaps only between the
 * two phases.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.homeball.textures.PreHoneycombsView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;

public class PreHoneycombsTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final Continent continent;
	private final Object selectedObject;
	private OnTaskFinishListener onTaskFinishListener;
	/**
	 * These fields hold the drawn bitmaps from doInBackground until they are handed over in
	 * onPostExecute.
	 */
	private Bitmap preHoneyBitmap;
	private Bitmap preHoneyBackgroundBitmap;

	public PreHoneycombsTask(Context context, Continent continent, Object selectedObject) {
		this.context = context;
		this.continent = continent;
		this.selectedObject = selectedObject;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			PreHoneycombsView viwHexagons = new PreHoneycombsView(context);
			viwHexagons.init(continent, selectedObject, false);
			// If an IOException occurs here, both bitmaps stay null; if it occurs in the second
			// render, only the background bitmap stays null.
			preHoneyBitmap = viwHexagons.loadBitmapFromView();
			// additional background bitmap
			PreHoneycombsView viwHexagons2 = new PreHoneycombsView(context);
			// Passing true selects the background variant of the same honeycomb view.
			viwHexagons2.init(continent, selectedObject, true);
			preHoneyBackgroundBitmap = viwHexagons2.loadBitmapFromView();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
        BallFragment.preHoneyBitmap = preHoneyBitmap;
        BallFragment.preHoneyBackgroundBitmap = preHoneyBackgroundBitmap;
        // The task drops its own references after the handover, so BallFragment holds the only
        // ones from here on.
        preHoneyBitmap = null;
        preHoneyBackgroundBitmap = null;
		notifyTaskFinishListener(new TaskFinishEvent(this, null));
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
