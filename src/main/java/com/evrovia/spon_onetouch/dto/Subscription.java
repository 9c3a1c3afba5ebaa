package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goal alert that the push backend knows by its token.
 */
public class Subscription implements Parcelable {

	private String token;
	private String name;

	public Subscription() {
	}

	/**
	 * Reads token and then name, the order writeToParcel writes them; swapping them would make
	 * getToken return the name.
	 */
	private Subscription(Parcel in) {
		this.token = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.token);
		dest.writeString(this.name);
	}

	/**
	 * SubscriptionGroup also uses this creator to rebuild its list.
	 */
	public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
		public Subscription createFromParcel(Parcel in) {
			return new Subscription(in);
		}

		public Subscription[] newArray(int size) {
			return new Subscription[size];
		}
	};

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
