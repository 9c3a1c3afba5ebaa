/*
 * Single-method callback that receives a SubsectionChangeEvent, tagged as a
 * java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.SubsectionChangeEvent;

import java.util.EventListener;

public interface OnSubsectionChangeListener extends EventListener {
	void onSubsectionChange(SubsectionChangeEvent event);
}
