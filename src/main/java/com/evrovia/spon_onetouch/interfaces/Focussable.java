package com.evrovia.spon_onetouch.interfaces;

/**
 * Implemented by views that can be asked to take the focus.
 */
public interface Focussable {
	/** Requests the focus
	 * 
	 */
	public void focus();
}
