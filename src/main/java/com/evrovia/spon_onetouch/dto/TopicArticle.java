package com.evrovia.spon_onetouch.dto;

/**
 * An article of a topic page.
 */
public class TopicArticle {

	private String authorLine;
	private String authorSign;
	private String date;
	private String headline;
	private String teaser;
	private String topic;
	private String url;
	/**
	 * An int, unlike the text ids of the other DTOs here; it is 0 when unset.
	 */
	private int id;
	/**
	 * TeaserImage is Parcelable but TopicArticle is not, so only the image can go into a Parcel on
	 * its own; it stays null until set.
	 */
	private TeaserImage teaserImageQuadrat90;

	public TopicArticle() {
	}

	public String getAuthorLine() {
		return authorLine;
	}

	public void setAuthorLine(String authorLine) {
		this.authorLine = authorLine;
	}

	public String getAuthorSign() {
		return authorSign;
	}

	public void setAuthorSign(String authorSign) {
		this.authorSign = authorSign;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TeaserImage getTeaserImageQuadrat90() {
		return teaserImageQuadrat90;
	}

	public void setTeaserImageQuadrat90(TeaserImage teaserImageQuadrat90) {
		this.teaserImageQuadrat90 = teaserImageQuadrat90;
	}
}
