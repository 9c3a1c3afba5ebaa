/*
 * Event with no data beyond the source object that fired it.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class ErrorReloadEvent extends EventObject{
	private static final long serialVersionUID = 5074946020102118773L;

	public ErrorReloadEvent(Object source) {
		super(source);
	}
}
