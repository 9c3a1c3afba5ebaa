/*
 * Holds a gallery's url, headline, image count, teaser, topic and its list of Image items, and can
 * be passed between components as a Parcelable or copied with clone. The private Parcel
 * constructor reads five strings and then the image list, in the order writeToParcel writes them.
 * The list is written with writeTypedList and rebuilt through Image.CREATOR. Cloning is shallow,
 * so a copy and its original share one image list.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * {@link com.evrovia.spon_onetouch.dto.Gallery} maps received data for gallery
 * articles, including its list of {@link com.evrovia.spon_onetouch.dto.Image}.
 */
public class Gallery implements Parcelable, Cloneable {

	/**
	 * A package-qualified string constant, so any key built from it changes if it is renamed.
	 */
	public static final String KEY = "com.evrovia.spon_onetouch.GALLERY";

	private String galleryUrl;
	private String headline;
	private String numberOfImages;
	private String teaser;
	private String topic;
	private List<Image> galleryImages;

	private Gallery(Parcel in) {
		galleryUrl = in.readString();
		headline = in.readString();
		numberOfImages = in.readString();
		teaser = in.readString();
		topic = in.readString();
		// Builds a new ArrayList through Image.CREATOR, and a list written as null reads back as
		// null.
		galleryImages = in.createTypedArrayList(Image.CREATOR);
	}

	public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
		@Override
		public Gallery createFromParcel(Parcel in) {
			return new Gallery(in);
		}

		@Override
		public Gallery[] newArray(int size) {
			return new Gallery[size];
		}
	};

	/**
	 * Every field, including galleryImages, stays null until a setter runs.
	 */
	public Gallery() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(galleryUrl);
		dest.writeString(headline);
		dest.writeString(numberOfImages);
		dest.writeString(teaser);
		dest.writeString(topic);
		// Writes the list size and then each Image, and must stay last to match the constructor's
		// read order.
		dest.writeTypedList(galleryImages);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field references, so changes to galleryImages or its Image objects
		// through the copy also show in the original.
		return super.clone();
	}

	public String getGalleryUrl() {
		return galleryUrl;
	}

	public void setGalleryUrl(String galleryUrl) {
		this.galleryUrl = galleryUrl;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	/**
	 * This String count comes as received and is separate from galleryImages.size(), with nothing
	 * here keeping the two in step.
	 */
	public String getNumberOfImages() {
		return numberOfImages;
	}

	public void setNumberOfImages(String numberOfImages) {
		this.numberOfImages = numberOfImages;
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

	public List<Image> getGalleryImages() {
		return galleryImages;
	}

	public void setGalleryImages(List<Image> galleryImages) {
		this.galleryImages = galleryImages;
	}

}
