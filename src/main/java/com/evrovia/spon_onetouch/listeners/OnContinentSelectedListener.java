/*
 * Single-method callback that receives a ContinentSelectedEvent, tagged as a
 * java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.ContinentSelectedEvent;

import java.util.EventListener;

public interface OnContinentSelectedListener extends EventListener {
	void onContinentSelected(ContinentSelectedEvent event);
}
