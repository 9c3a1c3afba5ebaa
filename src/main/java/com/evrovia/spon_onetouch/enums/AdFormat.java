/*
 * Lists the ad response formats, each paired with a fixed lowercase key string returned by getKey.
 */
package com.evrovia.spon_onetouch.enums;

public enum AdFormat {

    XHTML ("xhtml"),
    BANNER_XML ("bannerxml");

    private final String key;

    AdFormat(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
