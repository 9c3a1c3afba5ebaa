/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): the
 * privacy of a post.
 */
package com.sromku.simple.fb.entities;

public class Privacy {

	public enum PrivacySettings {
		EVERYONE,
		ALL_FRIENDS,
		SELF
	}

	private final PrivacySettings settings;

	private Privacy(PrivacySettings settings) {
		this.settings = settings;
	}

	public PrivacySettings getPrivacySettings() {
		return settings;
	}

	public static class Builder {

		private PrivacySettings settings = PrivacySettings.SELF;

		public Builder setPrivacySettings(PrivacySettings settings) {
			this.settings = settings;
			return this;
		}

		public Privacy build() {
			return new Privacy(settings);
		}
	}
}
