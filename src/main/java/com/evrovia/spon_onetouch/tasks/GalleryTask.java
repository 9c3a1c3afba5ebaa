/*
 * Loads a gallery by URL on a background thread and hands the GalleryView either a GallerySource
 * pairing that gallery with the image URL or the IOException that stopped the load. The view is
 * held weakly, so a view released during loading receives nothing.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.GallerySource;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.gui.GalleryView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * This is the async task for loading all the 
 * images of one gallery at once.
 * */
public class GalleryTask extends AsyncTask<Void, Void, Object> {
	
	/**
	 * Weak, so the pending task does not keep the view alive.
	 */
	private final WeakReference<GalleryView> refViwGallery;
	private final String galleryUrl;
	private final String imageUrl;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public GalleryTask(GalleryView viwGallery, String galleryUrl, String imageUrl) {
		this.refViwGallery = new WeakReference<GalleryView>(viwGallery);
		this.galleryUrl = galleryUrl;
		this.imageUrl = imageUrl;
	}

	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Object doInBackground(Void... params) {
		Object result;
		try {
			Gallery gallery = DatabaseManager.INSTANCE.mapGallery(galleryUrl);
			// imageUrl is passed through unchanged, next to the loaded gallery.
			result = new GallerySource(gallery, imageUrl);
		} catch (IOException e) {
			result = e;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		if(refViwGallery != null){
			GalleryView viwGallery = refViwGallery.get();
			if(viwGallery != null)
				viwGallery.setDataSource(result);
		}
    }

}
