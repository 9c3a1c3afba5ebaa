package com.evrovia.spon_onetouch.homeball.textures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.StaticValues;

/**
 * Base of the face textures of the ball. A subclass lays out the content of face ID in this
 * view, at the texture width and scaled from the 512 px the layouts are made for; getBitmap draws
 * it off screen. Face backgrounds are drawables named after the face's shape ("sechseck",
 * "fuenfeck_spitzeoben", "fuenfeck_spitzeunten") and the league's colour.
 */
public class TextureGenerator extends FrameLayout {

	/**
	 * Read once at construction. At scale 0.5, 24 px text becomes 12 px.
	 */
	protected float scaleFactor = LayoutManager.INSTANCE.getTextureScale();
	protected boolean singleFlag;
	/**
	 * Indexed by ID, so ID must be a valid index into this array.
	 */
	protected String[] shape = StaticValues.INSTANCE.getWabeShape();
	private final int ID;

	public TextureGenerator(Context context, AttributeSet attrs, int ID, boolean single) {
		super(context, attrs);
		this.ID = ID;
		this.singleFlag = single;
	}

	public String getShape() {
		return shape[ID];
	}

	/**
	 * Scales text sizes made for a 512 px texture to the texture width: a text view's own, or those
	 * of all text views in a group.
	 */
	public static void applyScaleFaktor(View view) {
		if (view instanceof TextView) {
			TextView txtView = (TextView) view;
			// This multiplies the current size, so scaling a view twice shrinks it twice. Apply it
			// once per view.
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() * LayoutManager.INSTANCE.getTextureScale());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyScaleFaktor(group.getChildAt(i));
			}
		}
	}

	/** The name of the face background drawable in the given colour. */
	public String setWabeBackground(String colour) {
		// For example, "wabe_sechseck_" followed by the colour.
		return "wabe_" + getShape() + "_" + colour;
	}

	/** The name of the mask that a table on a pentagon face is drawn through. */
	public String getTableWabeBackground(String colour) {
		return "wabe_maske_" + getShape() + "_" + colour;
	}

	/** The name of the background of a face without content. */
	public static String getWabeBackgroundEmpty(int ID) {
		return "wabe_" + StaticValues.INSTANCE.getWabeShape(ID) + "_leer";
	}

	/** The image cut to the face's shape, at the texture width. */
	public Bitmap wabifyBitmap(Bitmap bitmap) {
		int width = LayoutManager.INSTANCE.getTextureWidth();
		return cut(bitmap, new Rect(0, 0, width, width), width);
	}

	/** The image cut to the face's shape, for the upper part of an article face. */
	public Bitmap wabifyBitmapForArticle(Bitmap bitmap) {
		int width = LayoutManager.INSTANCE.getTextureWidth();
		// Keeps the aspect ratio: an 800×600 image at width 512 becomes 512×384. max(1, …) avoids
		// dividing by zero for a zero-width image.
		int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
		return cut(bitmap, new Rect(0, 0, width, height), width);
	}

	private Bitmap cut(Bitmap bitmap, Rect destination, int size) {
		Bitmap result = Bitmap.createBitmap(destination.width(), destination.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The outline goes down first. SRC_IN then keeps image pixels only where the outline was
		// drawn. The outline fills a width×width square from the top, so a shorter article image
		// loses its lower corners.
		canvas.drawPath(outline(size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, destination, paint);
		return result;
	}

	/** The face's outline in a square of the given size. */
	private Path outline(int size) {
		Path path = new Path();
		// Shape names containing "fuenfeck" give five corners, all others six. "spitzeunten"
		// starts at +π/2, which is the bottom since y grows downwards, so the point faces down.
		int corners = getShape().contains("fuenfeck") ? 5 : 6;
		double start = getShape().contains("spitzeunten") ? Math.PI / 2 : -Math.PI / 2;
		for (int i = 0; i < corners; i++) {
			double angle = start + i * 2 * Math.PI / corners;
			// Corners lie on the circle inscribed in the square. Size 512 at -π/2 gives (256, 0).
			float x = (float) (size / 2 + Math.cos(angle) * size / 2);
			float y = (float) (size / 2 + Math.sin(angle) * size / 2);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	/** The header name of a continent, such as "CHAMPIONS LEAGUE". */
	public String getCutLeague(String continentId) {
		// valueOf throws for an id that is not a ContinentType name, and for null.
		return ContinentType.valueOf(continentId).getHeaderName();
	}

	public int getLeagueLogo(String continentId) {
		return ContinentType.valueOf(continentId).getIconResId();
	}

	/** A paint with the text view's size in Verdana, bold or regular. */
	public Paint getPaint(TextView view, boolean bold) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		Typeface typeface = bold ? LayoutManager.INSTANCE.getFontVerdanaBold() : LayoutManager.INSTANCE.getFontVerdana();
		paint.setTypeface(typeface);
		// The view's size in pixels, used as it is, without the texture scale applied again.
		paint.setTextSize(view.getTextSize());
		return paint;
	}

	/** The number of lines the text takes when its words are wrapped at the width. */
	public int lineCount(String text, int width, Paint paint) {
		int lines = 0;
		String line = "";
		// Greedy wrapping. Blank text gives 0 lines.
		for (String word : text.trim().split("\\s+")) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			// The first word of a line is always taken, so a word wider than width gets a line to
			// itself and is not split.
			if (!line.isEmpty() && paint.measureText(candidate) > width) {
				lines++;
				line = word;
			} else {
				line = candidate;
			}
		}
		return line.isEmpty() ? lines : lines + 1;
	}

	/** Lays this view out as a square of the texture width and draws it into a bitmap. */
	public Bitmap getBitmap() {
		int width = LayoutManager.INSTANCE.getTextureWidth();
		int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// The view is not attached to a window, so it must be measured and laid out by hand before
		// draw, or it would be drawn at zero size.
		measure(spec, spec);
		layout(0, 0, width, width);
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
