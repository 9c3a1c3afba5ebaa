package com.evrovia.spon_onetouch.homeball.math;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import min3d.core.Scene;

/**
 * The parts of GLU the ball needs: a look-at that becomes the scene's rotation, the camera
 * orientation it leaves, and the projection of a point to the screen.
 */
public class Miniglu {

	/**
	 * A single orientation for the whole process, replaced by every gluLookAt.
	 */
	private static Quaternion orientation = new Quaternion();

	/**
	 * Aims the camera from eye at center. The view rotation is kept as the orientation and handed
	 * to the scene as an angle in degrees about an axis.
	 */
	public static void gluLookAt(GL10 gl, Scene scene, float eyeX, float eyeY, float eyeZ, float centerX, float centerY,
			float centerZ, float upX, float upY, float upZ) {
		Vector3 helper = new Vector3(0, 0, 0);
		// If eye equals center, this is the zero vector, and the rotation built from it is
		// degenerate.
		Vector3 forward = helper.normalise(new Vector3(centerX - eyeX, centerY - eyeY, centerZ - eyeZ));
		// side is zero when up is parallel to the view direction.
		Vector3 side = helper.normalise(helper.Vector3CrossProduct(forward, new Vector3(upX, upY, upZ)));
		// Recomputed so up is perpendicular to both side and forward.
		Vector3 up = helper.Vector3CrossProduct(side, forward);
		// The rows are side, up and -forward, so the camera looks down its own -z.
		float[][] m = {
				{ (float) side.x, (float) side.y, (float) side.z },
				{ (float) up.x, (float) up.y, (float) up.z },
				{ (float) -forward.x, (float) -forward.y, (float) -forward.z } };
		orientation = Quaternion.fromMatrix(m);

		// Rounding can push w just outside [-1, 1], and acos would then return NaN.
		double w = Math.max(-1, Math.min(1, orientation.w));
		double sin = Math.sqrt(1 - w * w);
		// Angle = 2·acos(w). For example, w = 0.7071 gives 90°.
		scene.rotationAngle = (float) Math.toDegrees(2 * Math.acos(w));
		// For a near-zero rotation the axis does not matter, and dividing by sin would blow up, so
		// the x axis is used.
		if (sin < 1e-9) {
			scene.rotateX = 1;
			scene.rotateY = 0;
			scene.rotateZ = 0;
		} else {
			scene.rotateX = orientation.x / sin;
			scene.rotateY = orientation.y / sin;
			scene.rotateZ = orientation.z / sin;
		}
	}

	/**
	 * The orientation of the last gluLookAt, the identity before the first.
	 */
	public static Quaternion gluGetOrientation() {
		// A copy, so callers cannot change the stored orientation.
		return new Quaternion(orientation.x, orientation.y, orientation.z, orientation.w);
	}

	/**
	 * Projects a point through the current modelview and projection matrices into the viewport.
	 * out gets the window x and y, y counted from the top when fromTop is set, and as z the
	 * point's distance in front of the camera.
	 */
	public static void gluGetScreenLocation(GL11 gl, float x, float y, float z, boolean fromTop, Vector3 out) {
		// Reads the matrices from GL, so this must run while a GL context is current.
		float[] modelview = new float[16];
		float[] projection = new float[16];
		int[] viewport = new int[4];
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);
		gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projection, 0);
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);

		float[] eye = new float[4];
		float[] clip = new float[4];
		android.opengl.Matrix.multiplyMV(eye, 0, modelview, 0, new float[] { x, y, z, 1f }, 0);
		android.opengl.Matrix.multiplyMV(clip, 0, projection, 0, eye, 0);
		// Perspective divide. NDC -1..1 then maps onto viewport[0]..viewport[0]+viewport[2].
		float ndcX = clip[0] / clip[3];
		float ndcY = clip[1] / clip[3];
		double windowX = viewport[0] + (ndcX + 1) / 2 * viewport[2];
		double windowY = viewport[1] + (ndcY + 1) / 2 * viewport[3];
		// fromTop flips y to view coordinates, which grow downwards. The eye looks down -z, so
		// -eye[2] is positive in front of the camera.
		out.set(windowX, fromTop ? viewport[3] - windowY : windowY, -eye[2]);
	}
}
