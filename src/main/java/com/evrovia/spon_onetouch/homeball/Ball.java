package com.evrovia.spon_onetouch.homeball;

/**
 * The ball's centre, which the camera orbits and looks at.
 */
public class Ball {

	/**
	 * Written in place, so anyone holding this array sees every new position.
	 */
	public float[] m_Pos = new float[3];

	public void setPosition(float x, float y, float z) {
		m_Pos[0] = x;
		m_Pos[1] = y;
		m_Pos[2] = z;
	}
}
