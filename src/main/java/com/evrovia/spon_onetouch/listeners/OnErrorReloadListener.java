/*
 * Single-method callback that receives an ErrorReloadEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.ErrorReloadEvent;

import java.util.EventListener;

public interface OnErrorReloadListener extends EventListener {
	void onErrorReload(ErrorReloadEvent event);
}
