/*
 * Bundles a Competition, a season id and a matchday number with the list of Match objects for
 * them. None of the fields has a setter. The list reference is kept and returned as passed, so
 * callers share it and can change it.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;

import java.util.List;

public class GroupsMatchesSource {

    private Competition competition;
    private String seasonId;
    private int matchday;
    private List<Match> matches;

    public GroupsMatchesSource(Competition competition, String seasonId, int matchday, List<Match> matches) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchday = matchday;
        this.matches = matches;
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

    public List<Match> getMatches() {
        return matches;
    }
}
