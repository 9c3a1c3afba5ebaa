/*
 * Bundles a competition, a season and a list of type strings; all three are set in the constructor
 * and have no setters.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

import java.util.List;

/**
 * Holds information which statistics are needed for load them.
 */
public class StatisticsSource {

	private Competition competition;
	private String season;
	private List<String> types;

	/**
	 * The types list is stored by reference, so later edits to it by the caller show through
	 * getTypes.
	 */
	public StatisticsSource(final Competition competition, final String season, final List<String> types) {
		this.competition = competition;
		this.season = season;
		this.types = types;
	}


	public Competition getCompetition() {
		return competition;
	}


	public String getSeason() {
		return season;
	}


	public List<String> getTypes() {
		return types;
	}
}
