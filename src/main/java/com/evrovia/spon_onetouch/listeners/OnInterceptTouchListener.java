/*
 * Callback that is given a view and a MotionEvent and returns a boolean, tagged as an
 * EventListener.
 */
package com.evrovia.spon_onetouch.listeners;

import android.view.MotionEvent;
import android.view.View;

import java.util.EventListener;

public interface OnInterceptTouchListener extends EventListener {
	public boolean onInterceptTouch(View view, MotionEvent event);
}
