package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Competition;

/**
 * Holds information which subcompetition is needed for load it initially.
 */
public class SubcompetitionInitSource {

    /**
     * This holds only the competition, without season or matchday.
     */
    private final Competition competition;

    public SubcompetitionInitSource(final Competition competition) {
        this.competition = competition;
    }


    public Competition getCompetition() {
        return competition;
    }
}
