/*
 * Immutable value pairing a numeric id with an active flag, both fixed at construction.
 */
package com.evrovia.spon_onetouch.homeball.dto;

public class Tippspiel {
	private boolean active;
	private int id;
	public Tippspiel(boolean active, int id) {
		super();
		this.active = active;
		this.id = id;
	}
	public boolean isActive() {
		return active;
	}
	public int getId() {
		return id;
	}
}
