/*
 * Event carrying a CardsType with one or two int ids from its source.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.enums.CardsType;

import java.util.EventObject;

public class LinkClickEvent extends EventObject {
	private static final long serialVersionUID = -2674886534195018957L;

	private CardsType type;
	private int id;
	private int id2;
	
	/**
	 * Leaves id2 at Java's default of 0, which CardsControllerFragment.onLinkClick forwards
	 * unchanged as the second entry id.
	 */
	public LinkClickEvent(Object source, CardsType type, int id) {
		super(source);
		
		this.type = type;
		this.id = id;
	}
	
	public LinkClickEvent(Object source, CardsType type, int id, int id2) {
		super(source);
		
		this.type = type;
		this.id = id;
		this.id2 = id2;
	}
	
	public CardsType getType() {
		return type;
	}
	
	public int getId() {
		return id;
	}
	
	public int getId2() {
		return id2;
	}
}
