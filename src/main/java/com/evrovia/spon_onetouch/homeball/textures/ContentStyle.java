/*
 * Holds text styling values for headline, date and header text, tagged with a content type. Each
 * style aspect, such as color, font styles, margin, offset, size, padding or alignment, is a
 * string-to-string map. Every map starts empty and non-null. Callers read or replace whole maps
 * through the getter and setter pairs, and no method here interprets the keys or values.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import java.util.HashMap;
import java.util.Map;

public class ContentStyle {
	
	/**
	 * Plain string tag with no initializer, so it stays null until setContentType is called.
	 */
	private String contentType;
	/**
	 * Each style map is created empty per instance, so a fresh object never returns null from its
	 * getters; only a setter given null changes that.
	 */
	private Map<String, String> headlineColor = new HashMap<String, String>();
	private Map<String, String> headlineFontStyles = new HashMap<String, String>();
	private Map<String, String> headlineMargin = new HashMap<String, String>();
	private Map<String, String> headlineOffset = new HashMap<String, String>();
	private Map<String, String> headlineSize = new HashMap<String, String>();
	private Map<String, String> headlinePadding = new HashMap<String, String>();
	private Map<String, String> dateFontStyles = new HashMap<String, String>();
	private Map<String, String> dateMargin = new HashMap<String, String>();
	private Map<String, String> headerFontStyles = new HashMap<String, String>();
	/**
	 * Header color entries live in this map apart from headerFontStyles, in the same way headline
	 * colors sit in headlineColor apart from headlineFontStyles.
	 */
	private Map<String, String> headerFontStylesColor = new HashMap<String, String>();
	private Map<String, String> headerMargin = new HashMap<String, String>();
	private Map<String, String> headerSize = new HashMap<String, String>();
	private Map<String, String> headerAlignment = new HashMap<String, String>();
	
	/**
	 * Getters hand out the stored map itself, so a caller that puts entries into the returned map
	 * changes this style object directly.
	 */
	public Map<String, String> getHeadlineColor() {
		return headlineColor;
	}

	/**
	 * Setters store the given map reference as is, so later changes the caller makes to that map
	 * show through the getter.
	 */
	public void setHeadlineColor(Map<String, String> headlineColor) {
		this.headlineColor = headlineColor;
	}

	public Map<String, String> getHeadlineFontStyles() {
		return headlineFontStyles;
	}

	public void setHeadlineFontStyles(Map<String, String> headlineFontStyles) {
		this.headlineFontStyles = headlineFontStyles;
	}

	public Map<String, String> getHeadlineMargin() {
		return headlineMargin;
	}

	public void setHeadlineMargin(Map<String, String> headlineMargin) {
		this.headlineMargin = headlineMargin;
	}

	public Map<String, String> getHeadlineOffset() {
		return headlineOffset;
	}

	public void setHeadlineOffset(Map<String, String> headlineOffset) {
		this.headlineOffset = headlineOffset;
	}

	public Map<String, String> getHeadlinePadding() {
		return headlinePadding;
	}

	public void setHeadlinePadding(Map<String, String> headlinePadding) {
		this.headlinePadding = headlinePadding;
	}

	public Map<String, String> getHeadlineSize() {
		return headlineSize;
	}

	public void setHeadlineSize(Map<String, String> headlineSize) {
		this.headlineSize = headlineSize;
	}

	public Map<String, String> getDateFontStyles() {
		return dateFontStyles;
	}

	public void setDateFontStyles(Map<String, String> dateFontStyles) {
		this.dateFontStyles = dateFontStyles;
	}

	public Map<String, String> getDateMargin() {
		return dateMargin;
	}

	public void setDateMargin(Map<String, String> dateMargin) {
		this.dateMargin = dateMargin;
	}

	public Map<String, String> getHeaderFontStyles() {
		return headerFontStyles;
	}

	public void setHeaderFontStyles(Map<String, String> headerFontStyles) {
		this.headerFontStyles = headerFontStyles;
	}

	public Map<String, String> getHeaderFontStylesColor() {
		return headerFontStylesColor;
	}

	public void setHeaderFontStylesColor(Map<String, String> headerFontStylesColor) {
		this.headerFontStylesColor = headerFontStylesColor;
	}

	public Map<String, String> getHeaderMargin() {
		return headerMargin;
	}

	public void setHeaderMargin(Map<String, String> headerMargin) {
		this.headerMargin = headerMargin;
	}

	public Map<String, String> getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(Map<String, String> headerSize) {
		this.headerSize = headerSize;
	}

	public Map<String, String> getHeaderAlignment() {
		return headerAlignment;
	}

	public void setHeaderAlignment(Map<String, String> headerAlignment) {
		this.headerAlignment = headerAlignment;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	
	

}
