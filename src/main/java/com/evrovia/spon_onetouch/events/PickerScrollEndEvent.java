/*
 * Event that delivers one MatchdayInfo from its source, fixed at construction and exposed through
 * a single getter.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.data.MatchdayInfo;

import java.util.EventObject;

public class PickerScrollEndEvent extends EventObject {
	private static final long serialVersionUID = 845999023326746940L;
	
	private MatchdayInfo matchdayInfo;
	
	public PickerScrollEndEvent(Object source, MatchdayInfo matchdayInfo) {
		super(source);
		
		this.matchdayInfo = matchdayInfo;
	}
	
	public MatchdayInfo getMatchdayInfo() {
		return matchdayInfo;
	}
}
