/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): a photo
 * to publish.
 */
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {

	private final Bitmap image;
	private final String name;
	private final Privacy privacy;

	private Photo(Builder builder) {
		image = builder.image;
		name = builder.name;
		privacy = builder.privacy;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public Privacy getPrivacy() {
		return privacy;
	}

	public static class Builder {

		private Bitmap image;
		private String name;
		private Privacy privacy;

		public Builder setImage(Bitmap image) {
			this.image = image;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setPrivacy(Privacy privacy) {
			this.privacy = privacy;
			return this;
		}

		public Photo build() {
			return new Photo(this);
		}
	}
}
