package com.evrovia.spon_onetouch.dto;

import java.util.List;

/**
 * One face group of the home ball: its id is a ContinentType name, with the competition and the
 * content the index gives it.
 */
public class Continent {

	private String id;
	private String competitionId;
	private String matchesUrl;
	/**
	 * Kept as a string, exactly as the index gives it.
	 */
	private String matchdayRunning;
	private String rankingUrl;
	private int size;
	/**
	 * This flag is read through getPriority, not isPriority.
	 */
	private boolean priority;
	/**
	 * The lists and the objects below stay null until set; a continent without that content keeps
	 * them null.
	 */
	private List<BallArticle> homeballArticles;
	private List<Match> matches;
	private Ranking ranking;
	private FallbackText fallbackText;
	private List<TopicArticle> topicArticles;

	public Continent() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}

	public String getMatchesUrl() {
		return matchesUrl;
	}

	public void setMatchesUrl(String matchesUrl) {
		this.matchesUrl = matchesUrl;
	}

	public String getMatchdayRunning() {
		return matchdayRunning;
	}

	public void setMatchdayRunning(String matchdayRunning) {
		this.matchdayRunning = matchdayRunning;
	}

	public String getRankingUrl() {
		return rankingUrl;
	}

	public void setRankingUrl(String rankingUrl) {
		this.rankingUrl = rankingUrl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean getPriority() {
		return priority;
	}

	public void setPriority(boolean priority) {
		this.priority = priority;
	}

	public List<BallArticle> getHomeballArticles() {
		return homeballArticles;
	}

	public void setHomeballArticles(List<BallArticle> homeballArticles) {
		this.homeballArticles = homeballArticles;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public void setMatches(List<Match> matches) {
		this.matches = matches;
	}

	public Ranking getRanking() {
		return ranking;
	}

	public void setRanking(Ranking ranking) {
		this.ranking = ranking;
	}

	public FallbackText getFallbackText() {
		return fallbackText;
	}

	public void setFallbackText(FallbackText fallbackText) {
		this.fallbackText = fallbackText;
	}

	public List<TopicArticle> getTopicArticles() {
		return topicArticles;
	}

	public void setTopicArticles(List<TopicArticle> topicArticles) {
		this.topicArticles = topicArticles;
	}
}
