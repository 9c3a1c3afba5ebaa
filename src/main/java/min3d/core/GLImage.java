package min3d.core;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A bitmap uploaded as a texture and drawn as a screen rectangle, behind the ball (the
 * background, the shadow) or in front of it (the zoom preview). The layer orders the images
 * behind the ball: a higher layer lies nearer.
 */
public class GLImage {

	private final GL11 gl;
	private final int textureId;
	private final int textureSizeX;
	private final int textureSizeY;

	/**
	 * The pixels are uploaded now and only the bitmap's size is kept. The GL context must be
	 * current on this thread.
	 */
	public GLImage(GL11 gl, Bitmap bitmap) {
		this.gl = gl;
		textureSizeX = bitmap.getWidth();
		textureSizeY = bitmap.getHeight();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public int getTextureSizeY() {
		return textureSizeY;
	}

	/**
	 * Draws behind the ball, moved by the offset (a share of the rectangle's size).
	 */
	public void drawInBackgroundWithFrame(CG.CGRect frame, int layer, float alpha, float offsetX, float offsetY) {
		// Layer 0 lies at the far plane (z -1) and each layer is 0.01 nearer, so layer 50 is at
		// -0.5. The offset is a share of the size: 0.1 on a 300-pixel width moves 30 pixels.
		draw(frame, -1f + layer / 100f, alpha, offsetX * frame.width, offsetY * frame.height);
	}

	public void drawInFrontWithFrame(CG.CGRect frame, int layer, float alpha) {
		// With no depth test the preview shows over the ball whatever its depth. The test is
		// turned back on for later drawing.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		draw(frame, layer / 100f, alpha, 0, 0);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * Both matrices are pushed and popped, so the caller's projection and model view are
	 * unchanged. Lighting is left on, and blending and texturing stay enabled.
	 */
	private void draw(CG.CGRect frame, float depth, float alpha, float dx, float dy) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// This gives a pixel projection with y flipped, so (0,0) is the top left as in CGRect. On
		// a 720x1280 viewport y runs from 0 to 1280, downwards.
		gl.glOrthof(0, viewport[2], viewport[3], 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glColor4f(1f, 1f, 1f, alpha);

		float left = frame.x + dx;
		float top = frame.y + dy;
		float right = left + frame.width;
		float bottom = top + frame.height;
		// The strip order (bottom left, bottom right, top left, top right) gives two triangles
		// covering the rectangle.
		FloatBuffer vertices = Renderer.makeFloatBuffer(new float[] { left, bottom, depth, right, bottom, depth, left, top, depth, right, top, depth });
		// v=0 is the bitmap's top row, so the top vertices take v=0 and the image is not upside
		// down.
		FloatBuffer uvs = Renderer.makeFloatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// The colour is reset so later geometry is not tinted with this alpha.
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
