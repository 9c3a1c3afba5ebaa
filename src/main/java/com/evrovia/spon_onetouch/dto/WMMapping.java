package com.evrovia.spon_onetouch.dto;

/**
 * The placeholders of a World Cup match whose teams are not known yet, such as "1. Gruppe A".
 */
public class WMMapping {

	private String id;
	private String home;
	private String away;
	private String number;

	/**
	 * Bean style: the object is created empty and filled through the setters, so every field stays
	 * null until it is set.
	 */
	public WMMapping() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getAway() {
		return away;
	}

	public void setAway(String away) {
		this.away = away;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
