package com.evrovia.spon_onetouch.dto;

/**
 * The contact page.
 */
public class Contact {

	private String text;
	/**
	 * The date is kept as the text received; nothing here parses it.
	 */
	private String date;
	private String headline;
	private String ivw;
	private String topic;

	public Contact() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
