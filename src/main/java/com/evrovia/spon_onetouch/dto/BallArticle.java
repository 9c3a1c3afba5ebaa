/*
 * Holds one article teaser entry: headline, topic, teaser, url, date, author fields, five
 * TeaserImage variants, an alreadyUsed flag and a list of BallGallery objects. It is a Parcelable
 * whose writeToParcel and private Parcel constructor must keep the same field order, with CREATOR
 * rebuilding instances. The flag and the gallery list use their own encodings, described at their
 * read and write lines.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BallArticle implements Parcelable{

	private int id;
	private String headline;
    private String topic;
	private String teaser;
	private String url;
    private String date;
    private String authorSign;
    private String authorLine;
    private TeaserImage teaserImagePano261;
    private TeaserImage teaserImagePano88;
    private TeaserImage teaserImageQuadrat140;
    private TeaserImage teaserImageQuadrat280;
    private TeaserImage teaserImageQuadrat90;
    /**
     * Starts as false and survives parceling as a single byte.
     */
    private boolean alreadyUsed = false;
    /**
     * The getter and setter hand out and keep this same list reference, so callers share it and
     * can change it.
     */
    private List<BallGallery> homeballGalleries;

    public BallArticle() {
    }

    /**
     * Private, so parcel data can only become a BallArticle through CREATOR. Fields are read in
     * writeToParcel's order, one by one.
     */
    private BallArticle(Parcel in) {
        this.id = in.readInt();
        this.headline = in.readString();
        this.topic = in.readString();
        this.teaser = in.readString();
        this.url = in.readString();
        this.date = in.readString();
        this.authorSign = in.readString();
        this.authorLine = in.readString();
        this.teaserImagePano261 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.teaserImagePano88 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.teaserImageQuadrat140 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.teaserImageQuadrat280 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.teaserImageQuadrat90 = in.readParcelable(TeaserImage.class.getClassLoader());
        // Only a byte of exactly 1 reads as true; writeToParcel writes either 1 or 0.
        this.alreadyUsed = in.readByte() == 1;
        // Rebuilds the list with BallGallery.CREATOR. A null list was written as -1 and comes back
        // as null; an empty list comes back empty.
        this.homeballGalleries = in.createTypedArrayList(BallGallery.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.headline);
        dest.writeString(this.topic);
        dest.writeString(this.teaser);
        dest.writeString(this.url);
        dest.writeString(this.date);
        dest.writeString(this.authorSign);
        dest.writeString(this.authorLine);
        // Each nested image is written with the caller's flags; a null image is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.teaserImagePano261, flags);
        dest.writeParcelable(this.teaserImagePano88, flags);
        dest.writeParcelable(this.teaserImageQuadrat140, flags);
        dest.writeParcelable(this.teaserImageQuadrat280, flags);
        dest.writeParcelable(this.teaserImageQuadrat90, flags);
        // The flag is stored as one byte, 1 for true and 0 for false, matching the read in the
        // constructor.
        dest.writeByte(((byte) (this.alreadyUsed ? 1 : 0)));
        // writeTypedList writes the count and then each gallery's own parcel data, in list order.
        dest.writeTypedList(this.homeballGalleries);
    }

    /**
     * Framework entry point for rebuilding from a Parcel; it must stay public, static and final
     * and keep the name CREATOR.
     */
    public static final Creator<BallArticle> CREATOR = new Creator<BallArticle>() {
        public BallArticle createFromParcel(Parcel in ) {
            return new BallArticle(in);
        }

        // Gives the platform an empty array of the requested length.
        public BallArticle[] newArray(int size) {
            return new BallArticle[size];
        }
    };

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthorSign() {
        return authorSign;
    }

    public void setAuthorSign(String authorSign) {
        this.authorSign = authorSign;
    }

    public String getAuthorLine() {
        return authorLine;
    }

    public void setAuthorLine(String authorLine) {
        this.authorLine = authorLine;
    }

    public TeaserImage getTeaserImagePano261() {
        return teaserImagePano261;
    }

    public void setTeaserImagePano261(TeaserImage teaserImagePano261) {
        this.teaserImagePano261 = teaserImagePano261;
    }

    public TeaserImage getTeaserImagePano88() {
        return teaserImagePano88;
    }

    public void setTeaserImagePano88(TeaserImage teaserImagePano88) {
        this.teaserImagePano88 = teaserImagePano88;
    }

    public TeaserImage getTeaserImageQuadrat140() {
        return teaserImageQuadrat140;
    }

    public void setTeaserImageQuadrat140(TeaserImage teaserImageQuadrat140) {
        this.teaserImageQuadrat140 = teaserImageQuadrat140;
    }

    public TeaserImage getTeaserImageQuadrat280() {
        return teaserImageQuadrat280;
    }

    public void setTeaserImageQuadrat280(TeaserImage teaserImageQuadrat280) {
        this.teaserImageQuadrat280 = teaserImageQuadrat280;
    }

    public TeaserImage getTeaserImageQuadrat90() {
        return teaserImageQuadrat90;
    }

    public void setTeaserImageQuadrat90(TeaserImage teaserImageQuadrat90) {
        this.teaserImageQuadrat90 = teaserImageQuadrat90;
    }

    public boolean isAlreadyUsed() {
        return alreadyUsed;
    }

    public void setAlreadyUsed(boolean alreadyUsed) {
        this.alreadyUsed = alreadyUsed;
    }

    /**
     * Returns the field itself, not a copy. It may be null when nothing was set or when a null
     * list was parceled.
     */
    public List<BallGallery> getHomeballGalleries() {
        return this.homeballGalleries;
    }

    public void setHomeballGalleries(List<BallGallery> homeballGalleries) {
        this.homeballGalleries = homeballGalleries;
    }
}
