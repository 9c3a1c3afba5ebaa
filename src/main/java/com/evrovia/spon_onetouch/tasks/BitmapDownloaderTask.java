/*
 * Loads one bitmap off the main thread, then on the main thread caches it and shows it in an
 * ImageView, or applies a fallback chosen by the view's tag when no bitmap arrived.
 * DatabaseManager.mapBitmap does the loading and ImageManager holds the cache. Last, an optional
 * finish listener is told the task is done. The ImageView is held through a weak reference, so a
 * pending download does not keep a discarded view alive.
 */
package com.evrovia.spon_onetouch.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {

	private boolean isLogo;
	private final WeakReference<ImageView> refImageView;
	private String urlpath;
	private OnTaskFinishListener onTaskFinishListener;

	public BitmapDownloaderTask(String urlpath, boolean isLogo, ImageView imageView) {
		this.urlpath = urlpath;
		this.isLogo = isLogo;
		refImageView = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {

		Bitmap bitmap = null;
		try {
			// An IOException leaves bitmap null, which onPostExecute handles as a failed load and
			// so runs the tag fallback.
			bitmap = DatabaseManager.INSTANCE.mapBitmap(urlpath, isLogo);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task discards its result, so null is passed to the cache and the fallback
		// runs as if the load had failed.
		if (isCancelled()){
			bitmap = null;
		}
		
		// The cache is updated before the view is checked, so the result is stored even when the
		// view has already been collected.
		ImageManager.INSTANCE.addBitmapToCache(urlpath, bitmap);

		if (refImageView != null) {
			ImageView imageView = refImageView.get();

			if (imageView != null) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					// No image loaded: fall back depending on where the view is used
					String tag = (String) imageView.getTag();
					// A missing tag, or one matching none of the branches, leaves the view exactly
					// as it was.
					if (tag != null && tag.equals("topic_article")) {
						imageView.setImageResource(R.drawable.bg_topic_articles_no_image);
					}else if (tag != null && tag.equals("article")){
						
						// For article images the whole parent container is hidden instead of
						// showing a placeholder; a parent that is not a ViewGroup is left visible.
						ViewParent viwParent = imageView.getParent();
						if (viwParent instanceof ViewGroup){
							((ViewGroup)viwParent).setVisibility(View.GONE);
						}
					}else if (tag != null && tag.equals("player_comparison")){
						imageView.setImageResource(R.drawable.player_50x56);
					}else if (tag != null && tag.equals("player80x80")){
						imageView.setImageResource(R.drawable.player_80x80);
					}else if (tag != null && tag.equals("heatmap")){
						imageView.setImageResource(R.drawable.heatmap);
					}else if (tag != null && tag.equals("teamimage")){
						imageView.setImageResource(R.drawable.team);
						// The click listener is cleared, so the placeholder no longer reacts to
						// taps.
						imageView.setOnClickListener(null);
					}else if (tag != null && tag.equals("stadiumimage")){
						imageView.setOnClickListener(null);
					}
				}
			}
		}
		// The event carries true on every path, including cancellation and failed loads.
		notifyTaskFinishListener(new TaskFinishEvent(this, true));
	}

	public String getUrlpath() {
		return urlpath;
	}

	private void notifyTaskFinishListener(TaskFinishEvent object) {
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(object);
		}
	}

	public void setTaskFinishedListener(OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
	}

}
