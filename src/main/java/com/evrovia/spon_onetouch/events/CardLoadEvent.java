/*
 * Event carrying a section and subsection index pair from its source, both set once in the
 * constructor and read through getters.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class CardLoadEvent extends EventObject{
	private static final long serialVersionUID = 8338531196403336489L;
	
	private int section;
	private int subsection;
	
	public CardLoadEvent(Object source, int section, int subsection) {
		super(source);
		
		this.section = section;
		this.subsection = subsection;
	}
	
	public int getSection() {
		return section;
	}
	
	public int getSubsection() {
		return subsection;
	}
}
