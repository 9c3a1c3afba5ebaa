package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A gallery shown on the home ball and in the gallery hexagon.
 */
public class BallGallery implements Parcelable {

	private String headline;
	private String teaser;
	private String topic;
	private String url;
	/**
	 * Set on its own; nothing here ties it to the size of homeballImages.
	 */
	private int numberOfImages;
	private List<BallImage> homeballImages;

	public BallGallery() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, so both must change
	 * together.
	 */
	private BallGallery(Parcel in) {
		this.headline = in.readString();
		this.teaser = in.readString();
		this.topic = in.readString();
		this.url = in.readString();
		this.numberOfImages = in.readInt();
		// A list written as null comes back as null; an empty one comes back empty.
		this.homeballImages = in.createTypedArrayList(BallImage.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.headline);
		dest.writeString(this.teaser);
		dest.writeString(this.topic);
		dest.writeString(this.url);
		dest.writeInt(this.numberOfImages);
		dest.writeTypedList(this.homeballImages);
	}

	public static final Creator<BallGallery> CREATOR = new Creator<BallGallery>() {
		public BallGallery createFromParcel(Parcel in) {
			return new BallGallery(in);
		}

		public BallGallery[] newArray(int size) {
			return new BallGallery[size];
		}
	};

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

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getNumberOfImages() {
		return numberOfImages;
	}

	public void setNumberOfImages(int numberOfImages) {
		this.numberOfImages = numberOfImages;
	}

	public List<BallImage> getHomeballImages() {
		return homeballImages;
	}

	public void setHomeballImages(List<BallImage> homeballImages) {
		this.homeballImages = homeballImages;
	}
}
