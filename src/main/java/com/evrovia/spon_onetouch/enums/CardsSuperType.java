/*
 * Broad card categories; each CardsType constant names exactly one of them as its super type.
 */
package com.evrovia.spon_onetouch.enums;

public enum CardsSuperType {
    MATCH,
    CLUB,
    TOPTEN,
    PLAYER
}
