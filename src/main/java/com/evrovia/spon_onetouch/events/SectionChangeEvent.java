/*
 * Event carrying a single int section index from its source, set in the constructor and read back
 * by getSection.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class SectionChangeEvent extends EventObject {
	private static final long serialVersionUID = 3884767716257921058L;

	private int section;
	
	public SectionChangeEvent(Object source, int section) {
		super(source);
		
		this.section = section;
	}
	
	public int getSection() {
		return section;
	}

}
