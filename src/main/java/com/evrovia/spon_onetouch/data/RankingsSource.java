/*
 * Holds a competition, a season id and a matchday number, all set once in the constructor; with no
 * setters they cannot change. Its getters are named getSeason and getMatchday.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

/**
 * Holds information which rankings are needed for load them.
 */
public class RankingsSource {

	private Competition competition;
	private String seasonId;
	private int matchdayNr;


	public RankingsSource(final Competition competition, final String seasonId, final int matchdayNr) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
	}


	public Competition getCompetition() {
		return competition;
	}

	public String getSeason() {
		return seasonId;
	}

	public int getMatchday() {
		return matchdayNr;
	}

}
