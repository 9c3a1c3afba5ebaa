/*
 * Declares an empty class with no fields or methods.
 */
package com.evrovia.spon_onetouch.homeball.textures;

public class MarginAdjustmentsValues {
}
