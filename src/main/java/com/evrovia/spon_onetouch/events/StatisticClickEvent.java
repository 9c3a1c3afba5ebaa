package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

/**
 * Event sent when a statistics row is clicked; the type names the row, such as "database-teams".
 */
public class StatisticClickEvent extends EventObject {
	private static final long serialVersionUID = 2093384672314597162L;

	private final String type;

	/**
	 * EventObject throws IllegalArgumentException for a null source. The type may be null.
	 */
	public StatisticClickEvent(Object source, String type) {
		super(source);

		this.type = type;
	}

	public String getType() {
		return type;
	}
}
