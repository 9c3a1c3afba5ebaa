/*
 * Immutable pairing of a ranking team with an int color value; both are set once in the
 * constructor and only read back through getters.
 */
package com.evrovia.spon_onetouch.adapters.items;

import com.evrovia.spon_onetouch.dto.RankingTeam;

public class BallGroupsItem {

    private final RankingTeam rankingTeam;
    private final int color;

    public BallGroupsItem(RankingTeam rankingTeam, int color) {
        this.rankingTeam = rankingTeam;
        this.color = color;
    }

    public RankingTeam getRankingTeam() {
        return rankingTeam;
    }

    public int getColor() {
        return color;
    }
}
