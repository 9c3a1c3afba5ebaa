/*
 * Groups a competition, a season id string and a matchday object into one value; all three fields
 * are set once in the constructor, and no setter exists to change them later.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;

public class MatchdayInfo {

    private Competition competition;
    private String season;
    private Matchday matchday;

    public MatchdayInfo(Competition competition, String season, Matchday matchday) {
        this.competition = competition;
        this.season = season;
        this.matchday = matchday;
    }

    public Competition getCompetition() {
        return competition;
    }

    public String getSeason() {
        return season;
    }

    public Matchday getMatchday() {
        return matchday;
    }
}
