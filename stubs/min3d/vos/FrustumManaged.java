/*
 * Stand-in for min3d's view frustum (min3d is a renderer library that is not rebuilt): the
 * values Renderer.updateViewFrustrum hands to glFrustumf.
 */
package min3d.vos;

public class FrustumManaged extends Managed {

	private float horizontalCenter = 0f;
	private float verticalCenter = 0f;
	private float shortSideLength = 1f;
	private float zNear = 1f;
	private float zFar = 100f;

	public float horizontalCenter() {
		return horizontalCenter;
	}

	public void horizontalCenter(float value) {
		horizontalCenter = value;
		setDirtyFlag();
	}

	public float verticalCenter() {
		return verticalCenter;
	}

	public void verticalCenter(float value) {
		verticalCenter = value;
		setDirtyFlag();
	}

	public float shortSideLength() {
		return shortSideLength;
	}

	public void shortSideLength(float value) {
		shortSideLength = value;
		setDirtyFlag();
	}

	public float zNear() {
		return zNear;
	}

	public void zNear(float value) {
		zNear = value;
		setDirtyFlag();
	}

	public float zFar() {
		return zFar;
	}

	public void zFar(float value) {
		zFar = value;
		setDirtyFlag();
	}
}
