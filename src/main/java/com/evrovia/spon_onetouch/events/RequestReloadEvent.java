/*
 * Event that carries only its source object and no other data.
 */
package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

public class RequestReloadEvent extends EventObject{
	private static final long serialVersionUID = 5074946027382910344L;

	public RequestReloadEvent(Object source) {
		super(source);
	}
}
