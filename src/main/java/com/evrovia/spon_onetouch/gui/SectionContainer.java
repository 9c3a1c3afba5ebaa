/*
 * Slides a section horizontally and scales it vertically while keeping companion views in step. A
 * right border layout follows its X and Y translation. A right border view follows its vertical
 * scale. A left border child shows only when the section is unshifted. Touches are intercepted
 * unless the section is marked as the top one. Initial and last translation and last scale are
 * stored for callers to read back.
 */
package com.evrovia.spon_onetouch.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class SectionContainer extends FrameLayout {

	private View viwBorder;
	private LinearLayout borderLayout;
	private ImageView shadow;
	private float scale = 1f;

	private int initTranslationX;

	/**
	 * Only stored and returned here; never applied to the view by this class.
	 */
	private float lastScaleY;
	private int lastTranslationX;
	private LinearLayout leftBorderLayout;
	private boolean isTopSection = false;

	public SectionContainer(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A non-top section returns true, so every touch goes to this container and its children
		// receive none.
		if(isTopSection) return super.onInterceptTouchEvent(ev);
		else return true;
	}

	@Override
	public void setTranslationX(float translationX) {
		super.setTranslationX(translationX);

		if (borderLayout != null) {
			// Keeps the border at the section's right edge. For example, a width of 300 and a
			// translation of -100 put the border at 200. This needs layout params with a pixel
			// width.
			borderLayout.setTranslationX(getTranslationX() + getLayoutParams().width);

			// Hidden once the section is shifted left by its full width. Any smaller negative
			// shift shows it again. At zero or a positive shift its visibility is left unchanged.
			if (translationX <= -getWidth()) {
				borderLayout.setVisibility(View.INVISIBLE);
			} else if (translationX < 0) {
				borderLayout.setVisibility(View.VISIBLE);
			}
		}

		if (leftBorderLayout != null) {
			// Visible only at exactly zero translation.
			if (translationX == 0) {
				leftBorderLayout.setVisibility(View.VISIBLE);
			} else {
				leftBorderLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void setTranslationY(float translationY) {
		super.setTranslationY(translationY);

		if (borderLayout != null) {
			borderLayout.setTranslationY(getTranslationY());
		}
	}

	/**
	 * Only the Y axis is scaled, for both this view and the right border.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		setScaleY(scale);

		if (viwBorder != null) {
			viwBorder.setScaleY(scale);
		}
	}

	public void setBorderRight(View viwBorder) {
		this.viwBorder = viwBorder;
	}

	public View getBorderRight() {
		return viwBorder;
	}

	public void setBorderLayout(LinearLayout borderLayout) {
		this.borderLayout = borderLayout;

		// borderLayout must be non-null, and this container must already have layout params.
		borderLayout.setTranslationX(getTranslationX() + getLayoutParams().width);
	}

	public LinearLayout getBorderLayout() {
		return borderLayout;
	}

	public void setLeftBorderLayout(LinearLayout leftBorderLayout) {
		// Removes the previous child first, so only one left border stays attached.
		if (this.leftBorderLayout != null) {
			removeView(this.leftBorderLayout);
		}

		this.leftBorderLayout = leftBorderLayout;
		addView(leftBorderLayout);
	}

	public LinearLayout getLeftBorderLayout() {
		return leftBorderLayout;
	}

	public void setShadow(ImageView shadow) {
		this.shadow = shadow;
	}

	public ImageView getShadow() {
		return shadow;
	}

	public void setInitialTranslationX(int translationX) {
		this.initTranslationX = translationX;
		this.lastTranslationX = translationX;
		// Goes through the overridden setTranslationX, so the borders update too.
		setTranslationX(translationX);
	}

	public int getInitialTranslationX() {
		return initTranslationX;
	}

	public void setLastTranslationX(int lastTranslationX) {
		this.lastTranslationX = lastTranslationX;
	}

	public int getLastTranslationX() {
		return lastTranslationX;
	}

	public float getLastScaleY() {
		return lastScaleY;
	}

	public void setLastScaleY(float lastScaleY) {
		this.lastScaleY = lastScaleY;
	}

	public float getScale() {
		return scale;
	}

	public void setIsTopSection(boolean isTopSection) {
		this.isTopSection = isTopSection;
	}

}
