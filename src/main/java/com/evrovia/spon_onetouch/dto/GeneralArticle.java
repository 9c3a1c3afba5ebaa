/*
 * Carries an article's numeric id, six text fields and four teaser image variants, and can be
 * passed between Android components as a Parcelable. The private Parcel constructor reads an int,
 * then six strings, then four images, in the order writeToParcel writes them. Any mismatch between
 * the two would move values into the wrong fields without raising an error. The date stays the
 * String it was given and is never parsed, and the no-argument constructor leaves id at 0 and
 * every reference null.
 */
package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link com.evrovia.spon_onetouch.dto.GeneralArticle} maps the relevant
 * elements of an article to a POJO.
 */
public class GeneralArticle implements Parcelable {

	/**
	 * The only primitive field, written with writeInt, so it reads back as a number (0 if never
	 * set) and never as null.
	 */
	private int id;
	private String headline;
	private String topic;
	private String teaser;
	private String url;
	private String date;
	private String competition;
	private TeaserImage teaserImage;
    private TeaserImage teaserImagePano88;
	private TeaserImage teaserImagePano261;
	private TeaserImage teaserImagePano960;

	/**
	 * Read order must stay: id, then headline, topic, teaser, url, date, competition, then
	 * teaserImage, pano88, pano261 and pano960.
	 */
	private GeneralArticle(Parcel in) {
		id = in.readInt();
		headline = in.readString();
		topic = in.readString();
		teaser = in.readString();
		url = in.readString();
		date = in.readString();
		competition = in.readString();
		// Any of the four image reads can return null when null was written, so callers should
		// expect each image to be absent.
		teaserImage = in.readParcelable(TeaserImage.class.getClassLoader());
        teaserImagePano88 = in.readParcelable(TeaserImage.class.getClassLoader());
        teaserImagePano261 = in.readParcelable(TeaserImage.class.getClassLoader());
		teaserImagePano960 = in.readParcelable(TeaserImage.class.getClassLoader());
	}

	public static final Creator<GeneralArticle> CREATOR = new Creator<GeneralArticle>() {
		@Override
		public GeneralArticle createFromParcel(Parcel in) {
			return new GeneralArticle(in);
		}

		@Override
		public GeneralArticle[] newArray(int size) {
			return new GeneralArticle[size];
		}
	};

	/**
	 * Left empty for code that fills the article through its setters.
	 */
	public GeneralArticle() {}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(headline);
		dest.writeString(topic);
		dest.writeString(teaser);
		dest.writeString(url);
		dest.writeString(date);
		dest.writeString(competition);
		// The four images are written here in the same order as the constructor reads them. The
		// getters below list them in a different order, so go by this block when editing the
		// parcel layout.
		dest.writeParcelable(teaserImage, flags);
        dest.writeParcelable(teaserImagePano88, flags);
		dest.writeParcelable(teaserImagePano261, flags);
		dest.writeParcelable(teaserImagePano960, flags);
	}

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

	public TeaserImage getTeaserImagePano960() {
		return teaserImagePano960;
	}

	public void setTeaserImagePano960(TeaserImage teaserImagePano960) {
		this.teaserImagePano960 = teaserImagePano960;
	}

	public TeaserImage getTeaserImage() {
		return teaserImage;
	}

	public void setTeaserImage(TeaserImage teaserImage) {
		this.teaserImage = teaserImage;
	}

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}
}
