/*
 * Single-method callback that receives an InternalLinkClickEvent, tagged as a
 * java.util.EventListener marker.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.InternalLinkClickEvent;

import java.util.EventListener;

public interface OnInternalLinkClickListener extends EventListener {
	public void onInternalLinkClick(InternalLinkClickEvent event);
}
