package com.evrovia.spon_onetouch.dto;

/**
 * The imprint page.
 */
public class Imprint {

	private String text;
	private String date;
	private String ivw;
	private String topic;

	public Imprint() {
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
