/*
 * Text view that applies the shared LayoutManager's bold Verdana typeface and sets only subpixel
 * and anti-alias paint flags, replacing any flags set before.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerdanaBoldTextView extends TextView {

	public VerdanaBoldTextView(Context context) {
		this(context, null);
	}

	public VerdanaBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
		setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
