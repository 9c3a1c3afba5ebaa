/*
 * Mutable bean holding a league name and a two-level map of strings, looked up first by an outer
 * key and then by an inner key. Both fields stay null until set.
 */
package com.evrovia.spon_onetouch.data;

import java.util.Map;

public class HomeIdForMatchday {

    private String league;
    private Map<String, Map<String, String>> seasonIDValues;

    public Map<String, Map<String, String>> getSeasonIDValues() {
        return seasonIDValues;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public void setSeasonIDValues(Map<String, Map<String, String>> seasonIDValues) {
        this.seasonIDValues = seasonIDValues;
    }
}
