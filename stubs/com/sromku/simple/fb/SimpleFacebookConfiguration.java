/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): the
 * configuration it is given, kept as it is.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

	private final String appId;
	private final Permission[] permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		permissions = builder.permissions;
	}

	public String getAppId() {
		return appId;
	}

	public Permission[] getPermissions() {
		return permissions;
	}

	public static class Builder {

		private String appId;
		private Permission[] permissions = new Permission[0];

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
