package com.evrovia.spon_onetouch.gui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * the comparison views are the colored bars which represent statistics
 *
 */
public class ComparisonBarView extends View implements StatisticsCardContainer.AnimatedBarView, StatisticsCardContainer.Level3StatisticsView {

    private String name;
    private String valueLeft, valueRight;
    private int namePosX, rightValuePosX;

    private int roundMode;
    private String firstValueName, firstRelationName;
    private boolean showBar;

    /**
     * These sizes are static but reassigned by every instance in initValues(), so all instances
     * share whichever resources were read last.
     */
    private static int BAR_MARGIN_TOP;
    private static int TEXT_SIZE;
    private static int MIDDLE_BAR_WIDTH;
    private static int BAR_HEIGHT;
    private static int VALUE_MARGIN_SIDE;
    private static int VALUE_MARGIN_TOP;
    private Drawable lightGradient, darkGradient, leftBar, rightBar;

    private Paint disabledPaint;
    private TextPaint namePaint, valuePaint;

    private int barPosY;

    private float animationRelation = 50; // current size of left drawable -> animation functions on this value

    private float relationHome;

    private boolean animationStarted;


    public ComparisonBarView(Context context) {
        super(context);
        initView(context);
    }

    public ComparisonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Attributes are read by raw index into Level3Statistics; roundMode defaults to 1, which
        // rounds to whole numbers.
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.Level3Statistics, 0, 0);
        // receive xml-Values

        name = a.getString(0);
        firstValueName = a.getString(1);
        firstRelationName = a.getString(8);

        roundMode = a.getInt(13, 1);

    }

    public ComparisonBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }


    /**
     * calls “initValues()” and “initPaints()”
     * @param context the view's context
     */
    public void initView(Context context) {
        initValues();
        initPaints();
    }

    /**
     * creates the paints and colors
     */
    public void initPaints() {
        lightGradient = getResources().getDrawable(R.drawable.gradient_toplist_bar_odd);
        darkGradient = getResources().getDrawable(R.drawable.gradient_toplist_bar_even);

        leftBar = darkGradient;
        rightBar = lightGradient;

        disabledPaint = new Paint();
        disabledPaint.setColor(Color.parseColor("#44aaaaaa"));
        disabledPaint.setAntiAlias(true);

        namePaint = new TextPaint(); // bar name
        namePaint.setColor(Color.WHITE);
        namePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
        namePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        namePaint.setTextSize(TEXT_SIZE);

        valuePaint = new TextPaint(); // bar values
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        valuePaint.setTextSize(TEXT_SIZE);
    }

    /**
     * reads out necessary values from the Resources
     */
    public void initValues() {
        Resources res = getResources();

        BAR_HEIGHT = (int) res.getDimension(R.dimen.comparison_bar_height);
        BAR_MARGIN_TOP = (int) res.getDimension(R.dimen.comparison_bar_margin_top);
        TEXT_SIZE = (int) res.getDimension(R.dimen.statistics_name_text_size);

        VALUE_MARGIN_SIDE = (int) res.getDimension(R.dimen.comparison_bar_value_margin_side);
        VALUE_MARGIN_TOP = (int) res.getDimension(R.dimen.comparison_bar_value_margin_top);
        MIDDLE_BAR_WIDTH = (int) res.getDimension(R.dimen.comparison_bar_middle_bar_width);

        // The bar starts below the name line; this depends on TEXT_SIZE and BAR_MARGIN_TOP being
        // read first.
        barPosY = TEXT_SIZE + BAR_MARGIN_TOP;
    }

    /**
     * draws the Bar Elements and its Values
     * @param canvas the canvas to draw on. (inherited)
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (name != null) {
            // if the bar is shown but disabled, the text colour is shaded.
            if (!isEnabled() && showBar) namePaint.setColor(Color.parseColor("#77aaaaaa"));
            else namePaint.setColor(Color.WHITE);

            canvas.drawText(name, namePosX, TEXT_SIZE, namePaint);
        }

        // A hidden or disabled bar is drawn as one full-width gray rectangle instead of the two
        // gradients.
        if (!showBar || !isEnabled()) { // bar is hidden (gray) or disabled
            disabledPaint.setColor(Color.parseColor("#77aaaaaa"));  // gray
            canvas.drawRect(0, barPosY, getWidth(), barPosY + BAR_HEIGHT, disabledPaint);
        } else {
            // The animation is created lazily on the first enabled draw with the bar shown;
            // hideBar() resets the flag and the relation to 50 so the next showBar() animates
            // again from the middle.
            if (!animationStarted) {
                // create the Animation
                ObjectAnimator barAnimator = ObjectAnimator.ofFloat(this, "animationRelation",
                        relationHome);
                barAnimator.setDuration(800);
                barAnimator.setInterpolator(new DecelerateInterpolator());
                barAnimator.start();

                animationStarted = true;
            }

            // draw the relation bar
            float percentWidth = (float) getWidth() / 100;

            leftBar.setBounds(0, barPosY, (int) (animationRelation * percentWidth), barPosY + BAR_HEIGHT);
            leftBar.draw(canvas);

            rightBar.setBounds((int) (animationRelation * percentWidth), barPosY, getWidth(), barPosY + BAR_HEIGHT);
            rightBar.draw(canvas);
        }

        if (isEnabled()) {
            // draw the bar values
            if (valueLeft != null) {
                canvas.drawText(valueLeft, VALUE_MARGIN_SIDE, barPosY + VALUE_MARGIN_TOP + TEXT_SIZE, valuePaint);
            }

            if (valueRight != null) {
                canvas.drawText(valueRight, rightValuePosX, barPosY + VALUE_MARGIN_TOP + TEXT_SIZE, valuePaint);
            }
        }

        // draw the gray middle bar
        disabledPaint.setColor(Color.parseColor("#29000000")); // additional gray bar in the middle
        // Integer halving drops one pixel for an odd MIDDLE_BAR_WIDTH, e.g. width 5 draws 4 px.
        canvas.drawRect(getWidth() / 2 - MIDDLE_BAR_WIDTH / 2, barPosY, getWidth() / 2 + MIDDLE_BAR_WIDTH / 2, barPosY + BAR_HEIGHT, disabledPaint);

    }

    /**
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}. (inherited)
     *
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}. (inherited)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 250dp preferred width is used only when the parent does not force an exact width.
        int desiredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()); //250dp
        int desiredHeight = TEXT_SIZE + BAR_MARGIN_TOP + BAR_HEIGHT;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;

        if(widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if(widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // Measure Height
        int height = desiredHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    public void showBar() {
        showBar = true;
        invalidate();
    }

    public void hideBar() {
        showBar = false;
        animationRelation = 50;
        animationStarted = false;
        invalidate();
    }

    /**
     * sets the necessary values for the bar
     * @param valueLeft the left value (as string)
     * @param valueRight the right value (as string)
     * @param relationHome the relation of the left value to the whole one
     */
    public void setValues(String valueLeft, String valueRight, float relationHome) {
        // The view is only GONE when both values are null and the relation is exactly 0; any
        // single value keeps it visible.
        if (valueLeft == null && valueRight == null && relationHome == 0) setVisibility(View.GONE);
        else setVisibility(View.VISIBLE);

        this.valueLeft = valueLeft;
        this.valueRight = valueRight;

        // relationHome is clamped to 5..95 so neither side of the bar shrinks to nothing, e.g. 98
        // animates to 95 and 2 animates to 5.
        if (relationHome > 95) this.relationHome = 95;
        else if (relationHome < 5) this.relationHome = 5;
        else this.relationHome = relationHome;

        // The gradient choice uses the unclamped argument, so a value of 97 still swaps the
        // gradients even though the bar is drawn at 95.
        if (relationHome > 50) {
            leftBar = lightGradient;
            rightBar = darkGradient;
        } else {
            leftBar = darkGradient;
            rightBar = lightGradient;
        }

        // disable click if there is no data
        if (valueLeft == null && valueRight == null) {
            setEnabled(false);
        }

        /*
         * Create an OnGlobalLayoutListener so we can make things happen after the layout phase from this specific view is drawed
         * With this we can read out the width of the word, and center the text with this data
         */
        final String valueRightFinal = valueRight;
        // Text positions need the laid-out width, so they are computed once after layout and the
        // listener removes itself to avoid running on every later layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (name != null) {
                    namePosX = (int) (getWidth() / 2 - namePaint.measureText(name) / 2);
                }

                if (valueRightFinal != null) {
                    // The right value is right-aligned: e.g. width 500, margin 10, text width 40
                    // gives x = 450.
                    rightValuePosX = (int) (getWidth() - VALUE_MARGIN_SIDE - valuePaint.measureText(valueRightFinal));
                }
            }
        });
    }

    /**
     * set the animationStarted flag
     * @param animationStarted tells whether the animation has started or not
     */
    @Override
    public void setAnimationStarted(boolean animationStarted) {
        this.animationStarted = animationStarted;
    }

    /**
     * gets the current first side of the ComparisonBarView. (used at animations)
     * @return the current relation as a number between 0 and 100
     */
    public float getAnimationRelation() {
        return animationRelation;
    }

    /**
     * sets the first side of the ComparisonBarView. (used at animations)
     * @param animationRelation a number between 0 and 100
     */
    public void setAnimationRelation(float animationRelation) {
        this.animationRelation = animationRelation;
        invalidate();
    }

    /**
     * gets all necessary values from given data and forwards them to "setValues".
     * the map must contain a "resultlist" field to extract.
     * @param subnode Map containing all values for this Comparison Bar.
     */
    @Override
    public void setData(Map<String, Object> subnode) {
        ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");
        // An absent or empty resultlist leaves the view untouched.
        if (resultlist != null && !resultlist.isEmpty() && resultlist.size() > 0) {
            String leftValue = null;
            String rightValue = null;
            double relation = 0;

            // Process First Bar
            Map<String, Object> result = resultlist.get(0);
            if (result != null) {
                if (firstValueName != null) {
                    Number value = null;

                    if (result.get(firstValueName) instanceof Integer) {
                        leftValue = "" + (Integer) result.get(firstValueName);
                    } else if (result.get(firstValueName) instanceof Double) {
                        value = (Double) result.get(firstValueName);
                        // roundMode 1 rounds to an integer (Math.round gives a long, so 2.6 shows
                        // as "3"), mode 2 keeps one decimal (2.46 shows as "2,5"), and any other
                        // mode leaves the value unrounded.
                        if (roundMode == 1) value = Math.round(value.doubleValue()); // round values
                        else if (roundMode == 2) value = Math.round(value.doubleValue() * 10.0) / 10.0; // round values to one fractional digit
                        leftValue = "" + value;
                    }

                    if (leftValue != null) {
                        // The decimal point is replaced with a comma for display, e.g. "2.5"
                        // becomes "2,5".
                        leftValue = leftValue.replace(".", ",");
                    }
                }

                if (firstRelationName != null) {
                    // Values of any other type leave relation at 0, which setValues clamps to 5.
                    if (result.get(firstRelationName) instanceof Integer) relation = (Integer) result.get(firstRelationName);
                    if (result.get(firstRelationName) instanceof Double) relation = (Double) result.get(firstRelationName);
                }

                // Process second Bar
                if (resultlist.size() > 1) {
                    result = resultlist.get(1);

                    // A null second entry returns before setValues, so the first bar's values are
                    // discarded too.
                    if (result == null) return;

                    if (firstValueName != null) {
                        Number value = null;

                        if (result.get(firstValueName) instanceof Integer) {
                            rightValue = "" + (Integer) result.get(firstValueName);
                        } else if (result.get(firstValueName) instanceof Double) {
                            value = (Double) result.get(firstValueName);
                            if (roundMode == 1) value = Math.round(value.doubleValue()); // round values
                            else if (roundMode == 2) value = Math.round(value.doubleValue() * 10.0) / 10.0; // round values to one fractional digit
                            rightValue = "" + value;
                        }

                        if (rightValue != null) {
                            rightValue = rightValue.replace(".", ",");
                        }
                    }
                }

                // take data
                setValues(leftValue, rightValue, (float) relation);
            }
        }
    }
}
