/*
 * Single-method callback that receives a ConnectionMissingEvent, tagged as a
 * java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.ConnectionMissingEvent;

import java.util.EventListener;

public interface OnConnectionMissingListener extends EventListener {
	void onConnectionMissing(ConnectionMissingEvent event);
}
