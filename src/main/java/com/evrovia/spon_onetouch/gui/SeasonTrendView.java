package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A team's season trend: a bar per matchday of the "resultlist", as high as its points after that
 * matchday against the most a team can have, for 34 matchdays of 18 teams or, in 20/38 mode, 38 of
 * 20, from the top edge, which the card turns by -90 degrees to its left. It turns about its
 * centre, so it is a square no larger than the height it is given and the width beside it.
 */
public class SeasonTrendView extends View {

	private final Paint barPaint = new Paint();
	private final List<Integer> points = new ArrayList<Integer>();
	private boolean mode20_38;
	private boolean showBar;
	private int height;

	public SeasonTrendView(Context context) {
		super(context);
		barPaint.setColor(Color.parseColor("#C8102E"));
	}

	public void setMode20_38(boolean mode20_38) {
		this.mode20_38 = mode20_38;
		invalidate();
	}

	/** The length of the chart on the card, which becomes this view's width once turned. */
	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	@SuppressWarnings("unchecked")
	public void setData(Map<String, Object> subnode) {
		points.clear();
		// Any earlier data is cleared first. A missing or non-list resultlist leaves no bars.
		Object resultlist = subnode.get("resultlist");
		if (resultlist instanceof List) {
			for (Map<String, Object> entry : (List<Map<String, Object>>) resultlist) {
				// Numbers and numeric strings both parse. A missing points value becomes "null"
				// and throws NumberFormatException, as does "12.0".
				points.add(Integer.valueOf(String.valueOf(entry.get("points"))));
			}
		}
		invalidate();
	}

	public void showBar() {
		showBar = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is 0 until setHeight is called, so the view measures 0 by 0 until then.
		int side = Math.min(height, MeasureSpec.getSize(widthMeasureSpec));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until showBar, whatever the data.
		if (!showBar) {
			return;
		}
		int matchdays = mode20_38 ? 38 : 34;
		float barWidth = (float) getWidth() / matchdays;
		// Three points a match at most: 102 over 34 matchdays, 114 over 38.
		float maxPoints = 3f * matchdays;
		// Entries beyond the season's matchdays are skipped.
		for (int i = 0; i < points.size() && i < matchdays; i++) {
			// Bars grow down from the top edge. 300 px high with 51 of 102 points gives 150 px.
			float barHeight = getHeight() * points.get(i) / maxPoints;
			// One pixel off each side leaves a 2 px gap between bars.
			canvas.drawRect(i * barWidth + 1, 0, (i + 1) * barWidth - 1, barHeight, barPaint);
		}
	}
}
