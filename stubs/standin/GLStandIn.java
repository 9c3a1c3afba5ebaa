/*
 * Stand-in for the GL device (there is no GPU here): an OpenGL ES 1.1 context that draws nothing
 * but keeps the state the ball's code reads back. It keeps the modelview, projection and texture
 * matrix stacks, the viewport and texture names, and answers glGetFloatv, glGetIntegerv and
 * glGetString from them; every other call is accepted and ignored.
 */
package standin;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn implements InvocationHandler {

	private final Deque<float[]> modelview = stack();
	private final Deque<float[]> projection = stack();
	private final Deque<float[]> texture = stack();
	private Deque<float[]> current = modelview;
	private final int[] viewport = new int[4];
	private int nextTexture = 1;
	private final String extensions;

	private GLStandIn(String extensions) {
		this.extensions = extensions;
	}

	/** A GL11 device; with npot it reports non-power-of-two textures as supported. */
	public static GL11 create(boolean npot) {
		return (GL11) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] { GL11.class, GL10.class, GL.class },
				new GLStandIn(npot ? "GL_OES_texture_npot" : ""));
	}

	private static Deque<float[]> stack() {
		Deque<float[]> stack = new ArrayDeque<float[]>();
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		stack.push(identity);
		return stack;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		float[] top = current.peek();
		if (name.equals("glMatrixMode")) {
			int mode = (Integer) args[0];
			current = mode == GL10.GL_PROJECTION ? projection : mode == GL10.GL_TEXTURE ? texture : modelview;
		} else if (name.equals("glLoadIdentity")) {
			Matrix.setIdentityM(top, 0);
		} else if (name.equals("glLoadMatrixf")) {
			if (args[0] instanceof float[]) {
				System.arraycopy((float[]) args[0], (Integer) args[1], top, 0, 16);
			} else {
				FloatBuffer buffer = ((FloatBuffer) args[0]).duplicate();
				buffer.get(top, 0, 16);
			}
		} else if (name.equals("glPushMatrix")) {
			current.push(top.clone());
		} else if (name.equals("glPopMatrix")) {
			// A pop with one matrix left is ignored here, unlike OpenGL ES, which keeps the stack
			// and sets GL_STACK_UNDERFLOW.
			if (current.size() > 1) {
				current.pop();
			}
		} else if (name.equals("glTranslatef")) {
			Matrix.translateM(top, 0, (Float) args[0], (Float) args[1], (Float) args[2]);
		} else if (name.equals("glRotatef")) {
			if ((Float) args[1] != 0 || (Float) args[2] != 0 || (Float) args[3] != 0) {
				Matrix.rotateM(top, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
			}
		} else if (name.equals("glScalef")) {
			Matrix.scaleM(top, 0, (Float) args[0], (Float) args[1], (Float) args[2]);
		} else if (name.equals("glFrustumf")) {
			float[] frustum = new float[16];
			Matrix.frustumM(frustum, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4], (Float) args[5]);
			multiply(top, frustum);
		} else if (name.equals("glOrthof")) {
			float[] ortho = new float[16];
			Matrix.orthoM(ortho, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4], (Float) args[5]);
			multiply(top, ortho);
		} else if (name.equals("glViewport")) {
			for (int i = 0; i < 4; i++) {
				viewport[i] = (Integer) args[i];
			}
		} else if (name.equals("glGetFloatv") && args[1] instanceof float[]) {
			int pname = (Integer) args[0];
			// Any other pname gets the modelview matrix here, unlike OpenGL ES, which returns the
			// state it names.
			float[] source = pname == GL11.GL_PROJECTION_MATRIX ? projection.peek() : pname == GL11.GL_TEXTURE_MATRIX ? texture.peek() : modelview.peek();
			System.arraycopy(source, 0, (float[]) args[1], (Integer) args[2], 16);
		} else if (name.equals("glGetIntegerv") && args[1] instanceof int[]) {
			int pname = (Integer) args[0];
			int[] out = (int[]) args[1];
			int offset = (Integer) args[2];
			if (pname == GL11.GL_VIEWPORT) {
				System.arraycopy(viewport, 0, out, offset, 4);
			} else if (pname == GL10.GL_MAX_LIGHTS) {
				out[offset] = 8;
			} else if (pname == GL10.GL_MAX_TEXTURE_SIZE) {
				out[offset] = 2048;
			}
		} else if (name.equals("glGenTextures") && args[1] instanceof int[]) {
			int[] out = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				out[(Integer) args[2] + i] = nextTexture++;
			}
		} else if (name.equals("glGetString")) {
			int pname = (Integer) args[0];
			return pname == GL10.GL_EXTENSIONS ? extensions : pname == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "stand-in";
		}
		// So glGetError always gives 0 here, unlike OpenGL ES, which reports any error it
		// recorded.
		return defaultValue(method.getReturnType());
	}

	/** top = top * other, as GL multiplies the current matrix by a new one. */
	private static void multiply(float[] top, float[] other) {
		float[] result = new float[16];
		Matrix.multiplyMM(result, 0, top, 0, other, 0);
		System.arraycopy(result, 0, top, 0, 16);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
