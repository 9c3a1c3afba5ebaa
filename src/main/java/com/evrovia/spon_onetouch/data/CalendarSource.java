/*
 * Declares an empty class that carries no state or behaviour.
 */
package com.evrovia.spon_onetouch.data;

public class CalendarSource {
}
