package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot of a card's position indicator: filled for the current card, outlined for the others.
 */
public class IndicatorView extends View {

	private static final int SIZE_DP = 7;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A stroke of one dp: at density 2, two pixels.
		paint.setColor(0xff888888);
		paint.setStrokeWidth(LayoutManager.INSTANCE.getDensity());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A 7 dp square whatever the parent asks: 14 px at density 2.
		int size = (int) (SIZE_DP * LayoutManager.INSTANCE.getDensity());
		setMeasuredDimension(size, size);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The enabled state picks fill or outline, so the dot must be redrawn.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(isEnabled() ? Paint.Style.FILL : Paint.Style.STROKE);
		// The stroke straddles the circle's edge, so a full stroke width comes off the radius to
		// keep it inside the view. At 14 px and density 2: 7 - 2 = 5.
		float radius = getWidth() / 2f - paint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
