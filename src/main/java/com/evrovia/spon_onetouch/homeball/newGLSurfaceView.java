package com.evrovia.spon_onetouch.homeball;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface the ball is drawn on; its Renderer is the platform's GLSurfaceView.Renderer.
 */
public class newGLSurfaceView extends GLSurfaceView {

	/**
	 * Both constructors only pass their arguments on. Layout inflation uses the AttributeSet one.
	 */
	public newGLSurfaceView(Context context) {
		super(context);
	}

	public newGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
