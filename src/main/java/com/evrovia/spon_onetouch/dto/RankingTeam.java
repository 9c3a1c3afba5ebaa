package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One team's row in a table. Teams sort by group and then by position, so the teams of one
 * group stand together.
 */
public class RankingTeam implements Comparable<RankingTeam>, Parcelable {

	/**
	 * Every statistic is kept as text; sorting parses only the position.
	 */
	private String wins;
	private String group;
	private String id;
	private String position;
	private String points;
	private String matchBegin;
	private String matches;
	private String matchEnd;
	private String goalsDifference;
	private String goalsAgainst;
	private String goalsFor;
	private String draws;
	private String losses;
	private String name;
	private String tendency;

	public RankingTeam() {
	}

	/**
	 * Reads the fifteen strings in the order writeToParcel writes them; a swapped pair, such as
	 * goalsFor and goalsAgainst, loads wrong values without error.
	 */
	private RankingTeam(Parcel in) {
		this.wins = in.readString();
		this.group = in.readString();
		this.id = in.readString();
		this.position = in.readString();
		this.points = in.readString();
		this.matchBegin = in.readString();
		this.matches = in.readString();
		this.matchEnd = in.readString();
		this.goalsDifference = in.readString();
		this.goalsAgainst = in.readString();
		this.goalsFor = in.readString();
		this.draws = in.readString();
		this.losses = in.readString();
		this.name = in.readString();
		this.tendency = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.wins);
		dest.writeString(this.group);
		dest.writeString(this.id);
		dest.writeString(this.position);
		dest.writeString(this.points);
		dest.writeString(this.matchBegin);
		dest.writeString(this.matches);
		dest.writeString(this.matchEnd);
		dest.writeString(this.goalsDifference);
		dest.writeString(this.goalsAgainst);
		dest.writeString(this.goalsFor);
		dest.writeString(this.draws);
		dest.writeString(this.losses);
		dest.writeString(this.name);
		dest.writeString(this.tendency);
	}

	public static final Creator<RankingTeam> CREATOR = new Creator<RankingTeam>() {
		public RankingTeam createFromParcel(Parcel in) {
			return new RankingTeam(in);
		}

		public RankingTeam[] newArray(int size) {
			return new RankingTeam[size];
		}
	};

	@Override
	public int compareTo(RankingTeam another) {
		// String.valueOf makes a null group compare as the text "null" instead of throwing. Groups
		// compare as plain case-sensitive text, so "A" precedes "B".
		int byGroup = String.valueOf(group).compareTo(String.valueOf(another.group));
		if (byGroup != 0) {
			return byGroup;
		}
		// Positions compare as numbers, not text: "9" sorts before "10", which string order would
		// reverse.
		return Integer.valueOf(position(this)).compareTo(position(another));
	}

	/**
	 * A null position (NullPointerException) and non-numeric text (NumberFormatException) both
	 * land in the catch and give Integer.MAX_VALUE, so such rows sort after every ranked team of
	 * their group.
	 */
	private static int position(RankingTeam team) {
		try {
			// trim() lets a padded value like " 3" parse as 3.
			return Integer.parseInt(team.position.trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	public String getWins() {
		return wins;
	}

	public void setWins(String wins) {
		this.wins = wins;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getMatchBegin() {
		return matchBegin;
	}

	public void setMatchBegin(String matchBegin) {
		this.matchBegin = matchBegin;
	}

	public String getMatches() {
		return matches;
	}

	public void setMatches(String matches) {
		this.matches = matches;
	}

	public String getMatchEnd() {
		return matchEnd;
	}

	public void setMatchEnd(String matchEnd) {
		this.matchEnd = matchEnd;
	}

	public String getGoalsDifference() {
		return goalsDifference;
	}

	public void setGoalsDifference(String goalsDifference) {
		this.goalsDifference = goalsDifference;
	}

	public String getGoalsAgainst() {
		return goalsAgainst;
	}

	public void setGoalsAgainst(String goalsAgainst) {
		this.goalsAgainst = goalsAgainst;
	}

	public String getGoalsFor() {
		return goalsFor;
	}

	public void setGoalsFor(String goalsFor) {
		this.goalsFor = goalsFor;
	}

	public String getDraws() {
		return draws;
	}

	public void setDraws(String draws) {
		this.draws = draws;
	}

	public String getLosses() {
		return losses;
	}

	public void setLosses(String losses) {
		this.losses = losses;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTendency() {
		return tendency;
	}

	public void setTendency(String tendency) {
		this.tendency = tendency;
	}
}
