/*
 * Match phases listed in playing order, so compareTo on these constants follows the course of a
 * match, through added halves to the penalty shootout.
 */
package com.evrovia.spon_onetouch.enums;

public enum MatchPhase {

    PRE_MATCH,
    START_FIRST_HALF,
    END_FIRST_HALF,
    START_SECOND_HALF,
    END_SECOND_HALF,
    START_FIRST_ADDED_HALF,
    END_FIRST_ADDED_HALF,
    START_SECOND_ADDED_HALF,
    END_SECOND_ADDED_HALF,
    START_PENALTY_SHOOTOUT,
    END_PENALTY_SHOOTOUT
}
