package com.evrovia.spon_onetouch.homeball.dto;

/**
 * A kind of face content from content_mapping.json, with the style it is drawn in.
 */
public class ContentType {

	private int id;
	private String name;
	private String style;
	private String type;

	/**
	 * Fields are filled only through the setters.
	 */
	public ContentType() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
