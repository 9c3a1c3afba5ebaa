/*
 * Kinds of match events, from ordinary entries through goals, cards and substitutions to stadium
 * and phase markers.
 */
package com.evrovia.spon_onetouch.enums;

public enum EventType {

    NORMAL,
    GOAL,
    YELLOW,
    RED,
    YELLOWRED,
    SUBSTITUTE,
    PENALTY,
    OWNGOAL,
    STADIUM,
    PHASE
}
