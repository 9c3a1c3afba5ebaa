package com.evrovia.spon_onetouch.dto;

import com.evrovia.spon_onetouch.enums.MatchPhase;

/**
 * A match as its live ticker shows it: the two teams with their lineups, the phase and the minute.
 */
public class TickerMatch {

	private TickerTeam homeTeam;
	private TickerTeam guestTeam;
	private MatchPhase phase;
	private boolean turboticker;
	/**
	 * Defaults to 0 until set; phase, score and both teams stay null until their setters run.
	 */
	private int minute;
	/**
	 * The score is one text value, not separate home and guest numbers.
	 */
	private String score;

	public TickerMatch() {
	}

	public TickerTeam getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(TickerTeam homeTeam) {
		this.homeTeam = homeTeam;
	}

	public TickerTeam getGuestTeam() {
		return guestTeam;
	}

	public void setGuestTeam(TickerTeam guestTeam) {
		this.guestTeam = guestTeam;
	}

	public MatchPhase getPhase() {
		return phase;
	}

	public void setPhase(MatchPhase phase) {
		this.phase = phase;
	}

	public boolean isTurboticker() {
		return turboticker;
	}

	public void setTurboticker(boolean turboticker) {
		this.turboticker = turboticker;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
