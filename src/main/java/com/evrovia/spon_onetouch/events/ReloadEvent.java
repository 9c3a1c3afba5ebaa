/*
 * Event with no fields beyond the EventObject source that fired it.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class ReloadEvent extends EventObject{
	private static final long serialVersionUID = 3798233766921240483L;

	public ReloadEvent(Object source) {
		super(source);
	}
}
