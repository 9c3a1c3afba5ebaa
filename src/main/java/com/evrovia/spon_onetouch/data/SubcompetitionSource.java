/*
 * Immutable holder that pairs a Competition with a season id and matchday number, all three set
 * once in the constructor and read back through getters without any checks or derivation.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

public class SubcompetitionSource
{
	private final Competition	competition;
	private final String		seasonId;
	private final int			matchdayNr;

	public SubcompetitionSource(Competition competition, String seasonId, int matchdayNr)
	{
		this.competition = competition;

		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
	}

	public Competition getCompetition()
	{
		return this.competition;
	}

	public String getSeasonId()
	{
		return this.seasonId;
	}

	public int getMatchdayNr()
	{
		return this.matchdayNr;
	}
}
