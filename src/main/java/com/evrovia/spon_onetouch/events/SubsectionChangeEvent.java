/*
 * Event carrying a section index together with a subsection index, so a listener learns the
 * subsection within its parent section from one event.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class SubsectionChangeEvent extends EventObject {
	private static final long serialVersionUID = -8943851182422110325L;

	private int section;
	private int subsection;
	
	public SubsectionChangeEvent(Object source, int section, int subsection) {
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
