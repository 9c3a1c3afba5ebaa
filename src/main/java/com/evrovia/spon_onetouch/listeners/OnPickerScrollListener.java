/*
 * Two-method callback whose implementers receive a PickerMatchdayChangedEvent and a
 * PickerScrollEndEvent through separate methods, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.PickerMatchdayChangedEvent;
import com.evrovia.spon_onetouch.events.PickerScrollEndEvent;

import java.util.EventListener;

public interface OnPickerScrollListener extends EventListener {
	public void onPickerMatchdayChanged(PickerMatchdayChangedEvent event);
	public void onPickerScrollEnd(PickerScrollEndEvent event);
}
