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
 * A team's form curve: its table position after each matchday of the "resultlist", the top of
 * the table at the top. Its card turns it by -90 degrees about its centre, so it is a square no
 * larger than the height it is given and the width beside it.
 */
public class FormkurveView extends View {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> positions = new ArrayList<Integer>();
	/**
	 * 18 until the data gives a count. Each table row is height / teams tall.
	 */
	private int teams = 18;
	private int height;

	public FormkurveView(Context context) {
		super(context);
		linePaint.setColor(Color.parseColor("#C8102E"));
		linePaint.setStrokeWidth(3 * LayoutManager.INSTANCE.getDensity());
	}

	/** The length of the curve on the card, which becomes this view's width once turned. */
	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	@SuppressWarnings("unchecked")
	public void setData(Map<String, Object> subnode) {
		positions.clear();
		Object resultlist = subnode.get("resultlist");
		if (resultlist instanceof List) {
			for (Map<String, Object> entry : (List<Map<String, Object>>) resultlist) {
				// String.valueOf accepts the value as a number or a string. A missing or
				// non-numeric value throws NumberFormatException.
				positions.add(Integer.valueOf(String.valueOf(entry.get("position"))));
			}
		}
		if (subnode.get("teams") != null) {
			teams = Integer.valueOf(String.valueOf(subnode.get("teams")));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square of the smaller of the set height and the offered width. Height 600 and width
		// 400 give 400 × 400, and before setHeight the side is 0.
		int side = Math.min(height, MeasureSpec.getSize(widthMeasureSpec));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Position p is drawn at the centre of its row, (p - 0.5) × rowHeight. With 18 teams on
		// 360 px, position 1 is at y 10 and position 18 at y 350.
		float rowHeight = (float) getHeight() / teams;
		if (positions.size() < 2) {
			return;
		}
		// Points spread across the whole width. 35 matchdays on 340 px are 10 px apart, and fewer
		// than two draw nothing.
		float step = (float) getWidth() / (positions.size() - 1);
		for (int i = 1; i < positions.size(); i++) {
			canvas.drawLine((i - 1) * step, (positions.get(i - 1) - 0.5f) * rowHeight, i * step, (positions.get(i) - 0.5f) * rowHeight, linePaint);
		}
	}
}
