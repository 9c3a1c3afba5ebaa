package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a live match, such as a goal. The newest event sorts first.
 */
public class LiveEvent implements Comparable<LiveEvent>, Parcelable {

	private String team;
	private String specific;
	private String comment;
	private String score;
	private String teamId;
	private String minute;
	private String tickerTime;
	private String type;
	private LivePlayer player;

	public LiveEvent() {
	}

	private LiveEvent(Parcel in) {
		this.team = in.readString();
		this.specific = in.readString();
		this.comment = in.readString();
		this.score = in.readString();
		this.teamId = in.readString();
		this.minute = in.readString();
		this.tickerTime = in.readString();
		this.type = in.readString();
		// Read with LivePlayer's class loader to match writeParcelable; a player written as null
		// reads back as null.
		this.player = in.readParcelable(LivePlayer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.team);
		dest.writeString(this.specific);
		dest.writeString(this.comment);
		dest.writeString(this.score);
		dest.writeString(this.teamId);
		dest.writeString(this.minute);
		dest.writeString(this.tickerTime);
		dest.writeString(this.type);
		dest.writeParcelable(this.player, flags);
	}

	public static final Creator<LiveEvent> CREATOR = new Creator<LiveEvent>() {
		public LiveEvent createFromParcel(Parcel in) {
			return new LiveEvent(in);
		}

		public LiveEvent[] newArray(int size) {
			return new LiveEvent[size];
		}
	};

	@Override
	public int compareTo(LiveEvent another) {
		// The arguments are reversed, so the later ticker time sorts first when times sort as
		// text: "18:30" comes before "18:05". A missing time compares as the text "null". Times of
		// different widths sort by their characters, not their value: "9:05" comes before "18:30".
		return String.valueOf(another.tickerTime).compareTo(String.valueOf(tickerTime));
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getSpecific() {
		return specific;
	}

	public void setSpecific(String specific) {
		this.specific = specific;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getTickerTime() {
		return tickerTime;
	}

	public void setTickerTime(String tickerTime) {
		this.tickerTime = tickerTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LivePlayer getPlayer() {
		return player;
	}

	public void setPlayer(LivePlayer player) {
		this.player = player;
	}
}
