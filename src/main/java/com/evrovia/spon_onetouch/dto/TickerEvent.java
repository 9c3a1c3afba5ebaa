package com.evrovia.spon_onetouch.dto;

import com.evrovia.spon_onetouch.enums.EventType;

/**
 * One entry of a match's live ticker. For a substitution the player ID is the player coming on and
 * the specific ID the player going off.
 */
public class TickerEvent {

	/**
	 * Not Parcelable; the type stays null until it is set.
	 */
	private EventType type;
	/**
	 * A primitive, so an event without a minute reads as 0, the same as a real minute-zero entry.
	 */
	private int minute;
	private String text;
	private String playerID;
	private String specificID;

	public TickerEvent() {
	}

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPlayerID() {
		return playerID;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getSpecificID() {
		return specificID;
	}

	public void setSpecificID(String specificID) {
		this.specificID = specificID;
	}
}
