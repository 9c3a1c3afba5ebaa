/*
 * Single-method callback that receives a PickerMatchdaySelectedEvent, tagged as a
 * java.util.EventListener marker interface.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.PickerMatchdaySelectedEvent;

import java.util.EventListener;

public interface OnPickerMatchdaySelectedListener extends EventListener {
	public void onPickerMatchdaySelected(PickerMatchdaySelectedEvent event);
}
