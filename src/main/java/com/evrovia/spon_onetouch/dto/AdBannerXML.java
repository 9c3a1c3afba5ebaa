package com.evrovia.spon_onetouch.dto;

/**
 * The banner an ad server answers: the image to show and the link to open.
 */
public class AdBannerXML {

	/**
	 * imageLink is what opens on a tap; imageUrl is the image that is shown.
	 */
	private String imageLink;
	private String imageUrl;
	private String mimetype;

	public AdBannerXML() {
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}
}
