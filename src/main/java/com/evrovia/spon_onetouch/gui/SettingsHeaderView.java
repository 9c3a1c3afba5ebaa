/*
 * Header view that inflates its settings header layout into itself and sets a fixed background;
 * the one-argument constructor delegates with null attributes.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.spiegel.android.app.sponfussball.R;

public class SettingsHeaderView extends FrameLayout {

	public SettingsHeaderView(Context context) {
		this(context, null);
	}

	public SettingsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.viw_settings_header, this);
		setBackgroundResource(R.drawable.bg_header_general_articles);
	}

}
