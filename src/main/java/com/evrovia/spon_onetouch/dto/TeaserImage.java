package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teaser image of an article.
 */
public class TeaserImage implements Parcelable {

	private String credit;
	/**
	 * Width and height are 0 when unset, so guard before using them as a ratio.
	 */
	private int height;
	private String url;
	private int width;

	public TeaserImage() {
	}

	/**
	 * Reads string, int, string, int in the order writeToParcel writes them; mixing up height and
	 * width would swap the image's proportions without error.
	 */
	private TeaserImage(Parcel in) {
		this.credit = in.readString();
		this.height = in.readInt();
		this.url = in.readString();
		this.width = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.credit);
		dest.writeInt(this.height);
		dest.writeString(this.url);
		dest.writeInt(this.width);
	}

	public static final Creator<TeaserImage> CREATOR = new Creator<TeaserImage>() {
		public TeaserImage createFromParcel(Parcel in) {
			return new TeaserImage(in);
		}

		public TeaserImage[] newArray(int size) {
			return new TeaserImage[size];
		}
	};

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
