/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): the
 * permissions FacebookManager asks for.
 */
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE(Type.READ),
	PUBLISH_ACTION(Type.PUBLISH);

	public enum Type {
		READ,
		PUBLISH
	}

	private final Type type;

	Permission(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
