/*
 * Text view that, whether created in code or inflated from XML, sets its typeface to the bold
 * Trade Gothic font held by the shared LayoutManager.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TradeGothicTextView extends TextView {

	public TradeGothicTextView(Context context) {
		this(context, null);
	}

	public TradeGothicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTypeface(LayoutManager.INSTANCE.getFontTradeGothicBold());
	}
}
