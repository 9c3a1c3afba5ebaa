package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The player of a live event.
 */
public class LivePlayer implements Parcelable {

	private String id;
	private String name;

	public LivePlayer() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; a swap here silently exchanges id
	 * and name.
	 */
	private LivePlayer(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
	}

	/**
	 * Android finds the creator through this public static field, which must be named CREATOR.
	 */
	public static final Creator<LivePlayer> CREATOR = new Creator<LivePlayer>() {
		public LivePlayer createFromParcel(Parcel in) {
			return new LivePlayer(in);
		}

		public LivePlayer[] newArray(int size) {
			return new LivePlayer[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
