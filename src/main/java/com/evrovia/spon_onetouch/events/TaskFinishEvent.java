package com.evrovia.spon_onetouch.events;

import java.util.EventObject;

/**
 * Event sent when a task has finished, carrying its result (null when it failed or has none).
 */
public class TaskFinishEvent extends EventObject {
	private static final long serialVersionUID = 4812350119076452364L;

	private final Object result;

	/**
	 * EventObject throws IllegalArgumentException for a null source. A null result is allowed.
	 */
	public TaskFinishEvent(Object source, Object result) {
		super(source);

		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
