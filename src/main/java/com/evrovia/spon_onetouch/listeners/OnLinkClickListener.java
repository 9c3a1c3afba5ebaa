/*
 * Single-method callback that receives a LinkClickEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.LinkClickEvent;

import java.util.EventListener;

public interface OnLinkClickListener extends EventListener {
	void onLinkClick(LinkClickEvent event);
}
