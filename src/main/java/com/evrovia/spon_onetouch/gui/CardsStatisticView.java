/*
 * Shows the yellow, yellow-red and red card counts from a data map. Every constructor inflates the
 * layout first, and setData then fills the three values. Nothing is animated, so
 * setAnimationStarted is left empty.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.spiegel.android.app.sponfussball.R;

import java.util.Map;

public class CardsStatisticView extends RelativeLayout implements StatisticsCardContainer.Level3StatisticsView {

	public CardsStatisticView(Context context) {
		super(context);
		initView(context);
	}

	public CardsStatisticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CardsStatisticView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		View.inflate(context, R.layout.viw_cards_statistic, this);
	}

	/**
	 * A missing key shows 0, and a present value must be an Integer or the cast throws. For
	 * example, a map holding only yellowcards=3 shows 3, 0 and 0.
	 */
	@Override
	public void setData(Map<String, Object> data) {
		int yellowcards = 0;
		int yellowredcards = 0;
		int redcards = 0;

		if (data.containsKey("yellowcards")) {
			yellowcards = (Integer) data.get("yellowcards");
		}

		if (data.containsKey("yellowredcards")) {
			yellowredcards = (Integer) data.get("yellowredcards");
		}

		if (data.containsKey("redcards")) {
			redcards = (Integer) data.get("redcards");
		}

		((TextView) this.findViewById(R.id.cards_yellow_value)).setText("" + yellowcards);
		((TextView) this.findViewById(R.id.cards_yellowred_value)).setText("" + yellowredcards);
		((TextView) this.findViewById(R.id.cards_red_value)).setText("" + redcards);		
	}

	@Override
	public void setAnimationStarted(boolean started) {
		//nothing to animate
	}
}
