/*
 * Stand-in for min3d's Shared (min3d is a renderer library that is not rebuilt): the context,
 * renderer and texture manager that the scene graph shares.
 */
package min3d;

import android.content.Context;

import min3d.core.Renderer;
import min3d.core.TextureManager;

public class Shared {

	private static Context context;
	private static Renderer renderer;
	private static TextureManager textureManager;

	public static Context context() {
		return context;
	}

	public static void context(Context c) {
		context = c;
	}

	public static Renderer renderer() {
		return renderer;
	}

	public static void renderer(Renderer r) {
		renderer = r;
	}

	public static TextureManager textureManager() {
		return textureManager;
	}

	public static void textureManager(TextureManager t) {
		textureManager = t;
	}
}
