package com.evrovia.spon_onetouch.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.evrovia.spon_onetouch.tasks.BitmapDownloaderTask;

import java.lang.ref.WeakReference;

/**
 *  with this class, it is possible to check if a {@link android.widget.ImageView}
 *  already has a BitmapDownloaderTask attached, when activating a download.
 */

public class DownloadedDrawable extends ColorDrawable {
	/**
	 * A weak reference lets the download task be collected while this placeholder is still
	 * attached to an ImageView.
	 */
	private final WeakReference<BitmapDownloaderTask> refBitmapDownloaderTask;

	public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
		// A transparent color keeps the ImageView blank while the download is pending.
		super(Color.TRANSPARENT);
		refBitmapDownloaderTask = new WeakReference<>(bitmapDownloaderTask);
	}

	/**
	 * Returns null once the task has been collected.
	 */
	public BitmapDownloaderTask getBitmapDownloaderTask() {
		return refBitmapDownloaderTask.get();
	}
}
