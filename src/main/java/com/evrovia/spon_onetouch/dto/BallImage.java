/*
 * Describes one image with a credit, a description, three url/height/width sets (plain, Big,
 * Small), two extra urls named Q140 and Q280, and an alreadyUsed flag. It is a Parcelable:
 * writeToParcel and the Parcel constructor must process the fields in the same order, and CREATOR
 * calls that constructor to rebuild instances. The rest is getters and setters over mutable
 * fields.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class BallImage implements Parcelable{
	private String credit;
    private String description;
    private int height;
    private int heightBig;
    private int heightSmall;
    private String url;
    private String urlBig;
    private String urlSmall;
    private String urlQ140;
    private String urlQ280;
    private int width;
    private int widthBig;
    private int widthSmall;
    /**
     * Defaults to false and is parceled as one byte.
     */
    private boolean alreadyUsed = false;

    /**
     * Leaves the strings null, every size 0 and the flag false.
     */
    public BallImage() {

    }

    /**
     * Public, so callers can also read directly from a Parcel, but the parcel position must then
     * be at the start of this object's data. Fields come out in writeToParcel's order: two
     * strings, three heights, five urls, three widths, then the flag.
     */
    public BallImage(Parcel in) {
        this.credit = in.readString();
        this.description = in.readString();
        this.height = in.readInt();
        this.heightBig = in.readInt();
        this.heightSmall = in.readInt();
        this.url = in.readString();
        this.urlBig = in.readString();
        this.urlSmall = in.readString();
        this.urlQ140 = in.readString();
        this.urlQ280 = in.readString();
        this.width = in.readInt();
        this.widthBig = in.readInt();
        this.widthSmall = in.readInt();
        // Any byte other than 1 reads as false.
        this.alreadyUsed = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.credit);
        dest.writeString(this.description);
        // Heights are written before the urls and widths after them. The constructor mirrors this
        // interleaving, so moving one write means moving its read too.
        dest.writeInt(this.height);
        dest.writeInt(this.heightBig);
        dest.writeInt(this.heightSmall);
        dest.writeString(this.url);
        dest.writeString(this.urlBig);
        dest.writeString(this.urlSmall);
        dest.writeString(this.urlQ140);
        dest.writeString(this.urlQ280);
        dest.writeInt(this.width);
        dest.writeInt(this.widthBig);
        dest.writeInt(this.widthSmall);
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte)(this.alreadyUsed ? 1 : 0));
    }

    /**
     * Framework lookup point named CREATOR; it delegates to the public Parcel constructor.
     */
    public static final Creator<BallImage> CREATOR = new Creator<BallImage>() {
        public BallImage createFromParcel(Parcel in ) {
            return new BallImage(in);
        }

        public BallImage[] newArray(int size) {
            return new BallImage[size];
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getUrlQ140() {
        return urlQ140;
    }

    public void setUrlQ140(String urlQ140) {
        this.urlQ140 = urlQ140;
    }

    public String getUrlQ280() {
        return urlQ280;
    }

    public void setUrlQ280(String urlQ280) {
        this.urlQ280 = urlQ280;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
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

    public boolean isAlreadyUsed() {
        return alreadyUsed;
    }

    public void setAlreadyUsed(boolean alreadyUsed) {
        this.alreadyUsed = alreadyUsed;
    }
}
