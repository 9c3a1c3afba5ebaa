/*
 * Single-method callback that receives a CardLoadEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.CardLoadEvent;

import java.util.EventListener;

public interface OnCardLoadListener extends EventListener {
	void onCardLoad(CardLoadEvent event);
}
