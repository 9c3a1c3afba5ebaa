/*
 * Carries a fallback article's headline, teaser and two optional teaser images so that Android can
 * pass it between components as a Parcelable. The private Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: headline, teaser, the 300 image, then the 960
 * image. CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple DTO to map available data for fallback article views.
 */
public class FallbackText implements Parcelable {

	private String headline;
	private String teaser;
	private TeaserImage teaserImagePano300;
	private TeaserImage teaserImagePano960;

	/**
	 * Reads must match writeToParcel's order, since swapping two string reads would quietly put
	 * the teaser into headline. An image that was written as null reads back as null.
	 */
	private FallbackText(Parcel in) {
		headline = in.readString();
		teaser = in.readString();
		teaserImagePano300 = in.readParcelable(TeaserImage.class.getClassLoader());
		teaserImagePano960 = in.readParcelable(TeaserImage.class.getClassLoader());
	}

	public static final Creator<FallbackText> CREATOR = new Creator<FallbackText>() {
		@Override public FallbackText createFromParcel(Parcel in) {
			return new FallbackText(in);
		}

		@Override public FallbackText[] newArray(int size) {
			return new FallbackText[size];
		}
	};

	/**
	 * Text fields start as empty strings, not null, but both images stay null until set.
	 */
	public FallbackText() {
		this.headline = "";
		this.teaser = "";
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout the private constructor expects, so a new field must be
		// added at the same position in both.
		dest.writeString(headline);
		dest.writeString(teaser);
		dest.writeParcelable(teaserImagePano300, flags);
		dest.writeParcelable(teaserImagePano960, flags);
	}


	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getTeaser() {
		return teaser;
	}

	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}

	public TeaserImage getTeaserImagePano300() {
		return teaserImagePano300;
	}

	public void setTeaserImagePano300(TeaserImage teaserImagePano300) {
		this.teaserImagePano300 = teaserImagePano300;
	}

	public TeaserImage getTeaserImagePano960() {
		return teaserImagePano960;
	}

	public void setTeaserImagePano960(TeaserImage teaserImagePano960) {
		this.teaserImagePano960 = teaserImagePano960;
	}
}
