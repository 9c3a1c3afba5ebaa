/*
 * The two targets an internal link can open: an article or a gallery.
 */
package com.evrovia.spon_onetouch.enums;

public enum InternalLinkType {

    ARTICLE,
    GALLERY
}
