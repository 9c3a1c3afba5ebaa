/*
 * Carries one article's text, author fields, date, headline, teaser images, gallery and label
 * strings, and lets it pass between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor handle the fields in one fixed order. CREATOR is the entry point the
 * framework uses to rebuild instances from a Parcel. The rest is plain getters and setters over
 * mutable fields.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable{

    public static final String KEY = "com.evrovia.spon_onetouch.ARTICLE";
	private int id;
    private String text;
    private String authorSign;
    private String authorLine;
    private String date;
    private String headline;
    private String ivw;
    private String teaser;
	/**
	 * The two TeaserImage variants are parceled separately, and either may be null.
	 */
	private TeaserImage teaserImagePano300;
    private TeaserImage teaserImagePano960;
    private String issue;
    private String topic;
    private String competition;
    private BallGallery gallery;

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on only
     * one side shifts every later read and corrupts the object.
     */
    private Article (Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
        this.authorSign = in.readString();
        this.authorLine = in.readString();
        this.date = in.readString();
        this.headline = in.readString();
        this.ivw = in.readString();
        this.teaser = in.readString();
        // Nested parcelables are read with their own class's loader; a null written by
        // writeParcelable comes back as null.
        this.teaserImagePano300 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.teaserImagePano960 = in.readParcelable(TeaserImage.class.getClassLoader());
        this.issue = in.readString();
        this.topic = in.readString();
        this.competition = in.readString();
        this.gallery = in.readParcelable(BallGallery.class.getClassLoader());
    }

	/**
	 * Leaves every String and object field null and id at 0 until the setters fill them.
	 */
	public Article(){
	}

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.text);
        dest.writeString(this.authorSign);
        dest.writeString(this.authorLine);
        dest.writeString(date);
        dest.writeString(headline);
        dest.writeString(ivw);
        dest.writeString(teaser);
        // The caller's flags are passed on to the nested TeaserImage and BallGallery writes.
        dest.writeParcelable(teaserImagePano300, flags);
        dest.writeParcelable(teaserImagePano960, flags);
        dest.writeString(issue);
        dest.writeString(topic);
        dest.writeString(competition);
        dest.writeParcelable(gallery, flags);
    }

    /**
     * The platform finds this field by its exact name CREATOR, so it must stay public, static and
     * final.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        public Article createFromParcel(Parcel in ) {
            return new Article(in);
        }

        // Allocates an empty array of the requested size for the platform to fill.
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the text field; note that the getter name differs from setText.
	 */
	public String getArticleText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getIvw() {
        return ivw;
    }

    public void setIvw(String ivw) {
        this.ivw = ivw;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCompetition() {
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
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

    public BallGallery getGallery() {
        return gallery;
    }

    public void setGallery(BallGallery gallery) {
        this.gallery = gallery;
    }
}
