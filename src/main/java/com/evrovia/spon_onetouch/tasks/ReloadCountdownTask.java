/*
 * Counts down a number of seconds on a background thread, shows the remaining value in an optional
 * text view, and reloads the live data on the BallFragment when the count reaches zero. update()
 * can reset the count while it runs, because the loop reads the shared field. Cancelling clears
 * the text and tells the fragment to drop the task instead of reloading.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.fragments.BallFragment;

/**
 * ReloadCountdownTask class for live data
 */
public class ReloadCountdownTask extends AsyncTask<Void, Void, Void> {

	private final BallFragment frmBall;
	private final TextView txtReload;
	/**
	 * Written by update() and read by the loop, so a reset takes effect on the next loop check.
	 */
	private int seconds;

	public ReloadCountdownTask(BallFragment frmBall, final TextView txtReload, final int seconds) {
		this.frmBall = frmBall;
		this.txtReload = txtReload;
		this.seconds = seconds;
		if (txtReload != null) {
			// Posted to the view so that the starting value appears before the first progress
			// update.
			txtReload.post(new Runnable() {
				@Override
				public void run() {
					txtReload.setText(String.valueOf(seconds));
				}
			});
		}
	}

	public ReloadCountdownTask(BallFragment frmBall, int seconds) {
		this (frmBall, null, seconds);
	}


	@Override
	protected Void doInBackground(Void... params) {
		// With seconds = 3 the text shows 3, 2 and 1 at about one-second steps, and then
		// onPostExecute runs; a start value of 0 or less reloads at once.
		while (seconds > 0 && !isCancelled()) {
			publishProgress();
			try {
				// An interrupt only cuts this sleep short, and the count still goes down.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			--seconds;
		}
		return null;
	}

	@Override
	protected void onCancelled(Void result) {
		if (txtReload != null) {
			txtReload.setText(null);
		}
		// When cancelled, AsyncTask calls this instead of onPostExecute, so no reload happens.
		frmBall.setReloadCountdownTaskToNull();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		if (txtReload != null) {
			txtReload.setText(String.valueOf(seconds));
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (txtReload != null) {
			txtReload.setText(null);
		}
		frmBall.reloadLiveData();
	}

	public void update() {
		SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// This restarts the countdown from the stored frequency, which is 30 when none is stored.
		seconds = prefs.getInt("autoreloadFrequency", 30);
	}
}
