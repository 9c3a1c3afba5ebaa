package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an article's gallery.
 */
public class Image implements Parcelable {

	private String credit;
	private String description;
	private String urlBig;
	private String urlSmall;
	/**
	 * The sizes are 0 until set, so a 0 may mean the size is unknown.
	 */
	private int heightBig;
	private int heightSmall;
	private int widthBig;
	private int widthSmall;

	public Image() {
	}

	/**
	 * Order must match writeToParcel: four strings, then the heights, then the widths.
	 */
	private Image(Parcel in) {
		this.credit = in.readString();
		this.description = in.readString();
		this.urlBig = in.readString();
		this.urlSmall = in.readString();
		this.heightBig = in.readInt();
		this.heightSmall = in.readInt();
		this.widthBig = in.readInt();
		this.widthSmall = in.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.credit);
		dest.writeString(this.description);
		dest.writeString(this.urlBig);
		dest.writeString(this.urlSmall);
		dest.writeInt(this.heightBig);
		dest.writeInt(this.heightSmall);
		dest.writeInt(this.widthBig);
		dest.writeInt(this.widthSmall);
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlBig() {
		return urlBig;
	}

	public void setUrlBig(String urlBig) {
		this.urlBig = urlBig;
	}

	public String getUrlSmall() {
		return urlSmall;
	}

	public void setUrlSmall(String urlSmall) {
		this.urlSmall = urlSmall;
	}

	public int getHeightBig() {
		return heightBig;
	}

	public void setHeightBig(int heightBig) {
		this.heightBig = heightBig;
	}

	public int getHeightSmall() {
		return heightSmall;
	}

	public void setHeightSmall(int heightSmall) {
		this.heightSmall = heightSmall;
	}

	public int getWidthBig() {
		return widthBig;
	}

	public void setWidthBig(int widthBig) {
		this.widthBig = widthBig;
	}

	public int getWidthSmall() {
		return widthSmall;
	}

	public void setWidthSmall(int widthSmall) {
		this.widthSmall = widthSmall;
	}
}
