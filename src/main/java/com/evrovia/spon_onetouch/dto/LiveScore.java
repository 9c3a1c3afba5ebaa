package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The score of a live match.
 */
public class LiveScore implements Parcelable {

	/**
	 * Every field is text, including finished and minute, and any of them may be null; Parcel
	 * carries null strings through unchanged.
	 */
	private String finished;
	private String score;
	private String state;
	private String finalScore;
	private String halfTimeScore;
	private String minute;
	private String stage;
	private String penaltiesScore;
	private String extraTimeScore;

	public LiveScore() {
	}

	/**
	 * Reads the nine strings in exactly the order writeToParcel writes them; since all are
	 * strings, a mismatch loads wrong values without any error.
	 */
	private LiveScore(Parcel in) {
		this.finished = in.readString();
		this.score = in.readString();
		this.state = in.readString();
		this.finalScore = in.readString();
		this.halfTimeScore = in.readString();
		this.minute = in.readString();
		this.stage = in.readString();
		this.penaltiesScore = in.readString();
		this.extraTimeScore = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.finished);
		dest.writeString(this.score);
		dest.writeString(this.state);
		dest.writeString(this.finalScore);
		dest.writeString(this.halfTimeScore);
		dest.writeString(this.minute);
		dest.writeString(this.stage);
		dest.writeString(this.penaltiesScore);
		dest.writeString(this.extraTimeScore);
	}

	/**
	 * Android finds the creator through this public static field, which must be named CREATOR.
	 */
	public static final Creator<LiveScore> CREATOR = new Creator<LiveScore>() {
		public LiveScore createFromParcel(Parcel in) {
			return new LiveScore(in);
		}

		public LiveScore[] newArray(int size) {
			return new LiveScore[size];
		}
	};

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(String finalScore) {
		this.finalScore = finalScore;
	}

	public String getHalfTimeScore() {
		return halfTimeScore;
	}

	public void setHalfTimeScore(String halfTimeScore) {
		this.halfTimeScore = halfTimeScore;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getPenaltiesScore() {
		return penaltiesScore;
	}

	public void setPenaltiesScore(String penaltiesScore) {
		this.penaltiesScore = penaltiesScore;
	}

	public String getExtraTimeScore() {
		return extraTimeScore;
	}

	public void setExtraTimeScore(String extraTimeScore) {
		this.extraTimeScore = extraTimeScore;
	}
}
