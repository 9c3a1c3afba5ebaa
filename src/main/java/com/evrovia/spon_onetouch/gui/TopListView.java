/*
 * Builds a vertical ranked list of statistics rows, each a TopListBarView, from a map with a
 * "resultlist" of row maps. setData reads each row through key names taken from XML attributes (or
 * fixed keys in card mode), formats the numbers with decimalPlaces or roundMode, and hands the
 * result to addEntry or addCardEntry. Those methods append a bar, alternate its shading and apply
 * the shared style field. setStyle pushes a new style to every bar already added, so one late row
 * can restyle the whole list. showBar reveals the bars in order, 150 ms apart, from a background
 * thread that posts to the UI thread.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrovia.spon_onetouch.SPONApplication;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Map;

public class TopListView extends LinearLayout implements StatisticsCardContainer.AnimatedBarView,
		StatisticsCardContainer.Level3StatisticsView {

	/**
	 * milliseconds between start of animation of two entries
	 */
	private static final int TIME_BETWEEN_ANIMATION = 150;
	/**
	 * Kept so that bars can be created later and so that showBar can cast it to Activity to reach
	 * the UI thread.
	 */
	private Context context;
	/**
	 * Flips after every added row, so the first row gets false, the second true, and so on.
	 */
	private boolean even;
	/**
	 * Holds the bars in insertion order and mirrors the child views; setStyle, showBar, hideBars
	 * and setAnimationStarted all walk it.
	 */
	private ArrayList<TopListBarView> entries;
	/**
	 * Also read by getDefaultParams, so a style must be set before a bar's layout params are
	 * built.
	 */
	private TopListBarView.BarStyle style = TopListBarView.BarStyle.FULL_WIDTH;

	/**
	 * The value, relation and name fields hold map keys, not values; when one is null, setData
	 * skips that column.
	 */
	private String firstValueName;
	private String firstRelationName;
	private String secondValueName;
	private String secondRelationName;
	private String firstNameValue;
	private String lastNameValue;
	private String teamnameValue;
	private String positionValue;
	private String totalValueName;

	/**
	 * 0 = no rounding to integer, 1 = round to integer, 2 = standard with 1
	 * decimal place
	 */
	private int roundMode;

	/**
	 * When true, setData ignores the configured key names and reads fixed card keys instead.
	 */
	private boolean isCardMode;

	public TopListView(Context context) {
		super(context);
		initView(context);
	}

	public TopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		// The numeric arguments are indices into the Level3Statistics styleable. An absent
		// attribute gives null from getString, the default 0 from getInt and false from
		// getBoolean.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Level3Statistics, 0, 0);
		this.firstValueName = typedArray.getString(1);
		this.firstRelationName = typedArray.getString(8);
		this.secondValueName = typedArray.getString(5);
		this.secondRelationName = typedArray.getString(9);
		this.firstNameValue = typedArray.getString(2);
		this.lastNameValue = typedArray.getString(3);
		this.teamnameValue = typedArray.getString(4);
		this.positionValue = typedArray.getString(11);
		this.totalValueName = typedArray.getString(10);
		this.roundMode = typedArray.getInt(13, 0);
		this.isCardMode = typedArray.getBoolean(15, false);
	}

	public TopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		entries = new ArrayList<TopListBarView>();
	}

	/**
	 * Adds a single-value row using the current style, which may be FULL_WIDTH or HALF_WIDTH.
	 */
	public void addEntry(String firstname, String lastname, String playerid, String position, String playerposition,
			String teamname, String teamid, String value, float relation, String total) {
		TopListBarView bar = new TopListBarView(context);
		bar.setData(firstname, lastname, playerid, position, playerposition, teamname, teamid, value, relation, total);
		bar.setLayoutParams(getDefaultParams());
		bar.setEven(even);
		bar.setStyle(style);
		// Toggled after use, so the next row gets the opposite shading.
		even = !even;
		addView(bar);
		entries.add(bar);
	}

	public void addEntry(String firstname, String lastname, String playerid, String position, String playerposition,
			String teamname, String teamid, String firstValue, float firstRelation, String secondValue,
			float secondRelation, String total) {
		// Set before the bar is created, so getDefaultParams, the new bar and every earlier bar
		// all use TWO_VALUES.
		this.setStyle(TopListBarView.BarStyle.TWO_VALUES);
		TopListBarView bar = new TopListBarView(context);
		bar.setData(firstname, lastname, playerid, position, playerposition, teamname, teamid, firstValue,
				firstRelation, secondValue, secondRelation, total);
		bar.setLayoutParams(getDefaultParams());
		bar.setEven(even);
		bar.setStyle(style);
		even = !even;
		addView(bar);
		entries.add(bar);
	}

	public void addCardEntry(String firstname, String lastname, String position, String teamname, String total,
			String yellow, String yellowred, String red) {
		// Must run before getDefaultParams so that card rows get the halved bottom margin.
		this.setStyle(TopListBarView.BarStyle.CARDS);
		TopListBarView bar = new TopListBarView(context);
		bar.setData(firstname, lastname, position, teamname, total, yellow, yellowred, red);
		bar.setLayoutParams(getDefaultParams());
		bar.setEven(even);
		bar.setStyle(style);
		even = !even;
		addView(bar);
		entries.add(bar);
	}

	/**
	 * A null style is ignored. Otherwise the new style is applied to existing bars as well as to
	 * bars added later.
	 */
	public void setStyle(TopListBarView.BarStyle style) {
		if (style != null) {
			this.style = style;
			for (TopListBarView bar : entries) {
				bar.setStyle(style);
			}
		}
	}

	@Override
	public void showBar() {
		if (this.style == TopListBarView.BarStyle.CARDS) {
			for (TopListBarView bar : entries) {
				bar.showBar();
			}
		} else {
			// show animation on separate thread and sync with ui thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each bar waits 150 ms before it is shown, so bar n appears about n×150 ms
					// after the call; with 4 rows the last one shows at about 600 ms.
					for (final TopListBarView bar : entries) {
						try {
							Thread.sleep(TIME_BETWEEN_ANIMATION);
						} catch (InterruptedException e) {
							// An interruption only cuts the current wait short. The loop goes on
							// and the bar is shown at once.
							if (!SPONApplication.isReleaseVersion()) {
								e.printStackTrace();
							}
						}
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bar.showBar();
							}
						});
					}
				}
			}).start();
		}
	}

	public void hideBars() {
		for (TopListBarView bar : entries) {
			bar.hideBar();
		}
	}

	public LinearLayout.LayoutParams getDefaultParams() {
		// Integer division for cards: for example, a 10 px margin gives 5 px for card rows and 10
		// px for other rows.
		int elementMargin = (int) getResources().getDimension(R.dimen.top_list_element_margin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (this.style == TopListBarView.BarStyle.CARDS) {
			params.bottomMargin = elementMargin / 2;
		} else {
			params.bottomMargin = elementMargin;
		}
		return params;
	}

	@Override
	public void setAnimationStarted(boolean started) {
		for (TopListBarView bar : entries) {
			bar.setAnimationStarted(started);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setData(Map<String, Object> subnode) {
		if (this.isCardMode == false) {

			// -1 means "use roundMode". A "decimalPlaces" value, when present, must be an Integer
			// or the cast throws.
			int decimalPlaces = -1;
			if (subnode.containsKey("decimalPlaces")) {
				decimalPlaces = (Integer) subnode.get("decimalPlaces");
			}

			ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");

			// Rows are appended to any already present; earlier entries are not removed.
			if (resultlist != null && !resultlist.isEmpty()) {
				// Holds the previous row's formatted first value, used to detect ties.
				String lastValue = null;
				for (Map<String, Object> result : resultlist) {
					String playerid = null;
					String teamid = null;
					String playerposition = null;
					if (result.containsKey("playerid") && result.get("playerid") != null) {
						playerid = (String) result.get("playerid");
					}
					if (result.containsKey("teamid") && result.get("teamid") != null) {
						teamid = (String) result.get("teamid");
					}

					if (result.containsKey("playerposition") && result.get("playerposition") != null) {
						playerposition = (String) result.get("playerposition");
					}

					String firstname = null;
					String lastname = null;
					String teamname = null;
					int position = 0;
					String total = null;

					String firstValue = null;
					String secondValue = null;
					double firstRelation = 0, secondRelation = 0;

					if (this.firstNameValue != null) {
						firstname = (String) result.get(this.firstNameValue);
					}
					if (this.lastNameValue != null) {
						lastname = (String) result.get(this.lastNameValue);
					}
					if (this.teamnameValue != null) {
						teamname = (String) result.get(this.teamnameValue);
					}
					// The position value must be an Integer; a missing or null value leaves 0,
					// which means no rank label.
					if (this.positionValue != null && result.get(positionValue) != null) {
						position = (Integer) result.get(this.positionValue);
					}

					if (this.firstValueName != null) {
						if (result.get(this.firstValueName) instanceof Integer) {
							firstValue = "" + ((Integer) result.get(this.firstValueName));
						} else if (result.get(this.firstValueName) instanceof Double) {
							Number number = (Double) result.get(this.firstValueName);
							// With roundMode 1, 3.14159 becomes the long 3. With roundMode 2, it
							// becomes round(31.4159)=31, divided by 10, giving 3.1. With roundMode
							// 0 it stays unchanged.
							if (decimalPlaces == -1) {
								if (this.roundMode == 1) {
									number = Math.round((double) number);
								} else if (this.roundMode == 2) {
									double tmp = (Double) number;
									number = ((double) Math.round((tmp * 10))) / 10;
								}
							} else {
								// For example, decimalPlaces 2 gives factor 100, so 3.14159
								// becomes round(314.159)=314, divided by 100, giving 3.14. The
								// long divided by a double yields a Double.
								double factor = Math.pow(10, decimalPlaces);
								if (decimalPlaces == 0) {
									number = Math.round((double) number);
								} else {
									double tmp = (Double) number;
									number = Math.round(tmp * factor) / factor;
								}
							}
							// A whole Double is turned into a Long so that it prints without a
							// fraction, e.g. 4.0 prints as "4".
							if (number instanceof Double) {
								if ((double) number % 1 == 0) {
									number = Math.round((double) number);
								}
							}
							firstValue = "" + number;
						}
						// firstValue stays null when the value is neither Integer nor Double, and
						// then the row keeps its rank.
						if (firstValue != null && firstValue.equals(lastValue)) {
							// A tie with the row above hides this row's rank. For example, values
							// "12" and "12" show a rank only on the first of the two rows.
							position = 0;
						}
					}

					// Assigned even when null, so a row without a first value ends a run of ties.
					lastValue = firstValue;

					if (this.firstRelationName != null) {
						if (result.get(this.firstRelationName) instanceof Integer) {
							firstRelation = ((Integer) result.get(this.firstRelationName)).intValue();
						}
						if (result.get(this.firstRelationName) instanceof Double) {
							firstRelation = (Double) result.get(this.firstRelationName);
						}
						// use style with only half the width
						if (firstRelation <= 55.0) {
							// firstRelation defaults to 0, so a missing relation also picks
							// HALF_WIDTH. Once chosen, later rows do not switch back to
							// FULL_WIDTH.
							this.setStyle(TopListBarView.BarStyle.HALF_WIDTH);
						}
					}

					if (this.secondValueName != null) {
						if (result.get(this.secondValueName) instanceof Integer) {
							secondValue = "" + ((Integer) result.get(this.secondValueName));
						} else if (result.get(this.secondValueName) instanceof Double) {
							Number number = (Double) result.get(this.secondValueName);
							if (decimalPlaces == -1) {
								if (this.roundMode == 1) {
									number = Math.round((double) number);
								} else if (this.roundMode == 2) {
									double tmp = (Double) number;
									number = ((double) Math.round((tmp * 10))) / 10;
								}
							} else {
								double factor = Math.pow(10, decimalPlaces);
								if (decimalPlaces == 0) {
									number = Math.round((double) number);
								} else {
									double tmp = (Double) number;
									number = Math.round(tmp * factor) / factor;
								}
							}
							// Unlike the first value, whole doubles are not collapsed here: 4.0
							// with roundMode 2 prints as "4.0".
							secondValue = "" + number;
						}
					}

					if (this.secondRelationName != null) {
						if (result.get(this.secondRelationName) instanceof Integer) {
							secondRelation = ((Integer) result.get(this.secondRelationName)).intValue();
						}
						if (result.get(this.secondRelationName) instanceof Double) {
							secondRelation = (Double) result.get(this.secondRelationName);
						}
					}

					if (this.totalValueName != null) {
						if (result.get(this.totalValueName) instanceof Integer) {
							total = "" + ((Integer) result.get(this.totalValueName));
						} else if (result.get(this.totalValueName) instanceof Double) {
							// A Double total is printed unrounded, e.g. "7.5".
							total = "" + ((Double) result.get(this.totalValueName));
						}
					}

					String positionString = null;
					if (position != 0) {
						// The rank gets a trailing dot, e.g. 3 becomes "3.".
						positionString = position + ".";
					}

					// A two-value row needs both second keys to be configured; otherwise the row
					// falls back to the single-value form.
					if (this.secondRelationName != null && this.secondValueName != null) {
						addEntry(firstname, lastname, playerid, positionString, playerposition, teamname, teamid,
								firstValue, (float) firstRelation, secondValue, (float) secondRelation, total);
						// Restores TWO_VALUES after the relation check above may have switched
						// every bar to HALF_WIDTH in this iteration.
						this.setStyle(TopListBarView.BarStyle.TWO_VALUES);
					} else {
						addEntry(firstname, lastname, playerid, positionString, playerposition, teamname, teamid,
								firstValue, (float) firstRelation, total);
					}
				}
			}
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");
			if (resultlist != null && !resultlist.isEmpty()) {
				for (Map<String, Object> result : resultlist) {
					String total = null;
					int position = 0;
					String firstname = (String) result.get("firstname");
					String lastname = (String) result.get("lastname");
					String teamname = (String) result.get("teamname");
					if (result.get("score") instanceof Integer) {
						total = "" + ((Integer) result.get("score"));
					} else if (result.get("score") instanceof Double) {
						total = "" + ((Double) result.get("score"));
					}
					if (result.get("position") instanceof Integer) {
						position = (Integer) result.get("position");
					}
					// Card counts are cast to Integer, so any other numeric type throws a
					// ClassCastException.
					String yellow = "" + ((Integer) result.get("yellowcards"));
					String yellowred = "" + ((Integer) result.get("yellowredcards"));
					String red = "" + ((Integer) result.get("redcards"));

					String positionString = null;
					if (position != 0) {
						// Card ranks carry no trailing dot, e.g. "3".
						positionString = "" + position;
					}

					addCardEntry(firstname, lastname, positionString, teamname, total, yellow, yellowred, red);
				}
			}
		}
	}
}
