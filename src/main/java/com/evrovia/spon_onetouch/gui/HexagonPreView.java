package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.view.View;

import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.enums.ContinentType;

/**
 * A level-2 hexagon as the zoom from the ball shows it before the honeycomb opens: the same
 * hexagon, drawn off screen, with its content or only its background.
 */
public class HexagonPreView extends HexagonView {

	public HexagonPreView(Context context) {
		super(context);
	}

	/**
	 * A bare continent whose id is the enum name; nothing else in it is set.
	 */
	public void init(ContinentType continentType, String contentKey) {
		Continent continent = new Continent();
		continent.setId(continentType.name());
		init(continent, continentType, contentKey);
	}

	public void setBackgroundOnly(boolean backgroundOnly) {
		// Null before init. INVISIBLE keeps the content laid out while only the hexagon background
		// shows.
		if (getContentView() != null) {
			getContentView().setVisibility(backgroundOnly ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
