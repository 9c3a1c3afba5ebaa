/*
 * Stand-in for min3d's managed 3D number (min3d is a renderer library that is not rebuilt).
 */
package min3d.vos;

public class Number3dManaged extends Managed {

	private float x;
	private float y;
	private float z;

	public Number3dManaged(float x, float y, float z) {
		setAll(x, y, z);
	}

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		setDirtyFlag();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setX(float x) {
		setAll(x, y, z);
	}

	public void setY(float y) {
		setAll(x, y, z);
	}

	public void setZ(float z) {
		setAll(x, y, z);
	}
}
