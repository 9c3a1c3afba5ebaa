package com.evrovia.spon_onetouch.homeball.math;

/**
 * A mutable 3D vector. The helpers take their operands as arguments and return a new vector;
 * the instance they are called on is not used.
 */
public class Vector3 {

	public double x;
	public double y;
	public double z;

	public Vector3(double x, double y, double z) {
		set(x, y, z);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double Vector3Distance(Vector3 a, Vector3 b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		double dz = a.z - b.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public Vector3 Vector3Sub(Vector3 a, Vector3 b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/**
	 * The zero vector stays zero.
	 */
	public Vector3 normalise(Vector3 v) {
		// Only an exact zero length is special; tiny vectors are still scaled up to unit length.
		double length = Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
		if (length == 0) {
			return new Vector3(0, 0, 0);
		}
		return new Vector3(v.x / length, v.y / length, v.z / length);
	}

	public Vector3 Vector3CrossProduct(Vector3 a, Vector3 b) {
		// Right-handed: (1,0,0) × (0,1,0) = (0,0,1).
		return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public Vector3 Vector3Negate(Vector3 v) {
		return new Vector3(-v.x, -v.y, -v.z);
	}
}
