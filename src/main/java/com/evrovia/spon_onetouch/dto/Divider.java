/*
 * Holds a group string, a long hash and two booleans, small and color, as public mutable fields
 * with matching getters.
 */
package com.evrovia.spon_onetouch.dto;

public class Divider {
	public String group;
	public long hash;
	public boolean small;
	public boolean color;
	
	public Divider(String group, long hash, boolean small, boolean color){
		this.group = group;
		this.hash = hash;
		this.small = small;
		this.color = color;
	}
	
	/**
	 * Sets small to false explicitly; color stays false by default.
	 */
	public Divider(String group, long hash){
		this.group = group;
		this.hash = hash;
		this.small = false;
	}
	
	public String getGroup() {
		return group;
	}

	public long getHash() {
		return hash;
	}

	public boolean getSmall() {
		return small;
	}

	public boolean getColor() {
		return color;
	}


}
