package com.evrovia.spon_onetouch.homeball;

/**
 * A screen square that the renderer creates with its surface.
 */
public class Square {
}
