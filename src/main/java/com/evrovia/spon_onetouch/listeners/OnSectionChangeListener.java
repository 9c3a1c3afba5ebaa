/*
 * Single-method callback that receives a SectionChangeEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.SectionChangeEvent;

import java.util.EventListener;

public interface OnSectionChangeListener extends EventListener {
	void onSectionChange(SectionChangeEvent event);
}
