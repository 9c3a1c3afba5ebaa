/*
 * Wraps a single BallGallery given at construction; there is no setter, so it stays as passed.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.BallGallery;

public class GalleryInitSource {

    private BallGallery homeballGallery;

    public GalleryInitSource(BallGallery homeballGallery) {
        this.homeballGallery = homeballGallery;
    }

    public BallGallery getHomeballGallery() {
        return homeballGallery;
    }
}
