package com.evrovia.spon_onetouch.homeball;

/**
 * The place of one piece of the ball: an angle in degrees about the axis (x, y, z).
 */
public class PiecePosition {

	private final float angle;
	private final float x;
	private final float y;
	private final float z;

	/**
	 * Stored as given; the axis is not normalised.
	 */
	public PiecePosition(float angle, float x, float y, float z) {
		this.angle = angle;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
