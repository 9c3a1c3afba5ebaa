package com.evrovia.spon_onetouch.dto;

/**
 * A player of a match's lineup, placed on the pitch by row (posY, the goal line first) and
 * column (posX). Players sort by row and then by column.
 */
public class PlayerLineup implements Comparable<PlayerLineup> {

	private String id;
	private String shortName;
	private String lineupName;
	private String position;
	private int number;
	private int posX;
	private int posY;

	public PlayerLineup() {
	}

	@Override
	public int compareTo(PlayerLineup another) {
		// Compares explicitly instead of subtracting, so extreme coordinates cannot overflow into
		// a wrong sign.
		if (posY != another.posY) {
			return posY < another.posY ? -1 : 1;
		}
		// Example: (posY 1, posX 3) sorts before (posY 2, posX 0), and (1, 2) before (1, 3).
		return posX < another.posX ? -1 : (posX == another.posX ? 0 : 1);
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLineupName() {
		return lineupName;
	}

	public void setLineupName(String lineupName) {
		this.lineupName = lineupName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}
}
