/*
 * A RelativeLayout subclass with the standard constructors, the one-argument form passing null
 * attributes.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SimpleArticleView extends RelativeLayout {

	public SimpleArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SimpleArticleView(Context context) {
		this(context, null);
	}
	
	public void setDataSource() {
	}
	
}
