/*
 * Bridges JavaScript in an ad WebView back to the app. setParameter must be called first to store
 * the context, the listener, the task, the view and the ad tag. processHTML, which a page calls
 * through the JavaScript interface, treats HTML that contains an image tag as a loaded ad, removes
 * this tag's entry from AdTask.adWebViews and reports onAdLoaded on the UI thread.
 */
package com.evrovia.spon_onetouch.tasks;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;

import java.lang.ref.WeakReference;

public class ProcessHTMLInterface {
	/**
	 * Held weakly so that the bridge does not keep the activity or the listener alive.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<OnAdLoadedListener> onAdLoadedListenerRef;
	private AdTask adTask;
	private WebView view;
	private AdTag adTag;

	public void setParameter(Context context, OnAdLoadedListener onAdLoadedListener, AdTask adTask, WebView view, AdTag adTag) {
		this.contextRef = new WeakReference<Context>(context);
		this.onAdLoadedListenerRef = new WeakReference<OnAdLoadedListener>(onAdLoadedListener);
		this.adTask = adTask;
		this.view = view;
		this.adTag = adTag;
	}

	@JavascriptInterface
	public void processHTML(String html) {
		// Only HTML that contains "<img" counts as a loaded ad; any other HTML is ignored.
		if (html.contains("<img")) {
			// The entry is removed before the reference checks, so it is removed even when the
			// event cannot be delivered.
			AdTask.adWebViews.remove(adTag);
			Context context;
			if (contextRef == null || (context = contextRef.get()) == null || onAdLoadedListenerRef == null) {
				return; // abort if WeakReference is lost
			}
			final OnAdLoadedListener onAdLoadedListener = onAdLoadedListenerRef.get();
			if (onAdLoadedListener != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onAdLoadedListener.onAdLoaded(new AdLoadedEvent(adTask, view, adTag));
					}
				});
			}
		}
	}
}
