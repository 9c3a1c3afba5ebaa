package com.evrovia.spon_onetouch.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * A competition (league or cup) with its seasons, keyed by season name such as "2013/2014".
 * DatabaseManager keeps one instance per id.
 */
public class Competition {

	private String id;
	private String name;
	private String kickerId;
	/**
	 * currSeason and currMatchdayNr stay null and 0 until set.
	 */
	private String currSeason;
	private int currMatchdayNr;
	private String namePickerButton;
	private Continent continent;
	/**
	 * Starts empty and keyed by season name; getSeasons hands out this very map, so changes made
	 * through it change the competition.
	 */
	private Map<String, Season> seasons = new HashMap<String, Season>();

	public Competition() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKickerId() {
		return kickerId;
	}

	public void setKickerId(String kickerId) {
		this.kickerId = kickerId;
	}

	public String getCurrSeason() {
		return currSeason;
	}

	public void setCurrSeason(String currSeason) {
		this.currSeason = currSeason;
	}

	public int getCurrMatchdayNr() {
		return currMatchdayNr;
	}

	public void setCurrMatchdayNr(int currMatchdayNr) {
		this.currMatchdayNr = currMatchdayNr;
	}

	public String getNamePickerButton() {
		return namePickerButton;
	}

	public void setNamePickerButton(String namePickerButton) {
		this.namePickerButton = namePickerButton;
	}

	public Continent getContinent() {
		return continent;
	}

	public void setContinent(Continent continent) {
		this.continent = continent;
	}

	public Map<String, Season> getSeasons() {
		return seasons;
	}

	public void setSeasons(Map<String, Season> seasons) {
		this.seasons = seasons;
	}
}
