package com.evrovia.spon_onetouch.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One matchday with its matches and its tables, keyed by RankingType name.
 */
public class Matchday {

	/**
	 * Not Parcelable, unlike the Match and Ranking objects it holds, so a Matchday cannot go into
	 * a Parcel as a whole, though its parts can.
	 */
	private int number;
	private String name;
	private String nameHeadline;
	private String namePickerButton;
	private String namePickerTitleOpen;
	private String namePickerTitleClosed;
	private String dateRange;
	private String dateStart;
	private String dateEnd;
	private boolean hasRanking;
	private boolean pastOrPresent;
	/**
	 * Null until setMatches is called; check before iterating.
	 */
	private List<Match> matches;
	/**
	 * Starts empty, so a lookup on a fresh Matchday returns null rather than throwing; setRankings
	 * can replace it, with null included.
	 */
	private Map<String, Ranking> rankings = new HashMap<String, Ranking>();

	public Matchday() {
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameHeadline() {
		return nameHeadline;
	}

	public void setNameHeadline(String nameHeadline) {
		this.nameHeadline = nameHeadline;
	}

	public String getNamePickerButton() {
		return namePickerButton;
	}

	public void setNamePickerButton(String namePickerButton) {
		this.namePickerButton = namePickerButton;
	}

	public String getNamePickerTitleOpen() {
		return namePickerTitleOpen;
	}

	public void setNamePickerTitleOpen(String namePickerTitleOpen) {
		this.namePickerTitleOpen = namePickerTitleOpen;
	}

	public String getNamePickerTitleClosed() {
		return namePickerTitleClosed;
	}

	public void setNamePickerTitleClosed(String namePickerTitleClosed) {
		this.namePickerTitleClosed = namePickerTitleClosed;
	}

	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	public String getDateStart() {
		return dateStart;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public boolean hasRanking() {
		return hasRanking;
	}

	public void setHasRanking(boolean hasRanking) {
		this.hasRanking = hasRanking;
	}

	public boolean isPastOrPresent() {
		return pastOrPresent;
	}

	public void setPastOrPresent(boolean pastOrPresent) {
		this.pastOrPresent = pastOrPresent;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public void setMatches(List<Match> matches) {
		this.matches = matches;
	}

	/**
	 * Returns the map itself, so changes made through it change this matchday.
	 */
	public Map<String, Ranking> getRankings() {
		return rankings;
	}

	public void setRankings(Map<String, Ranking> rankings) {
		this.rankings = rankings;
	}
}
