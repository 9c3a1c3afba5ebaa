package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image view as wide as its parent whose height keeps the image's aspect ratio.
 */
public class ScalableImageView extends ImageView {

	public ScalableImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Without a drawable, or with no intrinsic width as with a plain colour, the normal
		// measure is used. This also avoids dividing by zero.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored. A 1080 px width and an 800 × 600 image give 810.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}
