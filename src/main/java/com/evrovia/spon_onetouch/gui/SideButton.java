/*
 * An image button that can be placed by margins inside a FrameLayout and can play optional fade-in
 * and fade-out animations set from outside.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SideButton extends ImageView {
	
	private Animation animFadeIn, animFadeOut;

	public SideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SideButton(Context context) {
		this(context, null);
	}
	
	/**
	 * Changes the margins on the existing params object, so the view must already hold
	 * FrameLayout.LayoutParams.
	 */
	public void setPosition(int left, int top) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.setMargins(left, top, 0, 0);
	}

	public void setAnimFadeIn(Animation animFadeIn) {
		this.animFadeIn = animFadeIn;
	}

	public void setAnimFadeOut(Animation animFadeOut) {
		this.animFadeOut = animFadeOut;
	}
	
	/**
	 * Does nothing until an animation has been set.
	 */
	public void startFadeInAnimation() {
		if (animFadeIn != null) {
			startAnimation(animFadeIn);
		}
	}
	
	public void startFadeOutAnimation() {
		if (animFadeOut != null) {
			startAnimation(animFadeOut);
		}
	}
	
}
