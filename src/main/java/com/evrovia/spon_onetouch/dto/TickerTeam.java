/*
 * Holds a team's identity, the jersey and number colours for its home and guest kits, and its
 * line-up data. This class is not Parcelable. Every colour field starts with a fixed default, so a
 * team that gets no colours still has values. setLineup sorts the given list in place and counts
 * its defense players into defenseCount. Any later setDefenseCount call overrides that count, and
 * a later setLineup call recomputes it.
 */
package com.evrovia.spon_onetouch.dto;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@link com.evrovia.spon_onetouch.dto.TickerTeam} maps received data for a
 * team to a POJO, including its colors and lineup.
 */
public class TickerTeam {

	private String id;
	private String name;
	private String shortName;
	/**
	 * Each colour name is paired with its hex default, so changing one without the other makes the
	 * pair disagree.
	 */
	private String jerseyColorHome = "weiss";
	private String jerseyColorHomeHex = "#FFFFFF";
	private String numberColorHome = "schwarz";
	private String jerseyColorGuest = "weiss";
	private String jerseyColorGuestHex = "#FFFFFF";
	private String numberColorGuest = "schwarz";

	/**
	 * Stays 0 until setLineup or setDefenseCount sets it.
	 */
	private int defenseCount;
	private List<PlayerLineup> lineup;
	private List<PlayerLineup> backupPlayers;
	private Map<String, String> lineupNames;
	private boolean hasGuestColors;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getJerseyColorHome() {
		return jerseyColorHome;
	}

	public void setJerseyColorHome(String jerseyColorHome) {
		this.jerseyColorHome = jerseyColorHome;
	}

	public String getJerseyColorHomeHex() {
		return jerseyColorHomeHex;
	}

	public void setJerseyColorHomeHex(String jerseyColorHomeHex) {
		this.jerseyColorHomeHex = jerseyColorHomeHex;
	}

	public String getNumberColorHome() {
		return numberColorHome;
	}

	public void setNumberColorHome(String numberColorHome) {
		this.numberColorHome = numberColorHome;
	}

	public String getJerseyColorGuest() {
		return jerseyColorGuest;
	}

	public void setJerseyColorGuest(String jerseyColorGuest) {
		this.jerseyColorGuest = jerseyColorGuest;
	}

	public String getJerseyColorGuestHex() {
		return jerseyColorGuestHex;
	}

	public void setJerseyColorGuestHex(String jerseyColorGuestHex) {
		this.jerseyColorGuestHex = jerseyColorGuestHex;
	}

	public String getNumberColorGuest() {
		return numberColorGuest;
	}

	public void setNumberColorGuest(String numberColorGuest) {
		this.numberColorGuest = numberColorGuest;
	}

	public int getDefenseCount() {
		return defenseCount;
	}

	public void setDefenseCount(int defenseCount) {
		this.defenseCount = defenseCount;
	}

	public List<PlayerLineup> getLineup() {
		return lineup;
	}

	public void setLineup(List<PlayerLineup> lineup) {
		this.lineup = lineup;
		// Reorders the caller's own list through PlayerLineup's natural order. A null list throws
		// NullPointerException, and an unmodifiable list throws UnsupportedOperationException.
		Collections.sort(this.lineup);//sort the list based upon the PlayerLineup compareTo method
		// This local shadows the field, which changes only through the setDefenseCount call after
		// the loop.
		int defenseCount = 0;

		//get the amount of defense players
		for (PlayerLineup player : lineup) {
			// A position of 7 or lower counts as defense, with 7 included. For example, posY
			// values 3, 7, 8 and 12 give a defenseCount of 2.
			if (player.getPosY() <= 7) defenseCount++;
		}

		//save the amount of defense players
		setDefenseCount(defenseCount);
	}

	public List<PlayerLineup> getBackupPlayers() {
		return backupPlayers;
	}

	public void setBackupPlayers(List<PlayerLineup> backupPlayers) {
		this.backupPlayers = backupPlayers;
	}

	public Map<String, String> getLineupNames() {
		return lineupNames;
	}

	public void setLineupNames(Map<String, String> lineupNames) {
		this.lineupNames = lineupNames;
	}

	public boolean hasGuestColors() {
		return hasGuestColors;
	}

	/**
	 * Defaults to false, and nothing here links it to the guest colour fields, which keep their
	 * defaults either way.
	 */
	public void setHasGuestColors(boolean hasGuestColors) {
		this.hasGuestColors = hasGuestColors;
	}
}
