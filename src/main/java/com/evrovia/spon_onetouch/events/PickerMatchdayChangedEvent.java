/*
 * Event carrying one MatchdayInfo from a picker; it has the same single-field shape as the
 * selected and scroll-end picker events and differs only in type.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.data.MatchdayInfo;

import java.util.EventObject;

public class PickerMatchdayChangedEvent extends EventObject {
	private static final long serialVersionUID = -7288099746439476386L;
	
	private MatchdayInfo matchdayInfo;
	
	public PickerMatchdayChangedEvent(Object source, MatchdayInfo matchdayInfo) {
		super(source);
		
		this.matchdayInfo = matchdayInfo;
	}
	
	public MatchdayInfo getMatchdayInfo() {
		return matchdayInfo;
	}
}
