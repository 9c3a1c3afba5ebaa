/*
 * Holds a Competition, a season id and a matchday number. The fields are not final but have no
 * setters, so they keep the values passed to the constructor.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

public class GroupsSource {

    private Competition competition;
    private String seasonId;
    private int matchday;

    public GroupsSource(Competition competition, String seasonId, int matchday) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchday = matchday;
    }

    public Competition getCompetition() {
        return competition;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public int getMatchday() {
        return matchday;
    }
}
