/*
 * Bundles a competition, a season id and a matchday number into one immutable value; every field
 * is final and can only be read back through its getter.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

/**
 * Holds information which matches are needed for load them initially.
 */
public class MatchesInitSource {

	private final Competition competition;
	private final String seasonId;
	/**
	 * As a primitive int the matchday number can never be null, unlike the two reference fields.
	 */
	private final int matchdayNr;


	public MatchesInitSource(final Competition competition, final String seasonId, final int matchdayNr) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
	}


	public Competition getCompetition() {
		return competition;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public int getMatchdayNr() {
		return matchdayNr;
	}
}
