package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.spiegel.android.app.sponfussball.R;

/**
 * The minute timeline beside the live ticker: minute 0 at the bottom, one segment per period
 * played so far, labelled at its end, and a pointer that marks the minute of the ticker entries
 * in view.
 */
public class TimelineView extends FrameLayout {

	/**
	 * Set to 0 here and never changed, since the field is final.
	 */
	public final int TXT_MINUTE_ZERO_MARGIN_BOTTOM;
	/**
	 * Pixels per minute: a period of n minutes is drawn n * minuteHeight tall, truncated to whole
	 * pixels.
	 */
	public final float minuteHeight;
	/** The minute the match has reached. */
	public final int minute;
	/** The height of the labels between the periods. */
	public int timelineGap;

	public final View pointer;
	public final TextView txtMinuteZero;
	public final TextView txtMinuteEnd;
	public final TextView txtMinuteBreak;
	public final TextView txtMinuteNinety;
	public final TextView txtMinuteHundredfive;
	public final View firstHalfTimeline;
	/**
	 * Null while minute is 45 or less, because no second-half segment is added then.
	 */
	public View secondHalfTimeline;
	/**
	 * Null while minute is 90 or less.
	 */
	public View thirdTimeline;
	/**
	 * Null while minute is 105 or less.
	 */
	public View fourthTimeline;

	public TimelineView(Context context, int minute) {
		super(context);
		this.minute = minute;
		minuteHeight = getResources().getDimension(R.dimen.timeline_minute_height);
		TXT_MINUTE_ZERO_MARGIN_BOTTOM = 0;

		LinearLayout layPeriods = new LinearLayout(context);
		layPeriods.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps minute 0 at the bottom, so the column grows upwards and a short
		// match leaves space above.
		layPeriods.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addView(layPeriods, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		txtMinuteEnd = label(context, minute + "'");
		txtMinuteHundredfive = label(context, "105'");
		txtMinuteNinety = label(context, "90'");
		txtMinuteBreak = label(context, "45'");
		txtMinuteZero = label(context, "0'");

		// periods from the top: extra time second half, first half, second half, first half
		layPeriods.addView(txtMinuteEnd);
		// Views must be added top-down, so the latest period comes first. At minute 100 this gives
		// 100', a 10-minute segment, 90', 45', 45', and 0' last.
		if (minute > 105) {
			fourthTimeline = segment(layPeriods, minute - 105);
			layPeriods.addView(txtMinuteHundredfive);
		}
		if (minute > 90) {
			thirdTimeline = segment(layPeriods, Math.min(minute, 105) - 90);
			layPeriods.addView(txtMinuteNinety);
		}
		if (minute > 45) {
			secondHalfTimeline = segment(layPeriods, Math.min(minute, 90) - 45);
			layPeriods.addView(txtMinuteBreak);
		}
		// The first half is always added, capped at 45 minutes. At minute 30 it is 30 minutes
		// tall.
		firstHalfTimeline = segment(layPeriods, Math.min(minute, 45));
		layPeriods.addView(txtMinuteZero);

		pointer = new View(context);
		pointer.setBackgroundColor(Color.RED);
		// 4 dp tall at the bottom edge, which is minute 0.
		LayoutParams pointerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * LayoutManager.INSTANCE.getDensity()));
		pointerParams.gravity = Gravity.BOTTOM;
		addView(pointer, pointerParams);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Label heights are known only after layout, so the gap is summed again on every pass.
		// Only labels that were added count, and the end and 0' labels never do.
		timelineGap = 0;
		for (TextView label : new TextView[] { txtMinuteBreak, txtMinuteNinety, txtMinuteHundredfive }) {
			if (label.getParent() != null) {
				timelineGap += label.getHeight();
			}
		}
	}

	private TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	private View segment(LinearLayout layPeriods, int minutes) {
		View segment = new View(getContext());
		segment.setBackgroundColor(Color.LTGRAY);
		// 2 dp wide.
		layPeriods.addView(segment, new LinearLayout.LayoutParams((int) (2 * LayoutManager.INSTANCE.getDensity()), (int) (minutes * minuteHeight)));
		return segment;
	}
}
