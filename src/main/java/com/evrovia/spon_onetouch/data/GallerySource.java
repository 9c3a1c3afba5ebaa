/*
 * Immutable pairing of a Gallery with an image URL string, both stored as given without checks and
 * returned by getters.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Gallery;

public class GallerySource {

    private final Gallery gallery;
    private final String imageUrl;

    public GallerySource(Gallery gallery, String imageUrl) {
        this.gallery = gallery;
        this.imageUrl = imageUrl;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
