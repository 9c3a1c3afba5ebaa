/*
 * Single-method callback that receives a StatisticClickEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.StatisticClickEvent;

import java.util.EventListener;

public interface OnStatisticClickListener extends EventListener {
	void onStatisticClick(StatisticClickEvent event);
}
