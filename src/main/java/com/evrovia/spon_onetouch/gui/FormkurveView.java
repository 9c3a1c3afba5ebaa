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
 * the table at the top. Its card turns it by -90 degrees, so it is laid out with the height as
 * its width.
 */
public class FormkurveView extends View {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final List<Integer> positions = new ArrayList<Integer>();
	private int teams = 18;
	private int height;

	public FormkurveView(Context context) {
		super(context);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(3 * LayoutManager.INSTANCE.getDensity());
		gridPaint.setColor(0x44ffffff);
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
		setMeasuredDimension(height, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = (float) getHeight() / teams;
		for (int i = 1; i < teams; i++) {
			canvas.drawLine(0, i * rowHeight, getWidth(), i * rowHeight, gridPaint);
		}
		if (positions.size() < 2) {
			return;
		}
		float step = (float) getWidth() / (positions.size() - 1);
		for (int i = 1; i < positions.size(); i++) {
			canvas.drawLine((i - 1) * step, (positions.get(i - 1) - 0.5f) * rowHeight, i * step, (positions.get(i) - 0.5f) * rowHeight, linePaint);
		}
	}
}
