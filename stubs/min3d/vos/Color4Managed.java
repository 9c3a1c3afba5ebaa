/*
 * Stand-in for min3d's managed colour (min3d is a renderer library that is not rebuilt): RGBA
 * from 0 to 255, handed to GL as floats from 0 to 1.
 */
package min3d.vos;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Color4Managed extends Managed {

	private int r;
	private int g;
	private int b;
	private int a;
	private final FloatBuffer floatBuffer = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public Color4Managed(int r, int g, int b, int a) {
		setAll(r, g, b, a);
	}

	public void setAll(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		setDirtyFlag();
	}

	public int r() {
		return r;
	}

	public int g() {
		return g;
	}

	public int b() {
		return b;
	}

	public int a() {
		return a;
	}

	public void commitToFloatBuffer() {
		floatBuffer.position(0);
		floatBuffer.put(new float[] { r / 255f, g / 255f, b / 255f, a / 255f });
		floatBuffer.position(0);
	}

	public FloatBuffer floatBuffer() {
		return floatBuffer;
	}
}
