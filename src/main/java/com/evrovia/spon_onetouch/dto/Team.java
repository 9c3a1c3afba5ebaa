package com.evrovia.spon_onetouch.dto;

/**
 * A team of a season.
 */
public class Team {

	/**
	 * A plain holder without Parcelable support, unlike LiveTeam.
	 */
	private String nation;
	private String icon;
	/**
	 * The team map in Season is keyed by this id.
	 */
	private String kickerId;
	/**
	 * Kept as text, like every field here; parse it before doing arithmetic on it.
	 */
	private String stadiumcapacity;
	/**
	 * Lower-case spelling, so the accessors are getShortname and getUltrashortname, unlike
	 * getUltrashortName in LiveTeam.
	 */
	private String shortname;
	private String ultrashortname;
	private String impireId;
	private String name;
	private String hashtag;
	private String optaId;

	public Team() {
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getKickerId() {
		return kickerId;
	}

	public void setKickerId(String kickerId) {
		this.kickerId = kickerId;
	}

	public String getStadiumcapacity() {
		return stadiumcapacity;
	}

	public void setStadiumcapacity(String stadiumcapacity) {
		this.stadiumcapacity = stadiumcapacity;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getUltrashortname() {
		return ultrashortname;
	}

	public void setUltrashortname(String ultrashortname) {
		this.ultrashortname = ultrashortname;
	}

	public String getImpireId() {
		return impireId;
	}

	public void setImpireId(String impireId) {
		this.impireId = impireId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHashtag() {
		return hashtag;
	}

	public void setHashtag(String hashtag) {
		this.hashtag = hashtag;
	}

	public String getOptaId() {
		return optaId;
	}

	public void setOptaId(String optaId) {
		this.optaId = optaId;
	}
}
