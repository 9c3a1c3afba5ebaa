package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.ReloadEvent;

import java.util.EventListener;

/**
 * Single-method callback that receives a ReloadEvent, tagged as an EventListener.
 */
public interface OnReloadListener extends EventListener {
	void onReload(ReloadEvent event);
}
