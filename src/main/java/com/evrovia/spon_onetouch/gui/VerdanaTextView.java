/*
 * Text view that applies the shared LayoutManager's regular Verdana typeface and sets only
 * subpixel and anti-alias paint flags, replacing earlier flags.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerdanaTextView extends TextView {

	public VerdanaTextView(Context context) {
		this(context, null);
	}

	public VerdanaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTypeface(LayoutManager.INSTANCE.getFontVerdana());
		setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
