/*
 * Enum with one constant and no members of its own.
 */
package com.evrovia.spon_onetouch.homeball;

public enum PieceConversion {

	INSTANCE
}
