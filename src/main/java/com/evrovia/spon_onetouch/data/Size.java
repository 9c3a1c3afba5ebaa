package com.evrovia.spon_onetouch.data;

/**
 * Width and height of an ad slot, in pixels.
 */
public class Size {

	/**
	 * Both fields are public and can change after construction.
	 */
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
