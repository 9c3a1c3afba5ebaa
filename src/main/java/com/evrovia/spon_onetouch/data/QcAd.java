/*
 * Wraps an ad tag id, given at construction and returned by getId.
 */
package com.evrovia.spon_onetouch.data;

public class QcAd {

    String imgLink;
    String link;
    String Id;

	public QcAd(String adTagId) {
		Id = adTagId;
	}

	public String getId() {
		return Id;
	}
}
