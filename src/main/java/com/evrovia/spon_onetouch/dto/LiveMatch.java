package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * {@link com.evrovia.spon_onetouch.dto.LiveMatch} maps the data of a live match,
 * including its teams, score and live events.
 */
public class LiveMatch implements Parcelable, Comparable<LiveMatch> {

	private String id;
	private String competition;
	private String season;
	private String date;
	private String time;
	private String timestamp;
	private String matchday;
	private String ceSelected;
	private boolean hasScoreChanged;
	private LiveTeam homeTeam;
	private LiveTeam awayTeam;
	private LiveScore liveScore;
	private List<LiveEvent> liveEvents;

	/**
	 * Strictly mirrors writeToParcel: eight strings, one byte flag, three parcelables, then the
	 * event list.
	 */
	private LiveMatch(Parcel in) {
		id = in.readString();
		competition = in.readString();
		season = in.readString();
		date = in.readString();
		time = in.readString();
		timestamp = in.readString();
		matchday = in.readString();
		ceSelected = in.readString();
		// The boolean travels as one byte; only the value 1 reads back as true.
		hasScoreChanged = in.readByte() == 1;
		homeTeam = in.readParcelable(LiveTeam.class.getClassLoader());
		awayTeam = in.readParcelable(LiveTeam.class.getClassLoader());
		liveScore = in.readParcelable(LiveScore.class.getClassLoader());
		// Must be read last because writeToParcel writes the events last with writeTypedList.
		liveEvents = in.createTypedArrayList(LiveEvent.CREATOR);
	}

	public static final Creator<LiveMatch> CREATOR = new Creator<LiveMatch>() {
		@Override public LiveMatch createFromParcel(Parcel in) {
			return new LiveMatch(in);
		}

		@Override public LiveMatch[] newArray(int size) {
			return new LiveMatch[size];
		}
	};

	public LiveMatch() {}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(competition);
		dest.writeString(season);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(timestamp);
		dest.writeString(matchday);
		dest.writeString(ceSelected);
		dest.writeByte((byte) (hasScoreChanged ? 1 : 0));//if hasScoreChanged == true, byte == 1
		dest.writeParcelable(homeTeam, flags);
		dest.writeParcelable(awayTeam, flags);
		dest.writeParcelable(liveScore, flags);
		dest.writeTypedList(liveEvents);
	}

	/**
	 * Orders matches by the first {@link com.evrovia.spon_onetouch.dto.LiveEvent} of each match,
	 * using {@link LiveEvent#compareTo(LiveEvent)}. Matches with live events come before
	 * matches without any.
	 */
	@Override
	public int compareTo(LiveMatch otherLiveMatch) {
		// Only the first event of each list takes part in the comparison; later events are
		// ignored.
		List<LiveEvent> otherLiveEvents = otherLiveMatch.getLiveEvents();

		//if both lists are not null nor empty
		if (this.liveEvents != null && !this.liveEvents.isEmpty() && otherLiveEvents != null && !otherLiveEvents.isEmpty()) {
			LiveEvent thisLiveEvent = this.liveEvents.get(0);
			LiveEvent otherLiveEvent = otherLiveEvents.get(0);

			// Gives 0 when both first events compare equal, so a stable sort keeps their original
			// order.
			return thisLiveEvent.compareTo(otherLiveEvent);
		}
		//if other list is null or empty but not this list, place this before the other
		else if ((otherLiveEvents == null || otherLiveEvents.isEmpty())
				&& this.liveEvents != null && !this.liveEvents.isEmpty()) {
			// Matches that have events sort ahead of matches without any.
			return -1;
		}
		//if the other list is not null nor empty but this one, leave this behind the other
		else if ((this.liveEvents == null || this.liveEvents.isEmpty())
				&& otherLiveEvents != null && !otherLiveEvents.isEmpty()) {
			// Mirror of the previous branch, keeping the ordering antisymmetric.
			return 1;
		}
		//if both lists are null or empty return zero so that no sorting needs to be done
		else {
			// A null list and an empty list count as equal, so matches without events keep their
			// relative order.
			return 0;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getMatchday() {
		return matchday;
	}

	public void setMatchday(String matchday) {
		this.matchday = matchday;
	}

	public String getCeSelected() {
		return ceSelected;
	}

	public void setCeSelected(String ceSelected) {
		this.ceSelected = ceSelected;
	}

	public boolean hasScoreChanged() {
		return hasScoreChanged;
	}

	public void setHasScoreChanged(boolean hasScoreChanged) {
		this.hasScoreChanged = hasScoreChanged;
	}

	public LiveTeam getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(LiveTeam homeTeam) {
		this.homeTeam = homeTeam;
	}

	public LiveTeam getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(LiveTeam awayTeam) {
		this.awayTeam = awayTeam;
	}

	public LiveScore getLiveScore() {
		return liveScore;
	}

	public void setLiveScore(LiveScore score) {
		this.liveScore = score;
	}

	public List<LiveEvent> getLiveEvents() {
		return liveEvents;
	}

	public void setLiveEvents(List<LiveEvent> liveEvents) {
		this.liveEvents = liveEvents;
	}
}
