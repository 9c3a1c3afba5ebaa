/*
 * Immutable parameter object that bundles a Competition, a season id string and a matchday number.
 * Nothing is validated, so matchdayNr may be any int, including zero or a negative value.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

public class GroupsInitSource {

    private final Competition competition;
    private final String seasonId;
    private final int matchdayNr;

    public GroupsInitSource(Competition competition, String seasonId, int matchdayNr) {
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
