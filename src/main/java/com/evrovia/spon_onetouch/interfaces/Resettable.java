package com.evrovia.spon_onetouch.interfaces;

/**
 * Implemented by components that can return to their initial state.
 */
public interface Resettable {
	/** Resets the current state
	 * 
	 */
	public void reset();
}
