/*
 * Holds the same three values as GroupsInitSource: a Competition, a season id and a matchday
 * number. They sit in final fields with getters only and are stored without validation.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

public class GroupsMatchesInitSource {

    private final Competition competition;
    private final String seasonId;
    private final int matchdayNr;

    public GroupsMatchesInitSource(Competition competition, String seasonId, int matchdayNr) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;
    }

    public Competition getCompetition() {
        return competition;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public int getMatchdayNr() {
        return matchdayNr;
    }
}
