/*
 * Declares an enum with one constant and no members.
 */
package com.evrovia.spon_onetouch.homeball;

public enum ContentManager
{
	INSTANCE;
}
