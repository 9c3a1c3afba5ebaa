/*
 * Stand-in for min3d's RenderType (min3d is a renderer library that is not rebuilt): the GL
 * primitive an object is drawn with.
 */
package min3d.vos;

import javax.microedition.khronos.opengles.GL10;

public enum RenderType {
	TRIANGLES(GL10.GL_TRIANGLES),
	LINES(GL10.GL_LINES),
	POINTS(GL10.GL_POINTS);

	private final int glValue;

	RenderType(int glValue) {
		this.glValue = glValue;
	}

	public int glValue() {
		return glValue;
	}
}
