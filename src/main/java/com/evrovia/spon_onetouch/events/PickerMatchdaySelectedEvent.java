/*
 * Event carrying one MatchdayInfo set in the constructor; listeners tell it apart from the changed
 * and scroll-end events by its type alone.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.data.MatchdayInfo;

import java.util.EventObject;

public class PickerMatchdaySelectedEvent extends EventObject {
	private static final long serialVersionUID = 154987530381417650L;
	
	private MatchdayInfo matchdayInfo;
	
	public PickerMatchdaySelectedEvent(Object source, MatchdayInfo matchdayInfo) {
		super(source);
		
		this.matchdayInfo = matchdayInfo;
	}
	
	public MatchdayInfo getMatchdayInfo() {
		return matchdayInfo;
	}
}
