/*
 * Directions a view may scroll in: none, one axis or both.
 */
package com.evrovia.spon_onetouch.enums;

public enum ScrollType {

    NONE,
    HORIZONTAL,
    VERTICAL,
    BOTH
}
