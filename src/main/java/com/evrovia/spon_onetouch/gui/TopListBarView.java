package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import de.spiegel.android.app.sponfussball.R;

/**
 * One row of a top list: rank, name and team, and a bar as long as the value's share of the
 * leader's. Card rows show the counts of yellow, yellow-red and red cards instead of a bar.
 */
public class TopListBarView extends View {

	/**
	 * FULL_WIDTH: the bar takes the row; HALF_WIDTH: the bar takes the right half; TWO_VALUES: two
	 * bars, one above the other; CARDS: card counts without a bar.
	 */
	public enum BarStyle {
		FULL_WIDTH,
		HALF_WIDTH,
		TWO_VALUES,
		CARDS
	}

	private final Drawable evenGradient;
	private final Drawable oddGradient;
	private final TextPaint namePaint;
	private final TextPaint valuePaint;
	private final int textSize;
	private final int barHeight;

	private String position;
	private String name;
	private String teamname;
	/**
	 * values and relations are parallel: relations[i] belongs to values[i]. Card rows carry three
	 * values and no relations, so only style CARDS can draw them.
	 */
	private String[] values = new String[0];
	private float[] relations = new float[0];
	private BarStyle style = BarStyle.FULL_WIDTH;
	private boolean even;
	private boolean showBar;
	private boolean animationStarted;

	public TopListBarView(Context context) {
		super(context);
		Resources res = getResources();
		evenGradient = res.getDrawable(R.drawable.gradient_toplist_bar_even);
		oddGradient = res.getDrawable(R.drawable.gradient_toplist_bar_odd);
		textSize = (int) res.getDimension(R.dimen.statistics_name_text_size);
		barHeight = (int) res.getDimension(R.dimen.comparison_bar_height);
		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setColor(Color.BLACK);
		namePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
		namePaint.setTextSize(textSize);
		valuePaint = new TextPaint(namePaint);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
	}

	/**
	 * playerid, playerposition, teamid and total are not kept. relation is the percentage of the
	 * leader's value and is clamped to 0..100 when drawn.
	 */
	public void setData(String firstname, String lastname, String playerid, String position, String playerposition,
			String teamname, String teamid, String value, float relation, String total) {
		setNames(firstname, lastname, position, teamname);
		values = new String[] { value };
		relations = new float[] { relation };
	}

	public void setData(String firstname, String lastname, String playerid, String position, String playerposition,
			String teamname, String teamid, String firstValue, float firstRelation, String secondValue, float secondRelation,
			String total) {
		setNames(firstname, lastname, position, teamname);
		values = new String[] { firstValue, secondValue };
		relations = new float[] { firstRelation, secondRelation };
	}

	public void setData(String firstname, String lastname, String position, String teamname, String total, String yellow,
			String yellowred, String red) {
		setNames(firstname, lastname, position, teamname);
		values = new String[] { yellow, yellowred, red };
		relations = new float[0];
	}

	private void setNames(String firstname, String lastname, String position, String teamname) {
		this.position = position;
		// "first last", or just last when firstname is null or empty. A null lastname with a first
		// name leaves "first " with a trailing space.
		this.name = (firstname == null || firstname.isEmpty() ? "" : firstname + " ") + (lastname == null ? "" : lastname);
		this.teamname = teamname;
	}

	public void setEven(boolean even) {
		this.even = even;
		invalidate();
	}

	public void setStyle(BarStyle style) {
		this.style = style;
		// The measured height depends on the style, since TWO_VALUES adds a second bar.
		requestLayout();
		invalidate();
	}

	public void showBar() {
		showBar = true;
		invalidate();
	}

	public void hideBar() {
		showBar = false;
		invalidate();
	}

	public void setAnimationStarted(boolean started) {
		animationStarted = started;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int bars = style == BarStyle.TWO_VALUES ? 2 : 1;
		// Two text lines plus one bar per value. With textSize 20 and barHeight 30, TWO_VALUES
		// gives 40 + 60 = 100 px.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 2 * textSize + bars * barHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String label = (position == null ? "" : position + " ") + name + (teamname == null ? "" : " (" + teamname + ")");
		canvas.drawText(label, 0, textSize, namePaint);
		if (style == BarStyle.CARDS) {
			canvas.drawText(values[0] + "  /  " + values[1] + "  /  " + values[2], 0, 2 * textSize, namePaint);
			return;
		}
		int left = style == BarStyle.HALF_WIDTH ? getWidth() / 2 : 0;
		for (int i = 0; i < values.length; i++) {
			// Bars start half a line below the name's baseline. With textSize 20 and barHeight 30
			// they start at 30 and 60.
			int top = (int) (1.5f * textSize) + i * barHeight;
			// While the bar is hidden it has zero width, but the value text is still drawn.
			// relation 50 on HALF_WIDTH with width 400 spans 200..300.
			float share = showBar ? Math.max(0f, Math.min(1f, relations[i] / 100f)) : 0f;
			// == binds tighter than ^, so the second bar takes the other gradient from the first,
			// and both swap with the row's parity.
			Drawable bar = (even ^ i == 1) ? evenGradient : oddGradient;
			bar.setBounds(left, top, left + (int) ((getWidth() - left) * share), top + barHeight);
			bar.draw(canvas);
			if (values[i] != null) {
				// This baseline roughly centres the text in the bar: top 30, barHeight 30,
				// textSize 20 gives 55.
				canvas.drawText(values[i], left + textSize / 2, top + barHeight - (barHeight - textSize) / 2, valuePaint);
			}
		}
	}
}
