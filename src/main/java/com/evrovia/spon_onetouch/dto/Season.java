package com.evrovia.spon_onetouch.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One season of a competition: matchday N is at index N-1; teams are keyed by their kicker id.
 */
public class Season {

	/**
	 * Starts empty, so matchday N can only be fetched once at least N entries exist; teams and
	 * partCompetitions start null.
	 */
	private List<Matchday> matchdays = new ArrayList<Matchday>();
	private Map<String, Team> teams;
	private List<Competition> partCompetitions;

	public Season() {
	}

	public List<Matchday> getMatchdays() {
		return matchdays;
	}

	public void setMatchdays(List<Matchday> matchdays) {
		this.matchdays = matchdays;
	}

	public Map<String, Team> getTeams() {
		return teams;
	}

	public void setTeams(Map<String, Team> teams) {
		this.teams = teams;
	}

	public List<Competition> getPartCompetitions() {
		return partCompetitions;
	}

	public void setPartCompetitions(List<Competition> partCompetitions) {
		this.partCompetitions = partCompetitions;
	}
}
