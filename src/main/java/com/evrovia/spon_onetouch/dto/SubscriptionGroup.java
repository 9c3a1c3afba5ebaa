package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of goal alerts, such as the teams of a league.
 */
public class SubscriptionGroup implements Parcelable {

	private String name;
	private List<Subscription> subscriptions;

	public SubscriptionGroup() {
	}

	/**
	 * Reads the name and then the list, matching writeToParcel; Subscription.CREATOR rebuilds each
	 * entry.
	 */
	private SubscriptionGroup(Parcel in) {
		this.name = in.readString();
		this.subscriptions = in.createTypedArrayList(Subscription.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// A null list is written as a marker and read back as null, not as an empty list.
		dest.writeTypedList(this.subscriptions);
	}

	public static final Creator<SubscriptionGroup> CREATOR = new Creator<SubscriptionGroup>() {
		public SubscriptionGroup createFromParcel(Parcel in) {
			return new SubscriptionGroup(in);
		}

		public SubscriptionGroup[] newArray(int size) {
			return new SubscriptionGroup[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(List<Subscription> subscriptions) {
		this.subscriptions = subscriptions;
	}
}
