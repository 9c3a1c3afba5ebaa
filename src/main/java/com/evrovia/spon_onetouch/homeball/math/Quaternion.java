package com.evrovia.spon_onetouch.homeball.math;

/**
 * A quaternion (x, y, z, w). As a rotation it is read as unit length; the ball also uses it as a
 * 4-vector whose x, y, z are an eye position (see slerp).
 */
public class Quaternion {

	/** Share of the remaining arc that one slerp step covers. */
	private static final double SLERP_STEP = 0.125;

	public double x;
	public double y;
	public double z;
	public double w;

	public Quaternion() {
		// The identity rotation.
		this(0, 0, 0, 1);
	}

	public Quaternion(double x, double y, double z, double w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * x, y and z from the vector, and w as given.
	 */
	public Quaternion(Vector3 v, double w) {
		this(v.x, v.y, v.z, w);
	}

	/**
	 * The product this * q: the rotation q followed by this one.
	 */
	public Quaternion mulThis(Quaternion q) {
		// Not commutative: a.mulThis(b) and b.mulThis(a) differ in general.
		return new Quaternion(
				w * q.x + x * q.w + y * q.z - z * q.y,
				w * q.y - x * q.z + y * q.w + z * q.x,
				w * q.z + x * q.y - y * q.x + z * q.w,
				w * q.w - x * q.x - y * q.y - z * q.z);
	}

	/**
	 * The rotation matrix, row-major (m[row][column]).
	 */
	public float[][] toMatrix() {
		float[][] m = new float[3][3];
		// Valid only for a unit quaternion; other lengths give a scaled, non-rotation matrix.
		m[0][0] = (float) (1 - 2 * (y * y + z * z));
		m[0][1] = (float) (2 * (x * y - z * w));
		m[0][2] = (float) (2 * (x * z + y * w));
		m[1][0] = (float) (2 * (x * y + z * w));
		m[1][1] = (float) (1 - 2 * (x * x + z * z));
		m[1][2] = (float) (2 * (y * z - x * w));
		m[2][0] = (float) (2 * (x * z - y * w));
		m[2][1] = (float) (2 * (y * z + x * w));
		m[2][2] = (float) (1 - 2 * (x * x + y * y));
		return m;
	}

	/**
	 * The unit quaternion of a row-major rotation matrix.
	 */
	public static Quaternion fromMatrix(float[][] m) {
		// Each branch divides by s built from the largest of the trace and the diagonal, which
		// keeps s away from zero. Identity: trace 3, so s = 4 and w = 1.
		double trace = m[0][0] + m[1][1] + m[2][2];
		double s;
		if (trace > 0) {
			s = Math.sqrt(trace + 1.0) * 2;
			return new Quaternion((m[2][1] - m[1][2]) / s, (m[0][2] - m[2][0]) / s, (m[1][0] - m[0][1]) / s, 0.25 * s);
		} else if (m[0][0] > m[1][1] && m[0][0] > m[2][2]) {
			s = Math.sqrt(1.0 + m[0][0] - m[1][1] - m[2][2]) * 2;
			return new Quaternion(0.25 * s, (m[0][1] + m[1][0]) / s, (m[0][2] + m[2][0]) / s, (m[2][1] - m[1][2]) / s);
		} else if (m[1][1] > m[2][2]) {
			s = Math.sqrt(1.0 + m[1][1] - m[0][0] - m[2][2]) * 2;
			return new Quaternion((m[0][1] + m[1][0]) / s, 0.25 * s, (m[1][2] + m[2][1]) / s, (m[0][2] - m[2][0]) / s);
		}
		s = Math.sqrt(1.0 + m[2][2] - m[0][0] - m[1][1]) * 2;
		return new Quaternion((m[0][2] + m[2][0]) / s, (m[1][2] + m[2][1]) / s, 0.25 * s, (m[1][0] - m[0][1]) / s);
	}

	/**
	 * Returns a new matrix; the argument is left as it is.
	 */
	public float[][] tranposeMatrix(float[][] m) {
		float[][] t = new float[3][3];
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				t[row][column] = m[column][row];
			}
		}
		return t;
	}

	/**
	 * m times v as a column vector, with m row-major.
	 */
	public Vector3 Matrix3MultiplyVector3(float[][] m, Vector3 v) {
		return new Vector3(
				m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z,
				m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z,
				m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z);
	}

	/**
	 * One step from a towards b along the great arc between them, as 4-vectors, with the length
	 * going from a's to b's in the same share. Each step covers SLERP_STEP of the remaining arc, and
	 * once the remaining angle (in radians) is below tolerance the result is b itself, so repeated
	 * steps arrive at b, the sooner the larger the tolerance.
	 */
	public Quaternion slerp(Quaternion a, Quaternion b, float tolerance) {
		double lengthA = a.length();
		double lengthB = b.length();
		// Zero-length a or b has no direction to compare.
		double cos = (a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w) / (lengthA * lengthB);
		// The clamp keeps acos defined when rounding leaves |cos| slightly above 1.
		double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
		// sin ≈ 0 also when a and b are opposite, so an angle near 180° jumps straight to b.
		if (angle < tolerance || Math.abs(Math.sin(angle)) < 1e-9) {
			return new Quaternion(b.x, b.y, b.z, b.w);
		}
		// Each call leaves 7/8 of the angle. Going from 1 rad to below a tolerance of 0.01 takes
		// 35 calls.
		double t = SLERP_STEP;
		// Dividing by the lengths blends unit directions, and the result is then scaled to the
		// interpolated length. Lengths 2 and 4 give 2.25.
		double fromA = Math.sin((1 - t) * angle) / Math.sin(angle) / lengthA;
		double fromB = Math.sin(t * angle) / Math.sin(angle) / lengthB;
		double length = lengthA + (lengthB - lengthA) * t;
		return new Quaternion(
				(a.x * fromA + b.x * fromB) * length,
				(a.y * fromA + b.y * fromB) * length,
				(a.z * fromA + b.z * fromB) * length,
				(a.w * fromA + b.w * fromB) * length);
	}

	private double length() {
		return Math.sqrt(x * x + y * y + z * z + w * w);
	}
}
