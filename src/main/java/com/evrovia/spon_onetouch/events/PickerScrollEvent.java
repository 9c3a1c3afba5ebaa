/*
 * Event carrying an int scrollX position and an isTouching flag from its source, both set in the
 * constructor and read back through getters.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class PickerScrollEvent extends EventObject {
	private static final long serialVersionUID = 6373427641372616899L;
	
	private int scrollX;
	private boolean isTouching;
	
	public PickerScrollEvent(Object source, int scrollX, boolean isTouching) {
		super(source);
		
		this.scrollX = scrollX;
		this.isTouching = isTouching;
	}
	
	public int getScrollX() {
		return scrollX;
	}
	
	public boolean isTouching() {
		return isTouching;
	}
}
