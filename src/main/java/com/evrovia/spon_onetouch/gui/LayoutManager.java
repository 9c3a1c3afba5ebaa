package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.evrovia.spon_onetouch.SPONApplication;

/**
 * Sizes and fonts that depend on the display, read from the application context the first time
 * the instance is used. Level 2 is laid out for a 320 dp wide screen and scaled to the real width.
 * The honeycomb has three columns of flat-topped hexagons: topcenter and bottomcenter in the
 * middle, and the side columns half a hexagon higher, so that topleft and bottomleft (and topright
 * and bottomright) touch topcenter.
 */
public enum LayoutManager {
	/**
	 * Built on first access, which needs SPONApplication's context to be available by then.
	 */
	INSTANCE;

	private static final float REFERENCE_WIDTH_DP = 320f;
	/** Face textures are laid out for this width; getTextureScale is relative to it. */
	private static final int TEXTURE_REFERENCE_WIDTH = 512;

	private final Context context;
	private final float density;
	private final int displayWidth;
	private final int displayHeight;
	private final float scale;
	private final int textureWidth;
	/**
	 * Starts false. setNPOT only ever sets it true.
	 */
	private boolean npot = false;

	private final int hexagonBaseWidth;
	private final int hexagonHeight;
	private final int hexagonGap;

	private Typeface fontVerdana;
	private Typeface fontVerdanaBold;
	private Typeface fontVerdanaItalic;
	private Typeface fontTradeGothicBold;

	LayoutManager() {
		context = SPONApplication.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		// Min and max make every size the same in either orientation; the width is the short side.
		displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		// For example, 1080 px at density 3 is 360 dp, which gives a scale of 1.125. A 320 dp
		// screen gives 1.
		scale = displayWidth / (REFERENCE_WIDTH_DP * density);
		// 720 px or more on the short side gives 512, otherwise 256. Both are powers of two.
		textureWidth = displayWidth >= 720 ? TEXTURE_REFERENCE_WIDTH : TEXTURE_REFERENCE_WIDTH / 2;

		// 290 of 320 dp. At 1080 px, density 3 and scale 1.125: width 978 (978.75 truncated),
		// height 978 × 1.3 = 1271, gap 33.
		hexagonBaseWidth = (int) (290 * density * scale);
		hexagonHeight = (int) (hexagonBaseWidth * 1.3f);
		hexagonGap = (int) (10 * density * scale);
	}

	public float getDensity() {
		return density;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	/** Height to width of the display. */
	public float getDisplayRatio() {
		return (float) displayHeight / displayWidth;
	}

	/** Width and height of a face texture as a view, in pixels. */
	public int getTextureWidth() {
		return textureWidth;
	}

	/** Edge of a face texture as uploaded to GL: a power of two. */
	public int getLevel1TextureSize() {
		return textureWidth;
	}

	public float getTextureScale() {
		// 1.0 for 512-pixel textures, 0.5 for 256.
		return (float) textureWidth / TEXTURE_REFERENCE_WIDTH;
	}

	/** Whether GL takes textures whose sides are not powers of two. */
	public boolean getNPOT() {
		return npot;
	}

	public void setNPOT() {
		npot = true;
	}

	/** The paint of a headline on a face texture, for hyphenating it to the face's width. */
	public Paint getHeadlineHyphenationPaint() {
		// A new paint on each call. The text size is 40 px at 512 and 20 px at 256.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(getFontVerdanaBold());
		paint.setTextSize(40 * getTextureScale());
		return paint;
	}

	public synchronized Typeface getFontVerdana() {
		// Loaded from assets only on first use. Synchronized so two threads never both create it;
		// the same holds for the other fonts.
		if (fontVerdana == null) {
			fontVerdana = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
		}
		return fontVerdana;
	}

	public synchronized Typeface getFontVerdanaBold() {
		if (fontVerdanaBold == null) {
			fontVerdanaBold = Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf");
		}
		return fontVerdanaBold;
	}

	public synchronized Typeface getFontVerdanaItalic() {
		if (fontVerdanaItalic == null) {
			fontVerdanaItalic = Typeface.createFromAsset(context.getAssets(), "fonts/verdanai.ttf");
		}
		return fontVerdanaItalic;
	}

	public synchronized Typeface getFontTradeGothicBold() {
		if (fontTradeGothicBold == null) {
			fontTradeGothicBold = Typeface.createFromAsset(context.getAssets(), "fonts/tradegothicbold.ttf");
		}
		return fontTradeGothicBold;
	}

	/** Level 2 scale: the display width against a 320 dp screen. */
	public float getScale() {
		return scale;
	}

	public int getHexagonBaseWidth() {
		return hexagonBaseWidth;
	}

	public int getHexagonHeight() {
		return hexagonHeight;
	}

	public int getHexagonGap() {
		return hexagonGap;
	}

	public int getSideButtonWidth() {
		return (int) (24 * density * scale);
	}

	public int getSideButtonHeight() {
		return (int) (48 * density * scale);
	}

	public int getSideButtonBottomWidth() {
		return (int) (64 * density * scale);
	}

	public int getLongPressWidth() {
		return (int) (80 * density * scale);
	}

	public int getLongPressHeight() {
		return (int) (80 * density * scale);
	}

	// Hexagon positions (top left corners) in the honeycomb. The middle column starts one column
	// step from the left and half a row step from the top.

	private int columnStep() {
		// Flat-topped hexagons overlap a quarter width from column to column. At 978 and a gap of
		// 33: 733 + 33 = 766.
		return hexagonBaseWidth * 3 / 4 + hexagonGap;
	}

	private int halfRowStep() {
		// (1271 + 33) / 2 = 652. The centre column sits this much lower than the sides.
		return (hexagonHeight + hexagonGap) / 2;
	}

	public int getPosXHexagonTopLeft() {
		return 0;
	}

	public int getPosYHexagonTopLeft() {
		return 0;
	}

	public int getPosXHexagonTopCenter() {
		return columnStep();
	}

	public int getPosYHexagonTopCenter() {
		return halfRowStep();
	}

	public int getPosXHexagonTopRight() {
		return 2 * columnStep();
	}

	public int getPosYHexagonTopRight() {
		return 0;
	}

	public int getPosXHexagonBottomLeft() {
		return 0;
	}

	public int getPosYHexagonBottomLeft() {
		return 2 * halfRowStep();
	}

	public int getPosXHexagonBottomCenter() {
		return columnStep();
	}

	public int getPosYHexagonBottomCenter() {
		// One half step below bottomleft: 3 × 652 = 1956 in the example.
		return 3 * halfRowStep();
	}

	public int getPosXHexagonBottomRight() {
		return 2 * columnStep();
	}

	public int getPosYHexagonBottomRight() {
		return 2 * halfRowStep();
	}
}
