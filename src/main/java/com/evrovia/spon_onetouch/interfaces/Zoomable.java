package com.evrovia.spon_onetouch.interfaces;

/**
 * Implemented by views that can zoom; the returned flag reports the outcome.
 */
public interface Zoomable {
	/** Requests to zoom
	 * 
	 */
	public boolean zoom();
}
