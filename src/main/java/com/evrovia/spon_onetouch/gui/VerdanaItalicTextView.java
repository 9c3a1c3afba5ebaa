/*
 * Text view that applies the shared LayoutManager's italic Verdana typeface and sets only subpixel
 * and anti-alias paint flags, replacing any flags set before.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerdanaItalicTextView extends TextView {

	public VerdanaItalicTextView(Context context) {
		this(context, null);
	}

	public VerdanaItalicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTypeface(LayoutManager.INSTANCE.getFontVerdanaItalic());
		setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
