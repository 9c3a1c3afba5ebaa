package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Holds a page indicator wider than the screen. It is scrolled by its owner to keep the current
 * page's dot in view, never by the user.
 */
public class IndicatorScrollView extends HorizontalScrollView {

	public IndicatorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the owner scrolls this view, so no scroll bar is shown.
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are never taken from the children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is refused and passes to the parent. scrollTo and smoothScrollTo still work.
		return false;
	}
}
