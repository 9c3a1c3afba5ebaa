/*
 * Immutable event pairing an InternalLinkType with an int id, both set in the constructor, so a
 * listener receives the kind of link and its entry together.
 */
package com.evrovia.spon_onetouch.events;

import com.evrovia.spon_onetouch.enums.InternalLinkType;

import java.util.EventObject;

public class InternalLinkClickEvent extends EventObject {
	private static final long serialVersionUID = 6721768815760515691L;
	
	private final InternalLinkType internalLinkType;
	private final int id;
	
	public InternalLinkClickEvent(Object source, InternalLinkType internalLinkType, int id) {
		super(source);
		
		this.internalLinkType = internalLinkType;
		this.id = id;
	}
	
	public InternalLinkType getInternalLinkType() {
		return internalLinkType;
	}
	
	public int getId() {
		return id;
	}
}
