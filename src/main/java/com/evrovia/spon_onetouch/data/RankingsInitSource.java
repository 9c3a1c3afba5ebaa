/*
 * Bundles a competition, a season and a matchday number into one immutable value; every field is
 * final and can only be read through its getter.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

/**
 * Holds information which rankings are needed for load them initially.
 */
public class RankingsInitSource {

	private final Competition competition;
	private final String season;
	private final int matchdayNr;


	/**
	 * Arguments are stored unchecked, so a null competition or season stays null.
	 */
	public RankingsInitSource(final Competition competition, final String season, final int matchdayNr) {
		this.competition = competition;
		this.season = season;
		this.matchdayNr = matchdayNr;
	}


	public Competition getCompetition() {
		return competition;
	}


	public String getSeason() {
		return season;
	}


	public int getMatchdayNr() {
		return matchdayNr;
	}
}
