/*
 * Holds style attributes for one content type. Only style is set, by the constructor; the other
 * fields have no accessors, so only code in this package can fill or read them.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import java.util.HashMap;
import java.util.Map;

public class ContentTypeStyle {

	
	String style;
	int headerWidth;
	int headerHeight;
	Map<String, String> color = new HashMap<String, String>();
	String textAlignment;
	String letterSpacing;
	String lineHeight;
	String fontSize;
	String fontWeight;
	String fontFamily;
	String fontStretching;
	String marginTop;
	String marginBottom;
	String alignment;
	
	public ContentTypeStyle(String style) {
		this.style=style;
	}

}
