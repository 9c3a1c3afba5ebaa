/*
 * Server choices, each paired with a readable label; LIVE and TEST use their own names as the
 * label, while the other three carry longer descriptive text.
 */
package com.evrovia.spon_onetouch.enums;

public enum ServerMode {

    LIVE                    ("LIVE"),
    TEST                    ("TEST"),
    OWN_SERVER              ("ACME TEST"),
    OWN_SERVER_WM14         ("ACME TEST WM14"),
    OWN_TIME_MACHINE        ("ACME ZEITMASCHINE");

    private final String abbreviation;

    ServerMode(final String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }

}
