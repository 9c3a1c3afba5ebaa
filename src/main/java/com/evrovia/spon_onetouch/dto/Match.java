package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One match of a matchday; the date reads dd.MM.yyyy, finished is "JA" once the match is over.
 */
public class Match implements Parcelable {

	private String id;
	private String current;
	private String finished;
	private String penaltyShootout;
	private String finalScore;
	private String away;
	private String awayId;
	private String group;
	private String halfTime;
	private String home;
	private String homeId;
	private String lastUpdate;
	private String stage;
	private String season;
	private String matchday;
	private String matchdayName;
	private String state;
	private String time;
	private String extraTime;
	private String date;
	private String weekday;
	private boolean hasShortNames;

	public Match() {
	}

	/**
	 * Reads 21 strings and then one byte, in exactly the order writeToParcel writes them; with
	 * this many same-typed fields a misordered pair shifts values silently instead of failing.
	 */
	private Match(Parcel in) {
		this.id = in.readString();
		this.current = in.readString();
		this.finished = in.readString();
		this.penaltyShootout = in.readString();
		this.finalScore = in.readString();
		this.away = in.readString();
		this.awayId = in.readString();
		this.group = in.readString();
		this.halfTime = in.readString();
		this.home = in.readString();
		this.homeId = in.readString();
		this.lastUpdate = in.readString();
		this.stage = in.readString();
		this.season = in.readString();
		this.matchday = in.readString();
		this.matchdayName = in.readString();
		this.state = in.readString();
		this.time = in.readString();
		this.extraTime = in.readString();
		this.date = in.readString();
		this.weekday = in.readString();
		// The boolean travels as a byte: 1 reads back as true, any other value as false.
		this.hasShortNames = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Keep in step with the Parcel constructor; a field added here must be read at the same
	 * position there, otherwise every later value, including the trailing hasShortNames byte, is
	 * read from the wrong place.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.current);
		dest.writeString(this.finished);
		dest.writeString(this.penaltyShootout);
		dest.writeString(this.finalScore);
		dest.writeString(this.away);
		dest.writeString(this.awayId);
		dest.writeString(this.group);
		dest.writeString(this.halfTime);
		dest.writeString(this.home);
		dest.writeString(this.homeId);
		dest.writeString(this.lastUpdate);
		dest.writeString(this.stage);
		dest.writeString(this.season);
		dest.writeString(this.matchday);
		dest.writeString(this.matchdayName);
		dest.writeString(this.state);
		dest.writeString(this.time);
		dest.writeString(this.extraTime);
		dest.writeString(this.date);
		dest.writeString(this.weekday);
		// Written as 1 or 0 to match the readByte() == 1 test in the constructor.
		dest.writeByte((byte) (this.hasShortNames ? 1 : 0));
	}

	/**
	 * Android rebuilds Match objects, and arrays of them, through this public static field, which
	 * must be named CREATOR.
	 */
	public static final Creator<Match> CREATOR = new Creator<Match>() {
		public Match createFromParcel(Parcel in) {
			return new Match(in);
		}

		public Match[] newArray(int size) {
			return new Match[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public String getPenaltyShootout() {
		return penaltyShootout;
	}

	public void setPenaltyShootout(String penaltyShootout) {
		this.penaltyShootout = penaltyShootout;
	}

	public String getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(String finalScore) {
		this.finalScore = finalScore;
	}

	public String getAway() {
		return away;
	}

	public void setAway(String away) {
		this.away = away;
	}

	public String getAwayId() {
		return awayId;
	}

	public void setAwayId(String awayId) {
		this.awayId = awayId;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHalfTime() {
		return halfTime;
	}

	public void setHalfTime(String halfTime) {
		this.halfTime = halfTime;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getMatchday() {
		return matchday;
	}

	public void setMatchday(String matchday) {
		this.matchday = matchday;
	}

	public String getMatchdayName() {
		return matchdayName;
	}

	public void setMatchdayName(String matchdayName) {
		this.matchdayName = matchdayName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExtraTime() {
		return extraTime;
	}

	public void setExtraTime(String extraTime) {
		this.extraTime = extraTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public boolean hasShortNames() {
		return hasShortNames;
	}

	public void setHasShortNames(boolean hasShortNames) {
		this.hasShortNames = hasShortNames;
	}
}
