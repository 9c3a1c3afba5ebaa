/*
 * Stand-in for min3d's RenderCaps (min3d is a renderer library that is not rebuilt): what the GL
 * device can do, read once when the surface is created.
 */
package min3d.core;

import javax.microedition.khronos.opengles.GL10;

public class RenderCaps {

	private static int maxLights;
	private static int maxTextureSize;

	public static void setRenderCaps(GL10 gl) {
		int[] value = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_LIGHTS, value, 0);
		maxLights = value[0];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, value, 0);
		maxTextureSize = value[0];
	}

	public static int maxLights() {
		return maxLights;
	}

	public static int maxTextureSize() {
		return maxTextureSize;
	}
}
