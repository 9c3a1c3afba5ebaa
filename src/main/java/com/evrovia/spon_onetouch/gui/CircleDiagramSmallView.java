/*
 * Draws a small ring chart with a current percentage and an average percentage, each shown as a
 * number followed by a percent sign to the left of the ring, plus an optional title above. Pixel
 * sizes are read from resources first, and then the paints that use them are built. setValues,
 * called directly or through setData, stores the numbers and defers text measuring and ring
 * geometry to the next global layout pass. Once showBar is set, onDraw starts two ObjectAnimators
 * that drive the arc sweeps through the reflective setters, and each setter invalidates to redraw;
 * hideBar resets the sweeps so the next show replays them.
 */
package com.evrovia.spon_onetouch.gui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import de.spiegel.android.app.sponfussball.R;

import java.util.Map;

public class CircleDiagramSmallView extends View implements StatisticsCardContainer.AnimatedBarView, StatisticsCardContainer.Level3StatisticsView {

    /**
     * These are static, so all instances share them, and initValues rewrites them with the same
     * resource values for every view that is constructed.
     */
    private static int DEFAUL_WIDTH;
    private static int TEXT_SIZE;
    private static int NAME_MARGIN_BOTTOM;

    private int VALUE_CURRENT_TEXT_SIZE;
    private int VALUE_AVERAGE_TEXT_SIZE;
    private static int CIRCLE_MARGIN;
    private static int SMALL_RADIUS;
    private static int VALUE_TEXT_OFFSET;

    private int PERCENT_MARGIN;

    private String name;
    private String firstValueName;
    private String secondValueName;
    private boolean animationStarted;
    private boolean showBar;

    private float valueCurrent;
    private float valueAverage;

    /**
     * ObjectAnimator writes this sweep value through setAnimationValueCurrent, which it finds by
     * the property name "animationValueCurrent", so the setter and getter names must stay in step
     * with that string.
     */
    private float animationValueCurrent;

    private float animationValueAverage;

    private RectF currentRect;

    private Paint disabledPaint;
    private Paint bluePaint;
    private Paint grayPaint;

    /**
     * This stays 0 until the layout listener registered in setValues computes it from the measured
     * text widths.
     */
    private int circleLeft;
    private float CIRCLE_WIDTH;
    private float VALUE_CIRCLE_WIDTH;
    private TextPaint namePaint;

    private int currentValuePosX;
    private int currentValuePosY;

    private int averageValuePosX;
    private int averageValuePosY;

    private String valueCurrentString;
    private String valueAverageString;

    private TextPaint valuePaint;
    private TextPaint percentPaint;
    private RectF averageRect;
    private float currentValueWidth;
    private float averageValueWidth;
    private String percent = "%";

    public CircleDiagramSmallView(Context context) {
        super(context);
        initView(context);
    }

    public CircleDiagramSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The attributes are read by index 0, 1 and 5 of the Level3Statistics styleable; the other
        // constructors leave name and both data keys null.
        TypedArray attributesArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Level3Statistics, 0, 0);

        name = attributesArray.getString(0);
        firstValueName = attributesArray.getString(1);
        secondValueName = attributesArray.getString(5);
    }

    public CircleDiagramSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * initValues must run before initPaints, because the paints take their text sizes and stroke
     * widths from the fields that initValues sets.
     */
    public void initView(Context context) {
        initValues();
        initPaints();
    }

    public void initValues() {
        Resources resources = getResources();
        // getDimension returns pixels as a float, and the cast truncates it toward zero.
        DEFAUL_WIDTH = (int) resources.getDimension(R.dimen.circle_diagram_default_width);
        TEXT_SIZE = (int) resources.getDimension(R.dimen.statistics_name_text_size);
        NAME_MARGIN_BOTTOM = (int) resources.getDimension(R.dimen.circle_diagram_small_name_margin_bottom);
        SMALL_RADIUS = (int) resources.getDimension(R.dimen.circle_diagram_small_radius);
        CIRCLE_MARGIN = (int) resources.getDimension(R.dimen.circle_diagram_small_circle_margin);
        CIRCLE_WIDTH = resources.getDimension(R.dimen.circle_diagram_small_circle_width);
        VALUE_CIRCLE_WIDTH = resources.getDimension(R.dimen.circle_diagram_small_value_circle_width);
        VALUE_CURRENT_TEXT_SIZE = (int) resources.getDimension(R.dimen.circle_diagram_small_value_current_text_size);
        VALUE_AVERAGE_TEXT_SIZE = (int) resources.getDimension(R.dimen.circle_diagram_small_value_average_text_size);
        VALUE_TEXT_OFFSET = (int) resources.getDimension(R.dimen.circle_diagram_small_value_text_offset);
        PERCENT_MARGIN = (int) resources.getDimension(R.dimen.circle_diagram_percent_margin);

    }

    public void initPaints() {
        namePaint = new TextPaint();
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(TEXT_SIZE);
        namePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
        namePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        valuePaint = new TextPaint();
        valuePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        percentPaint = new TextPaint();
        percentPaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
        percentPaint.setTextSize(VALUE_AVERAGE_TEXT_SIZE);
        percentPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        disabledPaint = new Paint();
        // The background ring uses the full CIRCLE_WIDTH stroke, while the two value arcs use the
        // thinner VALUE_CIRCLE_WIDTH stroke and lie inside it.
        disabledPaint.setColor(Color.parseColor("#44aaaaaa"));
        disabledPaint.setAntiAlias(true);
        disabledPaint.setStrokeWidth(CIRCLE_WIDTH);
        disabledPaint.setStyle(Paint.Style.STROKE);

        bluePaint = new Paint();
        bluePaint.setColor(Color.parseColor("#57779b"));
        bluePaint.setAntiAlias(true);
        bluePaint.setStrokeWidth(VALUE_CIRCLE_WIDTH);
        bluePaint.setStyle(Paint.Style.STROKE);

        grayPaint = new Paint();
        grayPaint.setColor(Color.parseColor("#676767"));
        grayPaint.setAntiAlias(true);
        grayPaint.setStrokeWidth(VALUE_CIRCLE_WIDTH);
        grayPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (name != null) {
            // The baseline is set at TEXT_SIZE, so the title fills roughly the top TEXT_SIZE
            // pixels of the view.
            canvas.drawText(name, 0, TEXT_SIZE, namePaint);
        }

        // Taking half the stroke off the radius puts the stroke's outer edge at SMALL_RADIUS, so
        // the ring fits the 2 * SMALL_RADIUS band below the title.
        float radius = SMALL_RADIUS - CIRCLE_WIDTH / 2;
        canvas.drawCircle(circleLeft + SMALL_RADIUS, SMALL_RADIUS + TEXT_SIZE + NAME_MARGIN_BOTTOM, radius, disabledPaint);

        // valuePaint is shared by both numbers, and the layout listener also changes its size, so
        // size and color are set again before each number is drawn.
        valuePaint.setTextSize(VALUE_CURRENT_TEXT_SIZE);
        valuePaint.setColor(Color.parseColor("#57779b"));
        percentPaint.setColor(Color.parseColor("#57779b"));
        if (valueCurrentString != null) {
            canvas.drawText(valueCurrentString, currentValuePosX, currentValuePosY, valuePaint);

            // The percent sign starts right after the measured width of the number plus
            // PERCENT_MARGIN.
            canvas.drawText(percent, currentValuePosX + currentValueWidth + PERCENT_MARGIN, currentValuePosY, percentPaint);
        }

        valuePaint.setTextSize(VALUE_AVERAGE_TEXT_SIZE);
        valuePaint.setColor(Color.parseColor("#676767"));
        percentPaint.setColor(Color.parseColor("#676767"));
        if (valueAverageString != null) {
            canvas.drawText(valueAverageString, averageValuePosX, averageValuePosY, valuePaint);
            canvas.drawText(percent, averageValuePosX + averageValueWidth + PERCENT_MARGIN, averageValuePosY, percentPaint);
        }

        if (showBar) {

            // Each setter call invalidates and so runs onDraw again; this flag ensures the
            // animators start only once per show. With a single target value, ObjectAnimator reads
            // the start value through the getter, so after hideBar each arc animates from 0.
            if (!animationStarted) {
                ObjectAnimator animationCurrent = ObjectAnimator.ofFloat(this, "animationValueCurrent", new float[]{valueCurrent});
                animationCurrent.setDuration(1200);
                animationCurrent.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator animationAverage = ObjectAnimator.ofFloat(this, "animationValueAverage", new float[]{valueAverage});
                animationAverage.setDuration(1200);
                animationAverage.setInterpolator(new DecelerateInterpolator());

                animationCurrent.start();
                animationAverage.start();

                animationStarted = true;
            }

            // percent (0..100) to sweep angle in degrees
            canvas.drawArc(currentRect, -90, 3.6f * animationValueCurrent, false, bluePaint);

            // Both arcs start at -90 degrees, which is twelve o'clock, and sweep clockwise. For
            // example, a value of 25 gives 3.6 * 25 = 90 degrees, a quarter ring.
            canvas.drawArc(averageRect, -90, 3.6f * animationValueAverage, false, grayPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width follows the spec: EXACTLY uses it as given, AT_MOST caps DEFAUL_WIDTH at
        // the given size, and an unspecified width falls back to DEFAUL_WIDTH.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            width = Math.min(DEFAUL_WIDTH, size);
        } else {
            width = DEFAUL_WIDTH;
        }

        // The height spec is ignored, and the height is the ring diameter plus the title line and
        // its bottom margin.
        int height = SMALL_RADIUS * 2 + TEXT_SIZE + NAME_MARGIN_BOTTOM;
        setMeasuredDimension(width, height);
    }

    @Override
    public void showBar() {
        showBar = true;
        invalidate();

    }

    /**
     * Zeroing the sweeps and clearing animationStarted makes the next showBar animate again from
     * empty.
     */
    public void hideBar() {
        showBar = false;
        animationValueCurrent = 0.0f;
        animationValueAverage = 0.0f;
        animationStarted = false;
        invalidate();

    }

    public void setValues(float current, float average) {
        valueCurrent = current;
        // An average of exactly 0 is replaced by 50, so the grey arc fills half the ring and its
        // label reads "50".
        if (average == 0.0f) {
            valueAverage = 50.0f;
        } else {
            valueAverage = average;
        }

        // Math.round rounds half up, so 33.5 becomes "34" while the arc keeps the unrounded value.
        valueCurrentString = "" + Math.round(valueCurrent);
        valueAverageString = "" + Math.round(valueAverage);

        // The geometry needs getHeight() and measured text widths, so it is computed in a listener
        // on the next global layout pass rather than here.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each setValues call recomputes the layout
                // only once.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                valuePaint.setTextSize(VALUE_CURRENT_TEXT_SIZE);
                if (valueCurrentString != null) {
                    currentValueWidth = valuePaint.measureText(valueCurrentString);
                }

                valuePaint.setTextSize(VALUE_AVERAGE_TEXT_SIZE);
                if (valueAverageString != null) {
                    averageValueWidth = valuePaint.measureText(valueAverageString);
                }

                // The circle starts to the right of the wider-possible value column: wider value
                // width, the gap, the "%" width and the circle margin; widths are only known after
                // text sizes are set, so this runs on the first layout pass.
                circleLeft = (int) (Math.max(currentValueWidth, averageValueWidth) + PERCENT_MARGIN + percentPaint.measureText(percent) + CIRCLE_MARGIN);
                // Insetting by half the value stroke keeps the average arc's stroke inside the
                // ring's outer edge.
                float offset = VALUE_CIRCLE_WIDTH / 2;
                // The rectangle is one ring diameter wide and runs from below the title to the
                // bottom of the view, which is also 2 * SMALL_RADIUS at the measured height.
                averageRect = new RectF(circleLeft + offset, TEXT_SIZE + NAME_MARGIN_BOTTOM + offset,
                                        circleLeft + (SMALL_RADIUS * 2) - offset, getHeight() - offset);

                // For example, with CIRCLE_WIDTH 10 and VALUE_CIRCLE_WIDTH 4, the average stroke
                // covers pixels 0 to 4 in from the ring's outer edge. The current rectangle is
                // inset by 6 more, so its stroke covers 6 to 10 and sits on the ring's inner edge.
                float offsetCurrentCircle = CIRCLE_WIDTH - VALUE_CIRCLE_WIDTH;
                currentRect = new RectF(averageRect.left + offsetCurrentCircle, averageRect.top + offsetCurrentCircle,
                                        averageRect.right - offsetCurrentCircle, averageRect.bottom - offsetCurrentCircle);
                // The two numbers are right-aligned by shifting the narrower one by the width
                // difference. For example, if current is 25 px and average is 40 px, current is
                // drawn at x = 15.
                if (currentValueWidth < averageValueWidth) {
                    currentValuePosX = (int) (averageValueWidth - currentValueWidth);
                } else {
                    currentValuePosX = 0;
                }

                // The current baseline sits VALUE_TEXT_OFFSET above the ring's horizontal centre,
                // and the average baseline lies its text size plus that offset below the centre,
                // so the two numbers stack around the centre.
                currentValuePosY = TEXT_SIZE + NAME_MARGIN_BOTTOM + SMALL_RADIUS - VALUE_TEXT_OFFSET;

                if (currentValueWidth > averageValueWidth) {
                    averageValuePosX = (int) (currentValueWidth - averageValueWidth);
                } else {
                    averageValuePosX = 0;
                }

                averageValuePosY = TEXT_SIZE + NAME_MARGIN_BOTTOM + SMALL_RADIUS + VALUE_AVERAGE_TEXT_SIZE + VALUE_TEXT_OFFSET;
            }
        });
    }

    @Override
    public void setAnimationStarted(boolean animationStarted) {
        this.animationStarted = animationStarted;
    }

    public float getAnimationValueCurrent() {
        return animationValueCurrent;
    }

    /**
     * ObjectAnimator calls this setter on every frame, and invalidate makes each new sweep
     * visible.
     */
    public void setAnimationValueCurrent(float animationValueCurrent) {

        this.animationValueCurrent = animationValueCurrent;
        invalidate();
    }

    public float getAnimationValueAverage() {
        return animationValueAverage;
    }

    public void setAnimationValueAverage(float animationValueAverage) {

        this.animationValueAverage = animationValueAverage;
        invalidate();
    }

    @Override
    public void setData(Map<String, Object> data) {
        // A null or empty map leaves the earlier values and the layout unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }

        double current = 0;
        double average = 0;

        if (firstValueName != null) {
            // Only Integer and Double values are read. A missing key, a null key name or any other
            // type leaves 0, and a 0 average then becomes 50 in setValues.
            if (data.get(firstValueName) instanceof Integer) {
                current = (Integer) data.get(firstValueName);
            } else if (data.get(firstValueName) instanceof Double) {
                current = (Double) data.get(firstValueName);
            }
        }

        if (secondValueName != null) {
            if (data.get(secondValueName) instanceof Integer) {
                average = (Integer) data.get(secondValueName);
            } else if (data.get(secondValueName) instanceof Double) {
                average = (Double) data.get(secondValueName);
            }
        }

        // The doubles are narrowed to float, because setValues and the animated sweep fields work
        // in float.
        setValues((float) current, (float) average);
    }
}
