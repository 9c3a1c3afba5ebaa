/*
 * Event with no data beyond the source object that fired it.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class ConnectionMissingEvent extends EventObject {
	private static final long serialVersionUID = 1746946020452144629L;

	public ConnectionMissingEvent(Object source) {
		super(source);
	}

}
