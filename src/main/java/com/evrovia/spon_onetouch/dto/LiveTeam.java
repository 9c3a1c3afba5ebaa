package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team of a live match.
 */
public class LiveTeam implements Parcelable {

	private String id;
	private String coach;
	private String coachId;
	private String nation;
	/**
	 * Spelled ultrashortName here, while Team uses ultrashortname, so the accessor names differ
	 * between the two classes.
	 */
	private String ultrashortName;
	private String name;

	public LiveTeam() {
	}

	/**
	 * Reads the six strings in the order writeToParcel writes them; swapping two, say coach and
	 * coachId, yields wrong values with no error.
	 */
	private LiveTeam(Parcel in) {
		this.id = in.readString();
		this.coach = in.readString();
		this.coachId = in.readString();
		this.nation = in.readString();
		this.ultrashortName = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new field must go at the same place here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.coach);
		dest.writeString(this.coachId);
		dest.writeString(this.nation);
		dest.writeString(this.ultrashortName);
		dest.writeString(this.name);
	}

	public static final Creator<LiveTeam> CREATOR = new Creator<LiveTeam>() {
		public LiveTeam createFromParcel(Parcel in) {
			return new LiveTeam(in);
		}

		public LiveTeam[] newArray(int size) {
			return new LiveTeam[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoach() {
		return coach;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	public String getCoachId() {
		return coachId;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getUltrashortName() {
		return ultrashortName;
	}

	public void setUltrashortName(String ultrashortName) {
		this.ultrashortName = ultrashortName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
