/*
 * Stand-in for min3d's Number3d (min3d is a renderer library that is not rebuilt): a point or
 * vector in 3D.
 */
package min3d.vos;

public class Number3d {

	public float x;
	public float y;
	public float z;

	public Number3d() {
	}

	public Number3d(float x, float y, float z) {
		setAll(x, y, z);
	}

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
