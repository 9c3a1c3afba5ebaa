/*
 * Fetches one banner ad image, or a generated placeholder image, in the background and shows it in
 * an ImageView. doInBackground picks a source from the app's ad mode: the live and test modes ask
 * AdManager for a banner XML response and download its image, while placeholder mode builds an
 * image URL from the ad size and tag id. onPostExecute runs on the UI thread, sets or clears the
 * image, and tells the listener after the next layout pass. Every failure ends as a null bitmap,
 * which shows an empty view.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Size;
import com.evrovia.spon_onetouch.dto.AdBannerXML;
import com.evrovia.spon_onetouch.enums.AdFormat;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.managers.AdManager;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task für Laden und Setzen von Bitmap Werbeanzeigen (und Placeholdern)
 *
 */
public class AdBitmapTask extends AsyncTask<Void, Void, Bitmap> {

	// fester Timeout für Anfrage und Verbindungsaufbau
	private static final int TIMEOUT = 3000;

	private final AdTag adTag;

	/**
	 * May be null when the shorter constructor is used; it is passed unchanged to
	 * AdManager.getAdTagId.
	 */
	private final String continentId;

	/**
	 * Context, listener and view are held weakly so a pending download does not keep a closed
	 * screen alive; onPostExecute does nothing once any of them is gone.
	 */
	private final WeakReference<Context> contextRef;

	private final WeakReference<OnAdLoadedListener> onAdLoadedListenerRef;

	private final WeakReference<ImageView> refImageView;

	public AdBitmapTask(AdTag adTag, String continentId, Context context, OnAdLoadedListener onAdLoadedListener, ImageView imageView) {
		this.adTag = adTag;
		this.continentId = continentId;
		this.contextRef = new WeakReference<>(context);
		this.onAdLoadedListenerRef = new WeakReference<>(onAdLoadedListener);
		this.refImageView = new WeakReference<>(imageView);
	}

	public AdBitmapTask(AdTag adTag, Context context, OnAdLoadedListener onAdLoadedListener, ImageView imageView) {
		this(adTag, null, context, onAdLoadedListener, imageView);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		AdMode adMode = SPONApplication.getAdMode();

		// Only these three modes request a real ad; OFF and any mode not handled here return null.
		if (adMode == AdMode.EMS_LIVE || adMode == AdMode.EMS_TEST || adMode == AdMode.QC_LIVE) {
			String adTagId = AdManager.INSTANCE.getAdTagId(adTag, continentId);

			try {
				// index time aus der map.json abrufen
				long time = DatabaseManager.INSTANCE.mapTimeIndexJson();

				// The map.json time index is sent with the request, and the 3-second timeout
				// applies; only an AdBannerXML result is used, and anything else gives null.
				Object xmlAd = AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML, time, TIMEOUT);

				if (xmlAd instanceof AdBannerXML) {
					AdBannerXML ad = (AdBannerXML) xmlAd;

					// Bitmap erzeugen
					String imgURL = ad.getImageUrl();
					URL url = new URL(imgURL);
					return downloadBitmap(url);
				} else {
					return null;
				}
			}

			catch (IOException | XmlPullParserException e) {
				// A bad image URL (MalformedURLException is an IOException), a network error or a
				// parse error all give null.
				return null;
			}
		}

		else if (adMode == AdMode.EMS_PLACEHOLDER) {
			Size size = AdManager.INSTANCE.getSize(adTag);
			String adTagId = AdManager.INSTANCE.getAdTagId(adTag, continentId);

			// For example, a 300x250 size yields a 300x250.png image whose l parameter is the ad
			// tag id.
			String url = "http://ipsumimage.appspot.com/" + size.width + "x" + size.height + ".png?l=" + adTagId;

			// The banner object only carries the placeholder URL, which is read back just below;
			// it has no click link.
			AdBannerXML adBannerXML = new AdBannerXML();
			adBannerXML.setImageUrl(url);
			adBannerXML.setImageLink(null);
			adBannerXML.setMimetype("image/png");

			// Bitmap erzeugen
			String imgURL = adBannerXML.getImageUrl();
			try {
				URL imageURL = new URL(imgURL);
				return downloadBitmap(imageURL);
			} catch (MalformedURLException e) {
				// After printing, control falls through to the final return null.
				e.printStackTrace();
			}

		} else if (adMode == AdMode.OFF) {
			return null;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (contextRef != null) {
			Context context = contextRef.get();
			if (context != null && onAdLoadedListenerRef != null) {
				final OnAdLoadedListener onAdLoadedListener = onAdLoadedListenerRef.get();
				if (onAdLoadedListener != null && refImageView != null) {
					final ImageView imageView = refImageView.get();
					if (imageView != null) {
						if (bitmap != null) {
							// Marks the bitmap as 320 dpi, so on a 480 dpi screen it is drawn at
							// 1.5 times its pixel size.
							bitmap.setDensity(320);
							imageView.setImageBitmap(bitmap);
							imageView.setScaleType(ImageView.ScaleType.FIT_START);
						} else {
							// Clearing the drawable stops an earlier ad from staying visible when
							// loading fails.
							imageView.setImageDrawable(null);
							imageView.requestLayout();
						}

						// The listener is told only after the view has been laid out with its new
						// content, so it can read final sizes.
						imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Removing the observer first makes the callback fire once per
								// task, not on every later layout.
								imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								onAdLoadedListener.onAdLoaded(new AdLoadedEvent(this, null, AdBitmapTask.this.adTag));
							}
						});
						imageView.requestLayout();
					}
				}
			}
		}
	}

	/**
	 * Sets only the 3-second connect timeout before getInputStream opens the connection. The
	 * result is null if an error is printed or if the data cannot be decoded as an image.
	 */
	private Bitmap downloadBitmap(URL url) {
		Bitmap result = null;

		try {
			// Open a stream from remote server
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			InputStream inputStream = connection.getInputStream();

			// Create a Bitmap
			BufferedInputStream buffInputStream = new BufferedInputStream(inputStream);
			// BitmapFactory returns null rather than throwing when the stream is not a decodable
			// image.
			result = BitmapFactory.decodeStream(buffInputStream);

			buffInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
