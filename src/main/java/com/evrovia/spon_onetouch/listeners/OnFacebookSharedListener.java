package com.evrovia.spon_onetouch.listeners;

/** Indicates whether content has been shared on facebook. 
 *
 */
public interface OnFacebookSharedListener {
	
	/**
	 * Receives true when content was shared on Facebook.
	 */
	public void onFacebookShared(boolean isFacebookShared);
}
