/*
 * Single-method callback that receives a TaskFinishEvent, tagged as a java.util.EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import com.evrovia.spon_onetouch.events.TaskFinishEvent;

import java.util.EventListener;

public interface OnTaskFinishListener extends EventListener {
	void onTaskFinish(TaskFinishEvent event);
}
