package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.listeners.OnInterceptTouchListener;

/**
 * The viewport of the honeycomb: it holds the scrolled hexagons and the side buttons, and lets
 * its listener take over touches before the hexagons get them.
 */
public class HexagonsView extends RelativeLayout {

	private OnInterceptTouchListener onInterceptTouchListener;

	public HexagonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
		this.onInterceptTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With a listener set, its answer alone decides. True takes the rest of the gesture from
		// the hexagons and sends it to this view's onTouchEvent.
		if (onInterceptTouchListener != null) {
			return onInterceptTouchListener.onInterceptTouch(this, event);
		}
		return super.onInterceptTouchEvent(event);
	}
}
