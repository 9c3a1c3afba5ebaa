/*
 * Immutable event that hands listeners a loaded ad's WebView and its AdTag, with the firing object
 * kept as the EventObject source.
 */
package com.evrovia.spon_onetouch.events;

import android.webkit.WebView;

import com.evrovia.spon_onetouch.enums.AdTag;

import java.util.EventObject;

public class AdLoadedEvent extends EventObject {
	private static final long serialVersionUID = 612775742990252892L;

	private final WebView webAd;
	private final AdTag adTag;
	
	public AdLoadedEvent(Object source, WebView webAd, AdTag adTag) {
		super(source);
		
		this.webAd = webAd;
		this.adTag = adTag;
	}

	public WebView getWebAd() {
		return webAd;
	}
	
	public AdTag getAdTag() {
		return adTag;
	}
}
