package com.evrovia.spon_onetouch.interfaces;

/**
 * Implemented by views that can be asked to leave a zoomed state.
 */
public interface Unzoomable {
	/** Requests to unzoom
	 * 
	 */
	public void unzoom();
}
