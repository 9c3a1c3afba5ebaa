/*
 * Draws one player on a lineup board as a single custom view: a jersey bitmap centered
 * horizontally, the player's number on it, the name beneath, an optional drag or arrow icon left
 * of the jersey, and an optional event icon with its minute to the right. Each constructor calls
 * initView, which loads the shared static sizes from dimension resources before it builds the
 * paints and scales the default jersey, since both need those sizes. Setters such as setName,
 * setNumber, setEvent and setDragIcon work out drawing positions ahead of time, and onDraw reads
 * them. setInfoAlpha fades the name, minute and icons together, and compareTo orders players by
 * event minute.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.spiegel.android.app.sponfussball.R;

public class LineupPlayerView 												extends 
																			View 
																			implements
																			Comparable<LineupPlayerView> {
	
	private Bitmap 															jerseyScaled;
	private Bitmap 															dragIconScaled;
	/**
	 * Holds a freshly decoded bitmap only until its scaled copy exists; it is recycled right
	 * after, so it must never be drawn.
	 */
	private Bitmap 															tempBitmap;
	
	private Paint 															jerseyPaint;
	private Paint 															iconPaint;
	
	private TextPaint														namePaint;
	private TextPaint														minutePaint;
	private TextPaint														boldTextPaint;
	
	private int 															jerseyPosX;
	private int 															namePosX;
	private int 															numberPosX;
	private int 															dragPosX;
	
	/**
	 * Gates drawing of the event icon and minute; setEvent does not set it, so callers must also
	 * call setSpecialEvent(true).
	 */
	private boolean 														specialEvent;
	private boolean 														isHome;
	private boolean															hasGuestColors;
	private String 															name;
	private int 															number;
	private String 															numberString;
	private String															color;
	private String 															position;
	private String 															playerID; 
	
	private int 															minute;
	private String 															minuteString;
	private Bitmap 															eventBitmap;
	private int 															eventPosX;
	private int 															minutePosX;
	
	/**
	 * Logical board position kept apart from the View's own x and y; setX and setY measure
	 * movement against it.
	 */
	private float 															posX;
	private float 															posY;
	private int 															width;
	private int 															height;
	
	private int																infoAlpha;
	
	/**
	 * These sizes are static, so every instance shares them and each new instance rewrites them
	 * from resources in initValues.
	 */
	private static int WIDTH;
	private static int JERSEY_WIDTH; 
	private static int JERSEY_HEIGHT;
	private static int MINUTE_MARGIN_LEFT;
	private static int MINUTE_TEXT_SIZE;
	private static int TEXT_SIZE;
	private static int DRAG_IMAGE_SIZE;
	private static int DRAG_IMAGE_MARGIN_TOP;
	private static int DRAG_IMAGE_MARGIN_RIGHT;
	private static int NUMBER_MARGIN_TOP;
	/**
	 * Written by onLayout of whichever instance was laid out last, then read by setX and setY of
	 * all instances.
	 */
	private static float SCALE_OFFSET_X;
	private static float SCALE_OFFSET_Y;
	
	public LineupPlayerView(Context context) {

		super(context);
		initView(context);
	}
	
	public LineupPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Order matters: initValues must fill the static sizes first, because createPaints uses
	 * TEXT_SIZE and the jersey scaling uses JERSEY_WIDTH and JERSEY_HEIGHT.
	 */
	public void initView(Context context){
		initValues();
		createPaints();
		
		this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_jersey_2x);
		this.jerseyScaled = Bitmap.createScaledBitmap(this.tempBitmap, JERSEY_WIDTH, JERSEY_HEIGHT, true);
		this.tempBitmap.recycle();
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		if(this.jerseyScaled != null && !this.jerseyScaled.isRecycled()) {
			canvas.drawBitmap(this.jerseyScaled, this.jerseyPosX, 0, this.jerseyPaint);
		}
		
		if(this.name != null) {
			// The y argument is the text baseline, so the name sits one text size below the
			// jersey's bottom edge.
			canvas.drawText(this.name, this.namePosX, JERSEY_HEIGHT + TEXT_SIZE, this.namePaint);
		}
		
		// A number of 0 is treated as no number and is not drawn.
		if(this.number != 0) {
			canvas.drawText(this.numberString, this.numberPosX, NUMBER_MARGIN_TOP + TEXT_SIZE, this.boldTextPaint);
		}
		
		if(this.dragIconScaled != null && !this.dragIconScaled.isRecycled()) {
			canvas.drawBitmap(this.dragIconScaled, this.dragPosX, DRAG_IMAGE_MARGIN_TOP, this.iconPaint);
		}
		
		// minuteString is set together with eventBitmap in setEvent, so it is present whenever
		// this branch draws; the minute goes below the icon.
		if(this.specialEvent && this.eventBitmap != null && !this.eventBitmap.isRecycled()) {
			canvas.drawBitmap(this.eventBitmap, this.eventPosX, 0, this.iconPaint);
			canvas.drawText(this.minuteString, this.minutePosX, MINUTE_TEXT_SIZE + this.eventBitmap.getHeight(), this.minutePaint);
		}
	}
	
	private void createPaints(){
		
		this.jerseyPaint = new Paint();
		this.iconPaint = new Paint();
		
		this.namePaint = new TextPaint();
		this.namePaint.setAntiAlias(true);
		this.namePaint.setColor(Color.WHITE);
		this.namePaint.setTextSize(TEXT_SIZE);
		this.namePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
		this.namePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		this.minutePaint = new TextPaint();
		this.minutePaint.setAntiAlias(true);
		this.minutePaint.setColor(Color.parseColor("#aaaaaa"));
		this.minutePaint.setTextSize(MINUTE_TEXT_SIZE);
		this.minutePaint.setTypeface(LayoutManager.INSTANCE.getFontVerdana());
		this.minutePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		this.boldTextPaint = new TextPaint();
		this.boldTextPaint.setAntiAlias(true);
		this.boldTextPaint.setTextSize(TEXT_SIZE);
		this.boldTextPaint.setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
		this.boldTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		// Starts the name, minute and icons fully transparent, so they stay hidden until
		// setInfoAlpha or setAsBackupPlayer raises the alpha; the jersey and number paints are not
		// affected.
		setInfoAlpha(0);
	}
	
	/**
	 * Any null argument leaves the jersey and number color unchanged.
	 */
	public void setColors(String color1, String color2, String kit) {
		
		if(kit == null || color2 == null || color1 == null) {
			return;
		} else if(kit.equals("schwarz")) {
			this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_jersey_black_2x);
			this.jerseyScaled = Bitmap.createScaledBitmap(this.tempBitmap, JERSEY_WIDTH, JERSEY_HEIGHT, true);
			this.tempBitmap.recycle();
		} else if(!kit.equals("weiss")) {
			this.jerseyPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color1), PorterDuff.Mode.SRC_ATOP));
		} 
		// The number color comes from color2 for all three kit cases.
		this.boldTextPaint.setColor(Color.parseColor(color2));
		this.color = kit;
	}
	
	/**
	 * Clears any team tint first and pairs the jersey with a contrasting number: black jersey with
	 * white digits, otherwise white jersey with black digits.
	 */
	public void setGoalKeeper(boolean black) {
		
		this.jerseyPaint.setColorFilter(null);
		
		if(black) {
			this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_jersey_black_2x);
			this.jerseyScaled = Bitmap.createScaledBitmap(this.tempBitmap, JERSEY_WIDTH, JERSEY_HEIGHT, true);
			this.boldTextPaint.setColor(Color.parseColor("#FFFFFF"));
		} else {
			this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_jersey_2x);
			this.jerseyScaled = Bitmap.createScaledBitmap(this.tempBitmap, JERSEY_WIDTH, JERSEY_HEIGHT, true);
			this.boldTextPaint.setColor(Color.parseColor("#000000"));
		}
		this.tempBitmap.recycle();
	}
	
	public void setAsBackupPlayer() {
		
		setInfoAlpha(255);
	}
	
	/**
	 * Besides moving the view, redraws the grandparent when the projected position comes within
	 * SCALE_OFFSET_X of either edge of the parent.
	 */
	public void setX(float posX) {
		
		super.setX(posX);
		
		if(getParent() != null) {
			// Scale change up to 75%
			float xChange = (posX - this.posX) * 1.75f;
			// Example: with width 100, SCALE_OFFSET_X is 37.5; if posX field is 40 and the new x
			// is 38, xChange is -3.5, and 36.5 < 37.5 triggers the redraw.
			if(this.posX + xChange < SCALE_OFFSET_X) {
				((ViewGroup)getParent().getParent()).invalidate();
			} else if(SCALE_OFFSET_X + (this.posX + xChange + this.width) > ((ViewGroup)getParent()).getWidth()) {
				((ViewGroup)getParent().getParent()).invalidate();
			}
		}
	}
	
	public void setY(float posY) {
		
		super.setY(posY);
		
		if(getParent() != null) {
			// Scale change up to 75%
			float yChange = (posY - this.posY) * 1.75f;
			if(this.posY + yChange < SCALE_OFFSET_Y) {
				((ViewGroup)getParent().getParent()).invalidate();
			} else if(SCALE_OFFSET_Y + (this.posY + yChange + this.height) > ((ViewGroup)getParent()).getHeight()) {
				((ViewGroup)getParent().getParent()).invalidate();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs; with JERSEY_HEIGHT 60 and TEXT_SIZE 12 the view is
		// 60 + 18 = 78 pixels tall, leaving room for the name below the jersey.
		setMeasuredDimension(WIDTH, JERSEY_HEIGHT + (int) (1.5f * TEXT_SIZE));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		this.width = getWidth();
		this.height = getHeight();
		
		// Integer halving happens before the float cast, so a width of 101 gives 50 * 0.75 = 37.5.
		SCALE_OFFSET_X = ((float) (this.width / 2)) * 0.75f;
		SCALE_OFFSET_Y = ((float) (this.height / 2)) * 0.75f;
	}
	
	/**
	 * Does not invalidate; the event shows on the next draw, and only once specialEvent is true.
	 */
	public void setEvent(int minute, int resID) {
		
		this.minute = minute;
		this.minuteString = minute + ".";
		this.minutePosX = this.jerseyPosX + JERSEY_WIDTH + MINUTE_MARGIN_LEFT;
		this.eventBitmap = BitmapFactory.decodeResource(getResources(), resID);
		// Centers the icon over the minute text: minutePosX 64, text width 20 and icon width 16
		// give 64 + 10 - 8 = 66.
		this.eventPosX = (int) (this.minutePosX + this.minutePaint.measureText(this.minuteString) / 2 - this.eventBitmap.getWidth() / 2);
	}
	
	public void setDragIcon(boolean isComparison) {
		
		if(isComparison) {
			this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_icondrag_2x);
		} else {
			this.tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tacpos_arrow_2x);
		}
		
		this.dragIconScaled = Bitmap.createScaledBitmap(this.tempBitmap, DRAG_IMAGE_SIZE, DRAG_IMAGE_SIZE, true);
		this.tempBitmap.recycle();
		// Puts the square icon to the left of the jersey, separated by DRAG_IMAGE_MARGIN_RIGHT.
		this.dragPosX = this.jerseyPosX - DRAG_IMAGE_SIZE - DRAG_IMAGE_MARGIN_RIGHT;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * A null name is ignored and the previous name stays.
	 */
	public void setName(String name) {
		
		if(name != null) {
			
			this.name = name;
			
			// Abbreviates only when the full name is wider than the view and has a space; the
			// result can still be wider than WIDTH.
			if(this.namePaint.measureText(name) > WIDTH && name.contains(" ")) {
				
				String prename = name.substring(0, name.indexOf(" "));
				String surname = name.substring(name.indexOf(" "));
				// The surname keeps its leading space, so "Anna Maria Beispiel" becomes "A. Maria
				// Beispiel".
				name = prename.substring(0, 1) + "." + surname;
			}
			
			this.name = name;
			// Centers the possibly shortened text within WIDTH.
			this.namePosX = (int) (WIDTH / 2 - this.namePaint.measureText(name) / 2);
		}
	}
	
	public int getNumber() {
		return this.number;
	}
	
    public void setNumber(int number) {
    	
    	this.number = number;
    	this.numberString = "" + number;
		// Measured with the bold number paint so the digits center on the jersey.
		this.numberPosX = (int) (WIDTH / 2 - this.boldTextPaint.measureText("" + number) / 2);
    }
    
    public String getPlayerID() {
		return this.playerID;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getPosition() {
		return this.position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
	public int getMinute() {
		return this.minute;
	}

    public String getColor() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isSpecialEvent() {
		return this.specialEvent;
	}

	public void setSpecialEvent(boolean isEvent) {
		this.specialEvent = isEvent;
	}
	
	public boolean isHome() {
		return this.isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}
	
	public boolean hasGuestColors() {
		return this.hasGuestColors;
	}

	public void setHasGuestColors(boolean hasGuestColors) {
		this.hasGuestColors = hasGuestColors;
	}

	public float getPosX() {
		return this.posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return this.posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}
    
	public void initValues(){
		
		Resources res = getResources();
		WIDTH = (int) res.getDimension(R.dimen.lineup_player_view_width);
		JERSEY_WIDTH = (int) res.getDimension(R.dimen.lineup_player_jersey_width);
		JERSEY_HEIGHT = (int) res.getDimension(R.dimen.lineup_player_jersey_height);
		TEXT_SIZE = (int) res.getDimension(R.dimen.lineup_player_text_size);
		MINUTE_TEXT_SIZE = (int) res.getDimension(R.dimen.lineup_player_minute_text_size);
		MINUTE_MARGIN_LEFT = (int) res.getDimension(R.dimen.lineup_player_minute_margin_left);
		NUMBER_MARGIN_TOP = (int) res.getDimension(R.dimen.lineup_player_number_margin_top);
		DRAG_IMAGE_SIZE = (int) res.getDimension(R.dimen.lineup_player_drag_image_size);
		DRAG_IMAGE_MARGIN_TOP = (int) res.getDimension(R.dimen.lineup_player_drag_image_margin_top);
		DRAG_IMAGE_MARGIN_RIGHT = (int) res.getDimension(R.dimen.lineup_player_drag_image_margin_right);
		
		// Centers the jersey: WIDTH 80 and JERSEY_WIDTH 40 give 20.
		this.jerseyPosX = WIDTH / 2 - JERSEY_WIDTH / 2;
	}

	/**
	 * Sorts ascending by event minute; players with equal minutes compare as equal.
	 */
	@Override
	public int compareTo(LineupPlayerView another) {
		
		if(this.minute > another.getMinute()) {
			return 1;
		} else if(this.minute < another.getMinute()) {
			return -1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Applies to the drag and event icons, the name and the minute, but not the jersey or number;
	 * 0 hides them and 255 shows them fully.
	 */
	public void setInfoAlpha(int showInfoAlpha) {
		this.infoAlpha = showInfoAlpha;
		
		this.iconPaint.setAlpha(showInfoAlpha);
		this.namePaint.setAlpha(showInfoAlpha);
		this.minutePaint.setAlpha(showInfoAlpha);
		
		invalidate();
	}
	
	public int getInfoAlpha() {
		return this.infoAlpha;
	}
}
