package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;

import de.spiegel.android.app.sponfussball.R;

/**
 * A card's headline with its chart number and share button; at the bottom of a card it is the
 * teaser of the next card.
 */
public class HeadlineNextView extends RelativeLayout {

	private TextView txtNumber;
	private TextView txtHeadline;
	private ShareButton btnShare;

	public HeadlineNextView(Context context) {
		this(context, null);
	}

	/**
	 * The layout is inflated into this view. Its share button is always flagged with
	 * setIsLvl3(true).
	 */
	public HeadlineNextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.viw_headline_next, this);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		txtHeadline = (TextView) findViewById(R.id.txtHeadline);
		btnShare = (ShareButton) findViewById(R.id.btn_share);
		btnShare.setIsLvl3(true);
	}

	public void setHeadline(String headline) {
		txtHeadline.setText(headline);
	}

	public void setNumber(int number) {
		txtNumber.setText(String.valueOf(number));
	}

	/**
	 * Styles the headline as the top of a card: bold for the first chart of a card, and with the
	 * share button only where no sub headline follows.
	 */
	public void setAsTopHeadline(boolean sub, boolean isFirst) {
		// Boldness comes from the font file, so the style stays NORMAL and no synthetic bold is
		// added on top.
		txtHeadline.setTypeface(isFirst ? LayoutManager.INSTANCE.getFontVerdanaBold() : LayoutManager.INSTANCE.getFontVerdana(),
				Typeface.NORMAL);
		// The button's header is turned off exactly when a sub headline follows.
		btnShare.setHasHeader(!sub);
	}

	public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int section, int subsection) {
		btnShare.setSharingInfoProvider(sharingInfoProvider, section, subsection);
	}

	public void showShareButton(boolean show) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		btnShare.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
