/*
 * Maps the gallery with the given id on a background thread and delivers it through setDataSource
 * to a DetailGalleryFragment that is held weakly.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.fragments.DetailGalleryFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DetailGalleryTask extends AsyncTask<Void, Void, Object> {

	private final WeakReference<DetailGalleryFragment> frmDetailGalleryRef;
	private final int galleryId;

	public DetailGalleryTask(DetailGalleryFragment frmDetailGallery, int galleryId) {
		super();
		frmDetailGalleryRef = new WeakReference<DetailGalleryFragment>(frmDetailGallery);
		this.galleryId = galleryId;
	}

	@Override
	protected Object doInBackground(Void... paramts) {

		try {
			return DatabaseManager.INSTANCE.mapGallery(galleryId);
		} catch (IOException e) {
			// The caught IOException becomes the result, so the fragment receives either the
			// mapped gallery or the exception.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		if (frmDetailGalleryRef != null) {
			DetailGalleryFragment frmDetailGallery = frmDetailGalleryRef.get();

			// If the fragment is gone, the result is simply discarded.
			if (frmDetailGallery != null) {
				frmDetailGallery.setDataSource(result);
			}
		}
	}
}
