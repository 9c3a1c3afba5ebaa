/*
 * Single-method callback that receives an AdLoadedEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.AdLoadedEvent;

import java.util.EventListener;

public interface OnAdLoadedListener extends EventListener {
	void onAdLoaded(AdLoadedEvent event);
}
