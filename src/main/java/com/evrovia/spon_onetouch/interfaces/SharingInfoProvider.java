/*
 * Declares a source of a card view, sharing text and a link, where the first two depend on a
 * matchday and an orientation.
 */
package com.evrovia.spon_onetouch.interfaces;

import android.text.SpannableString;

import com.evrovia.spon_onetouch.gui.CardView;

public interface SharingInfoProvider {
	public CardView getCardView(int matchday, int orientation);
	public SpannableString getSharingInfo(int matchday, int orientation);
	public String getLink();
}
