/*
 * Immutable pair of a matchday name and a date range string, each stored as given and returned by
 * its getter.
 */
package com.evrovia.spon_onetouch.data;

public class CalendarInfo {
    private final String matchdayName;
    private final String dateRange;

    public CalendarInfo(String matchdayName, String dateRange) {
        this.matchdayName = matchdayName;
        this.dateRange = dateRange;
    }

    public String getMatchdayName() {
        return matchdayName;
    }

    public String getDateRange() {
        return dateRange;
    }
}
