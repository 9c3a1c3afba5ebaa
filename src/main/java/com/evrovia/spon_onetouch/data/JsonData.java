/*
 * A plain mutable holder for nineteen string values and one nested string map, with one getter and
 * one setter per field and no validation or conversion. Every field stays null until its setter is
 * called.
 */
package com.evrovia.spon_onetouch.data;

import java.util.Map;

/**
 * Field names are used exactly as written, such as updateIntervall, and each is reached only
 * through its accessor pair.
 */
public class JsonData {
	private String layoutConfiguration;
	private String leagueIds;
	private String competitionsMapping;
	private String colors;
	private String shortNamesMapping;
	private String layoutMapping;
	private String contentStyles;
	private String trikots;
	/**
	 * Stored as text, so callers that need a number must parse it themselves and handle null or
	 * malformed values.
	 */
	private String updateIntervall;
	private String spieltagMapping;
	private String leagueHeaderStyles;
	private String hexagonStructures;
	private String hexagonContents;
	private String scoreSounds;
	private String rankingStylesMapping;
	private String tippspiel;
	private String germanTeamIds;
	private String specialMatchesMapping;
	private String contentMapping;
	/**
	 * A two-level map: the outer key leads to an inner map from string keys to string values. The
	 * setter stores the same map object it is given, and the getter returns it, so any change made
	 * through either reference shows up in this object.
	 */
	private Map<String, Map<String, String>> structure;
	
	public String getScoreSounds() {
		return scoreSounds;
	}
	public void setScoreSounds(String scoreSounds) {
		this.scoreSounds = scoreSounds;
	}
	public String getUpdateIntervall() {
		return updateIntervall;
	}
	public void setUpdateIntervall(String updateIntervall) {
		this.updateIntervall = updateIntervall;
	}
	public String getSpieltagMapping() {
		return spieltagMapping;
	}
	public void setSpieltagMapping(String spieltagMapping) {
		this.spieltagMapping = spieltagMapping;
	}
	public String getTrikots() {
		return trikots;
	}
	public void setTrikots(String trikots) {
		this.trikots = trikots;
	}
	public String getShortNamesMapping() {
		return shortNamesMapping;
	}
	public void setShortNamesMapping(String shortNamesMapping) {
		this.shortNamesMapping = shortNamesMapping;
	}
	/**
	 * Returns the stored map itself, not a copy, and null if no setter call has been made.
	 */
	public Map<String, Map<String, String>> getStructure() {
		return structure;
	}
	public void setStructure(Map<String, Map<String, String>> structure) {
		this.structure = structure;
	}
	/**
	 * Declared before its getter, unlike most pairs here. The order has no effect.
	 */
	public void setSpecialMatchesMapping(String specialMatchesMapping) {
		this.specialMatchesMapping = specialMatchesMapping;
	}
	public String getSpecialMatchesMapping() {
		return specialMatchesMapping;
	}
	public String getRankingStylesMapping() {
		return rankingStylesMapping;
	}
	public void setRankingStylesMapping(String rankingStylesMapping) {
		this.rankingStylesMapping = rankingStylesMapping;
	}
	public void setTippspiel(String tippspiel) {
		this.tippspiel = tippspiel;
	}
	public String getTippspiel() {
		return tippspiel;
	}
	public String getCompetitionsMapping() {
		return competitionsMapping;
	}
	public void setCompetitionsMapping(String competitionsMapping) {
		this.competitionsMapping = competitionsMapping;
	}
	public String getContentMapping() {
		return contentMapping;
	}
	public void setContentMapping(String contentMapping) {
		this.contentMapping = contentMapping;
	}
	public String getContentStyles() {
		return contentStyles;
	}
	public void setContentStyles(String contentStyles) {
		this.contentStyles = contentStyles;
	}
	public String getGermanTeamIds() {
		return germanTeamIds;
	}
	public void setGermanTeamIds(String germanTeamIds) {
		this.germanTeamIds = germanTeamIds;
	}
	public String getHexagonContents() {
		return hexagonContents;
	}
	public void setHexagonContents(String hexagonContents) {
		this.hexagonContents = hexagonContents;
	}
	public String getHexagonStructures() {
		return hexagonStructures;
	}
	public void setHexagonStructures(String hexagonStructures) {
		this.hexagonStructures = hexagonStructures;
	}
	public String getLayoutConfiguration() {
		return layoutConfiguration;
	}
	public void setLayoutConfiguration(String layoutConfiguration) {
		this.layoutConfiguration = layoutConfiguration;
	}
	public String getLayoutMapping() {
		return layoutMapping;
	}
	public void setLayoutMapping(String layoutMapping) {
		this.layoutMapping = layoutMapping;
	}
	public String getLeagueHeaderStyles() {
		return leagueHeaderStyles;
	}
	public void setLeagueHeaderStyles(String leagueHeaderStyles) {
		this.leagueHeaderStyles = leagueHeaderStyles;
	}
	public String getLeagueIds() {
		return leagueIds;
	}
	public void setLeagueIds(String leagueIds) {
		this.leagueIds = leagueIds;
	}
	public String getColors() {
		return colors;
	}
	public void setColors(String colors) {
		// Assigns the reference as given, so passing null resets the field to its unset state.
		this.colors = colors;
	}
}
