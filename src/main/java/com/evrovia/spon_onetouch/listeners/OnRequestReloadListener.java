/*
 * Single-method callback that receives a RequestReloadEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.RequestReloadEvent;

import java.util.EventListener;

public interface OnRequestReloadListener extends EventListener {
	public void onRequestReload(RequestReloadEvent event);
}
