package com.evrovia.spon_onetouch.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.dialogs.TutorialLineupComparisonDialog;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.events.SectionChangeEvent;
import com.evrovia.spon_onetouch.events.SubsectionChangeEvent;
import com.evrovia.spon_onetouch.fragments.LineupFragment;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnSectionChangeListener;
import com.evrovia.spon_onetouch.listeners.OnSubsectionChangeListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main ViewGroup for navigation cards support. Reponsible for:
 * <ul>
 * <li>The cards navigation itself (via touch gestures and fling actions).
 * <li>Adding new cards (handled internally as {@link SectionScrollView ScrollViews}).
 * <li>Adding new subsection cards, which are incorporated as {@link CardView CardViews}.
 * <li>Section style changes for navigation cards (effect on second card while the first card is
 *     covering most of the screen, lessened effect for more background cards).
 * <li>Listener support for {@link OnSectionChangeListener section} and
 * {@link OnSubsectionChangeListener subsection} changes.
 */
public class CardsView extends RelativeLayout implements View.OnTouchListener, SharingInfoProvider {

	/** Width of a navigation fold (first card background layer). */
	private static int FOLD_WIDTH;
	/** Decreased width of a small navigation fold (last card background layer and more). */
	private static int LESSER_FOLD_WIDTH;
	/** Difference between {@link #FOLD_WIDTH} and {@link #LESSER_FOLD_WIDTH}. */
	private static int FOLD_DISTANCE_WIDTH;
	/** Right border width of cards. */
	private static int RIGHT_BORDER_WIDTH;
	/** Left border width of cards. */
	private static int LEFT_BORDER_WIDTH;
	/**
	 * Width of the lesser left border stripes.
	 * See {@link #LEFT_BORDER_WIDTH}. 
	 */
	private static int LEFT_LESSER_BORDER_WIDTH;
	/** Minimum distance in pixels for a gesture to be seen as fling. */
	private static int FLING_MIN_DISTANCE;
	/** Bottom margin for the next subsection's {@link HeadlineNextView}. */
	private static int HEADLINE_NEXT_MARGIN_BOTTOM;
	/** Threadshold value for touch coordinates difference.
	 *  Used to discriminate between a simple click (threshold not exceeded) and a scroll. */
	private static float CLICK_THRESHOLD;
	/**
	 * Enumeration of two possible touch states.
	 */
	private enum TouchState {
		/** No finger is pressing on the screen. The touch event is over. */
		UP,
		/** A finger is pressing on the screen. A touch or scroll event is in progress. */
		DOWN
	};
	/** Field that holds current touch state (available values: see {@link TouchState TouchStates}). */
	private TouchState touchState;
	/**
	 * Enumeration of three possible scroll states.
	 */
	private enum ScrollState {
		/** No scrolling is happening - either no scrolling yet or no scrolling next. */
		NONE,
		/** Horizontal scrolling (switching between sections) is happening. */
		HORIZONTAL,
		/** Vertical scrolling (switching between subsections) is happening. */
		VERTICAL
	}
	/** Field that holds current scroll state (available values: see {@link ScrollState ScrollStates}). */
	private ScrollState scrollState;
	/** Whether hardware layers are activated (performance optimization during
	 * animations or motions). */
	private boolean isHardwareLayer;
	/** Set when a scroll snaps back to the current subsection, so that its
	 * content is not animated again. */
	private boolean isScrollToSameSection;
	/** Determines the minimum velocity with which a fling action can be performed
	 * (dependent on screen's density). */
	private int flingThresholdVelocity;
	/** X coordinate value at the beginning of an event. */
	private float firstX;
	/** Y coordinate value at the beginning of an event. */
	private float firstY;
	/** Current X coordinate. */
	private float currX;
	/** Previous X coordinate when scrolling. */
	private float lastX;
	/** Current Y coordinate. */
	private float currY;
	/** Previous Y coordinate when scrolling. */
	private float lastY;
	/** X coordinate difference between the start of the touch and the current position. */
	private float totalDiffX;
	/** Y coordinate difference between the start of the touch and the current position. */
	private float totalDiffY;
	/** Stores the X coordinate difference produced by a fold transformation. */
	private float foldDiffX;
	/** Currently focused section when scrolling. */
	private SectionContainer layCurr;
	/** Previous section when scrolling. */
	private SectionContainer layPrev;
	/** X translation of previous section when scrolling for the first time. */
	private float layPrevTranslationXOld;
	/** Swipe distance after which the topic of the card further back is shown. */
	private int TOPIC_SHOW_THRESHOLD;
	/** Section after which no further forward swiping is allowed (-1 for none). */
	private int lockAfterSection;
	/** The screen's width. */
	private int screenWidth;
	/** The screen's height. */
	private int screenHeight;
	/** The screen's density. */
	private float scale;
	/** Collection of {@link ScrollView ScrollViews}.
	 *  Each ScrollView represents a specific section.
	 *  The contents of one ScrollView consist of multiple card subsections. */
	public List<ScrollView> sections;
	/** Collection of {@link SectionContainer SectionContainers} (base section containers). */
	private List<SectionContainer> containers;
	
	//#########
	/** View id assigned to the interstitial ad content. */
	private static int AD_VIEW_ID = 748291;
	/** Number of normal-width folds shown behind the top card. */
	private static final int FOLD_AMOUNT = 3;
	/** Size of all subsection containers. */
	private int containersSize;
	/** Widths of the section containers, indexed by section. */
	private List<Integer> containerWidths;
	/** Scale increments per pixel of horizontal movement for the first background card,
	 * the next background cards and the lesser background cards. */
	private float firstScaleIncrement, normalScaleIncrement, lesserScaleIncrement;
	/** Default scale of the second card and scale steps for further background cards.
	 *  Do not confuse with {@link CardsView#firstScaleIncrement}. 
	 */
	private static final float SCALE_DEFAULT = 0.993f, SCALE_STEP = 0.003f, SCALE_LESSER_STEP = 0.0015f;
	/** Constant alpha value for first shadow. */
	private static final float FIRST_SHADOW_ALPHA = 0.9f;
	/** Constant alpha value for second shadow. */
	private static final float SECOND_SHADOW_ALPHA = 0.6f;
	/** Constant alpha value for third shadow. */
	private static final float THIRD_SHADOW_ALPHA = 0.3f;
	/** Velocity threshold in dp used for a fling action in directions horizontal and vertical.
	 */
	private static final float FLING_THRESHOLD_VELOCITY_DP = 40.0f;
	/** Absolute difference between absolute coordinate difference on x and y axis (positive value). */
	float diffX, diffY;
	/** Touch coordinates at the start and at the end of an event. */
	float startX = 0, startY = 0, endX = 0, endY = 0;
	/** Context of this view. */
	private Context context;
	/** First card of each section. */
	private List<CardView> topCards;
	/** Right border layouts of the sections. */
	private List<View> borders;
	/** Shadows next to the right borders of the sections. */
	private List<ImageView> shadows;
	/** Left border layouts of the sections. */
	private List<LinearLayout> leftBorders;
	/** Tracks the listener for when a section has changed. */
	private OnSectionChangeListener sectionListener;
	/** Tracks the listener for when a subsection has changed. */
	private OnSubsectionChangeListener subsectionListener;
	/** Object reference to GestureDetector. */
	private GestureDetector gestureDetector;
	/** SoundPool for managing sound playback during swipes. */
	private SoundPool soundPool;
	/** SoundPool resource id for horizontal swipes between sections. */
	private int horizontalSwipeSound;

	/** SoundPool resource id for vertical swipes between subsections. */
	private int verticalSwipeSound;

	/** SoundPool resource id for the sound when reaching the end of the swipe navigation
	 * interface. */
	private int endSwipeSound;
	/** Current section. */
	private int currSection;
	/** Amount of sections added for this cards view. */
	private int sectionsCount;
	/** Index of currently visible subsection. */
	private int currSubsection;
	/** Container of a {@link RelativeLayout} containing an interstitial ad. */
	private RelativeLayout interstitialContainer;
	/** Flag for marking an interstitial as visible. */
	private boolean interstitialVisible;
	/** Number of interstitials shown so far. */
	private int interstitialShownCount;
	/** Continent used for the ads and the sharing info. */
	private String continent;
	/** Arguments to be passed for generation of sharing data. */
	private Bundle sharingData;
	/**
	 * Reads the navigation dimensions, assigns an {@link OnTouchListener} to CardsView,
	 * loads the swipe sounds and retrieves the current display metrics
	 * (screen size, density and velocity threshold).
	 * @param context	Context of this view.
	 */
	@SuppressWarnings("deprecation")
	public CardsView(Context context) {
		super(context);

		Resources res = context.getResources();
		FOLD_WIDTH = (int)res.getDimension(R.dimen.navigation_fold_width);
		LESSER_FOLD_WIDTH = (int)res.getDimension(R.dimen.navigation_lesser_fold_width);
		FOLD_DISTANCE_WIDTH = FOLD_WIDTH - LESSER_FOLD_WIDTH;
		RIGHT_BORDER_WIDTH = (int)res.getDimension(R.dimen.navigation_right_border_width);
		LEFT_BORDER_WIDTH = (int)res.getDimension(R.dimen.navigation_left_border_width);
		LEFT_LESSER_BORDER_WIDTH = (int)res.getDimension(R.dimen.navigation_left_lesser_border_width);
		FLING_MIN_DISTANCE = (int)res.getDimension(R.dimen.navigation_fling_min_distance);
		HEADLINE_NEXT_MARGIN_BOTTOM = (int)res.getDimension(R.dimen.navigation_headline_next_margin_bottom);
		CLICK_THRESHOLD = this.getResources().getDimension(R.dimen.lineup_player_touch_threshold);
		TOPIC_SHOW_THRESHOLD = (int)res.getDimension(R.dimen.navigation_headline_next_margin_bottom);
		lockAfterSection = -1;
		isScrollToSameSection = false;

		this.context = context;
		this.scrollState = ScrollState.NONE;
		this.touchState = TouchState.UP;
		setOnTouchListener(this);
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		horizontalSwipeSound = soundPool.load(context, R.raw.swipe_horizontal, 1);
		verticalSwipeSound = soundPool.load(context, R.raw.swipe_vertical, 1);
		endSwipeSound = soundPool.load(context, R.raw.leporello_ende, 1);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		scale = metrics.density;
		flingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY_DP * scale + 0.5f);
		gestureDetector = new GestureDetector(context, new GestureListener());

		sections = new ArrayList<ScrollView>();
		containers = new ArrayList<SectionContainer>();
		topCards = new ArrayList<CardView>();
	}
	/**
	 * Initializes {@link CardsView#containers} with correct view layout parameters so
	 * that cards are displayed in a semi-transluscent bar stack.
	 */
	private void initContainers() {  
		containerWidths = new ArrayList<Integer>();
		int lesserFoldsCount, normalFoldsCount, width, borderWidth;
		// calculate layout widths
		for (int i = 0; i < sectionsCount; i++) {
			// Number of right border stripes to the right of this container, one for it and one
			// for each section behind it. For example, with 5 sections section 0 has 5 and section
			// 4 has 1.
			borderWidth = sectionsCount - i;
			final SectionContainer layContainer = containers.get(i);

			// The first FOLD_AMOUNT cards behind a section get normal folds and any further cards
			// get lesser folds. With 6 sections: i=0 gives 3 normal and 2 lesser, i=1 gives 3 and
			// 1, i=2 gives 3 and 0, and i=5 gives 0 and 0.
			if(i < sectionsCount - 1 - FOLD_AMOUNT) {
				normalFoldsCount = FOLD_AMOUNT;
				lesserFoldsCount = sectionsCount - 1 - FOLD_AMOUNT - i;
			} else {
				normalFoldsCount = sectionsCount - 1 - i;
				lesserFoldsCount = 0;
			}
			// calcuate final container width minus navigation folds and border widths
			width = screenWidth - FOLD_WIDTH*normalFoldsCount - LESSER_FOLD_WIDTH*lesserFoldsCount - RIGHT_BORDER_WIDTH*borderWidth;
			// Worked example: screen 1080, FOLD_WIDTH 40, LESSER_FOLD_WIDTH 20, RIGHT_BORDER_WIDTH
			// 4, 6 sections, i=0 gives 1080 - 120 - 40 - 24 = 896.
			containerWidths.add(width);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
			layContainer.setLayoutParams(par);
			// Bottom and right are only known after layout. The listener removes itself, so the
			// pivot is set once, and scaling then shrinks each card toward its bottom-right
			// corner.
			layContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					layContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					layContainer.setPivotY(layContainer.getBottom());
					layContainer.setPivotX(layContainer.getRight());
				}
			});
			// Moves the container left by one right-border width, relative to its current
			// translation.
			layContainer.setTranslationX(layContainer.getTranslationX() - RIGHT_BORDER_WIDTH);

			// Initial scales: 1 for the top card, then 0.993, 0.990 and 0.987 for the three normal
			// folds. Lesser folds continue in steps of 0.0015, so i=4 gives 0.9855.
			if(i == 0)
				layContainer.setScale(1f);
			else if(i <= FOLD_AMOUNT)
				layContainer.setScale(SCALE_DEFAULT - (i-1)*SCALE_STEP);
			else
				layContainer.setScale(SCALE_DEFAULT - 2*SCALE_STEP - (i-FOLD_AMOUNT)*SCALE_LESSER_STEP);
		}
		// calculate intitial translation values
		int tempValue = 0;
		// Initial translations from the fold counts. With 6 sections there are 2 lesser and 3
		// normal folds, giving offsets 0, 1, 2, 2, 1, 0 times FOLD_DISTANCE_WIDTH for sections 0
		// to 5.
		lesserFoldsCount = sectionsCount - 1 - FOLD_AMOUNT;
		normalFoldsCount = FOLD_AMOUNT;

		for (int i = 0; i < sectionsCount; i++) {
			final SectionContainer layContainer = containers.get(i);
			layContainer.setInitialTranslationX(tempValue);
			if(normalFoldsCount > lesserFoldsCount) {
				if(i < lesserFoldsCount)
					tempValue += FOLD_DISTANCE_WIDTH;
				else if(i >= FOLD_AMOUNT)
					tempValue -= FOLD_DISTANCE_WIDTH;
			} else {
				if(i < FOLD_AMOUNT)
					tempValue += FOLD_DISTANCE_WIDTH;
				else if(i >= lesserFoldsCount)
					tempValue -= FOLD_DISTANCE_WIDTH;
			}
		}
		/**
		 * Section containers from {@link CardsView#containers} collection are
		 * added to the {@link RelativeLayout} (by calling addView for each of
		 * them).
		 */
		containersSize = containers.size();
		// Keeps the first two children and removes everything after them, so every call rebuilds
		// the whole stack of containers and borders from scratch. This is needed because
		// addSection calls this method once for each new section.
		removeViews(2, getChildCount()-2);

		initBorders();
		addContainersToView();
	}

	/**
	 * Sets border colors for same color borders, sets different widths to borders to create effect
	 * of border lines.
	 * Configures scale of the border objects same as the containers' scale.
	 * Stores the border layouts in the section containers and in the border collections.
	 */
	private void initBorders() {
		borders = new ArrayList<View>();
		shadows = new ArrayList<ImageView>();
		leftBorders = new ArrayList<LinearLayout>();

		for (int j = 0; j < sectionsCount; j++) {
			LinearLayout laySectionBorder = new LinearLayout(context);
			laySectionBorder.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			laySectionBorder.setOrientation(LinearLayout.HORIZONTAL);
			laySectionBorder.setGravity(Gravity.BOTTOM);

			final View viwBorder = new View(context);
			viwBorder.setLayoutParams(new RelativeLayout.LayoutParams(RIGHT_BORDER_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
			viwBorder.setBackgroundColor(Color.GRAY);

			final ImageView borderShadow = new ImageView(context);
			float scaleY = 1f;
			// The shadow lies over the next section's card, so it takes that card's scale. The
			// last section's shadow has no next card and stays at 1.
			if(j+1 < sectionsCount) 
				scaleY = containers.get(j+1).getScale();
			LinearLayout.LayoutParams parShadow = new LinearLayout.LayoutParams(FOLD_WIDTH, LayoutParams.MATCH_PARENT);
			borderShadow.setLayoutParams(parShadow);
			borderShadow.setImageResource(R.drawable.shadow_h);
			borderShadow.setAlpha(FIRST_SHADOW_ALPHA);
			borderShadow.setScaleType(ImageView.ScaleType.FIT_XY);
			borderShadow.setScaleY(scaleY);
			// The right border is scaled like its own container so that it lines up with the
			// card's shrunken height.
			viwBorder.setScaleY(containers.get(j).getScale());

			viwBorder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					viwBorder.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					viwBorder.setPivotX(0);
					viwBorder.setPivotY(viwBorder.getBottom());
					borderShadow.setPivotX(0);
					borderShadow.setPivotY(borderShadow.getBottom());
				}
			});
			laySectionBorder.addView(viwBorder);
			laySectionBorder.addView(borderShadow);
			// Shadows fade with depth: 0.9, 0.6 and 0.3. From FOLD_AMOUNT on they are hidden
			// completely.
			if(j == 1)
				borderShadow.setAlpha(SECOND_SHADOW_ALPHA);
			if(j == 2)
				borderShadow.setAlpha(THIRD_SHADOW_ALPHA);
			if(j >= FOLD_AMOUNT) {
				borderShadow.setAlpha(0f);
				borderShadow.setVisibility(View.INVISIBLE);
			}

			LinearLayout leftBorder = new LinearLayout(context);
			leftBorder.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			leftBorder.setOrientation(LinearLayout.HORIZONTAL);

			// Section j gets one gray stripe and then j-1 pairs of thin stripes inserted in front
			// of it. For example, section 3 ends up with two pairs and then the gray stripe, so
			// the left edge shows how many sections lie in front.
			if(j > 0) {
				View viwLeftBorder = new View(context);
				viwLeftBorder.setLayoutParams(new RelativeLayout.LayoutParams(LEFT_BORDER_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
				viwLeftBorder.setBackgroundColor(Color.GRAY);
				leftBorder.addView(viwLeftBorder);

				if(j > 1) {
					for (int i = 0; i < j-1; i++) {
						viwLeftBorder = new View(context);
						viwLeftBorder.setLayoutParams(new RelativeLayout.LayoutParams(LEFT_LESSER_BORDER_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
						viwLeftBorder.setBackgroundColor(Color.BLACK);
						leftBorder.addView(viwLeftBorder, 0);
						viwLeftBorder = new View(context);
						viwLeftBorder.setLayoutParams(new RelativeLayout.LayoutParams(LEFT_LESSER_BORDER_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
						viwLeftBorder.setBackgroundColor(Color.DKGRAY);
						leftBorder.addView(viwLeftBorder, 0);
					}
				}
			}

			SectionContainer container = containers.get(j);
			container.setBorderRight(viwBorder);
			container.setShadow(borderShadow);
			container.setBorderLayout(laySectionBorder);
			container.setLeftBorderLayout(leftBorder);

			borders.add(laySectionBorder);
			shadows.add(borderShadow);
			leftBorders.add(leftBorder);
		}
	}

	/**
	 * Adds the section containers from {@link CardsView#containers} together with their
	 * {@link CardsView#borders} to this view, starting with the last section, so that
	 * the first section ends up as the top section.
	 */
	private void addContainersToView() {
		// Added from last to first so that section 0 is added last and is drawn on top. Each
		// border is added right after its container, so it sits above that container and below the
		// cards in front.
		for(int i=sectionsCount - 1; i>=0; i--) {
			if(i == 0)
				containers.get(i).setIsTopSection(true);
			addView(containers.get(i));
			addView(borders.get(i));  
		}
	}

	/**
	 * Adds a new section by creating a {@link SectionScrollView},
	 * a {@link SectionContainer} and adding them together.
	 * After that the section width container initialization ({@link #initContainers()})
	 * is called.
	 */
	public void addSection() {
		ScrollView scrSection = new SectionScrollView(context);
		SectionContainer scrContainer = new SectionContainer(context);

		scrSection.setVerticalScrollBarEnabled(false);
		// The scroll view never handles touches itself, so there is no over-scroll glow or
		// scrollbar. All scrolling comes from scrollBy and smoothScrollTo.
		scrSection.setOverScrollMode(OVER_SCROLL_NEVER);
		scrSection.setFillViewport(true);
		scrSection.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		LinearLayout laySubsections = new LinearLayout(context);
		laySubsections.setOrientation(LinearLayout.VERTICAL);
		laySubsections.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		scrSection.addView(laySubsections);

		scrContainer.addView(scrSection);
		containers.add(scrContainer);
		sections.add(scrSection);
		sectionsCount = sections.size();
		initContainers();
	}

	/**
	 * Adds new subsection card with the provided {@link String} key. 
	 * @param sectionNr		Id of the {@link ScrollView} within the {@link #sections} collection,
	 * 							that needs the new subsection.
	 * @param key			String value used to distinguish subsection cards.
	 */
	public void addSubsection(int sectionNr, String key) {
		// Each section's ScrollView holds exactly one vertical LinearLayout, created in
		// addSection, which contains the cards.
		LinearLayout laySection = (LinearLayout) sections.get(sectionNr).getChildAt(0);
		CardView layCard = new CardView(getContext());
		layCard.setKey(key);

		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
		layCard.setLayoutParams(par);
		laySection.addView(layCard);

		// Only the first card of a section is recorded. topCards indices match section numbers
		// only if the first subsection of each section is added in section order.
		if (laySection.getChildCount() == 1) {
			topCards.add(layCard);
		}
	}

	/**
	 * Sets the given view and its text elements (header and topic) as content of the card
	 * that is defined by the passed section and subsection parameters.
	 * The first card of a section gets the width of its section container; further cards
	 * get the screen width, a headline on the previous card linking to them and a button
	 * for scrolling back to the top.
	 * @param sectionNr		Id of the {@link ScrollView} within {@link #sections},
	 * 							that needs the new content subsection.
	 * @param subsectionNr	Id of the {@link CardView} within the {@link ScrollView} at sectionNr,
	 * 							that needs the new content subsection.
	 * @param view			{@link View} that needs to be added.
	 * @param cardsType		{@link CardsType} of the {@link View} to be incorporated. 
	 * @param lastCard		Boolean indicating whether the added card is the last card 
	 * 							that should appear for the respective table of contents section. True
	 *  						when the current card is the last.
	 */
	public void addViewToSubsection(final int sectionNr, final int subsectionNr, final View view,
			final CardsType cardsType, final String header, final String topic, final String headline,
			final boolean lastCard, final boolean bannerAdEnabled, final boolean interstitialAdEnabled) {

		final ScrollView scrSection = sections.get(sectionNr);
		final LinearLayout laySection = (LinearLayout) scrSection.getChildAt(0);
		final CardView layContainer = (CardView) laySection.getChildAt(subsectionNr);
		// width of the left border between two or more cards
		final int marginLeft = containers.get(sectionNr).getLeftBorderLayout().getWidth();

		if(subsectionNr == 0) { 
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					screenHeight);
			layContainer.setLayoutParams(par);
			layContainer.setContentView(view, cardsType, header, topic, sectionNr, containerWidths.get(sectionNr), marginLeft);

			// Only the current section's top card takes input; the cards behind it stay disabled
			// until they are swiped to.
			if(sectionNr != currSection)
				layContainer.setEnabled(false);
			// Cards more than FOLD_AMOUNT sections behind start without their topic. Swiping
			// reveals it after TOPIC_SHOW_THRESHOLD.
			if (sectionNr > currSection + FOLD_AMOUNT)
				layContainer.showTopic(false);
		} else {
			/**
			 * Defines the layout parameters for the subsection card view.
			 * Its parameters of width and height are corresponding to the
			 * {@link CardsView#screenWidth screenWidth} and {@link CardsView#screenHeight}
			 * display metrics.
			 */

			// creates new layout parameters for the card
			LinearLayout.LayoutParams lpCard = new LinearLayout.LayoutParams(screenWidth, screenHeight);
			layContainer.setLayoutParams(lpCard);
			// sets the added view as content of the card
			layContainer.setContentView(view, header, topic);

			// The previous card gets a headline linking to this card, and this card gets a
			// back-to-top button. Both are attached to the layout only in onPostExecute, which
			// runs on the main thread.
			new AsyncTask<Void, Void, Void>() {

				RelativeLayout.LayoutParams lpCardHeadlineNext;
				RelativeLayout.LayoutParams lpTopButton;
				CardView prevLayContainer;
				HeadlineNextView headlineNext;
				ImageButton topButton;

				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				private Void buildViews() {
					// retrieves the previous subsection card
					prevLayContainer =  (CardView) laySection.getChildAt(subsectionNr - 1);

					// The second card's headline sits on the section's first card, which is only
					// containerWidths wide. It is shifted right by the left border width so that
					// it stays inside the visible part.
					if (subsectionNr == 1) {
						// section headline indicates the section's name for the next (table of contents)
						// margin left needs to be created, so that the headline stays visible if the section is in a leftish position
						lpCardHeadlineNext = new RelativeLayout.LayoutParams(containerWidths.get(sectionNr) - marginLeft, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lpCardHeadlineNext.setMargins(marginLeft, 0, 0, HEADLINE_NEXT_MARGIN_BOTTOM);
					} else {
						lpCardHeadlineNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lpCardHeadlineNext.setMargins(0, 0, 0, HEADLINE_NEXT_MARGIN_BOTTOM);
					}
					lpCardHeadlineNext.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					headlineNext = createHeadlineNext(headline, sectionNr, subsectionNr);
					prevLayContainer.setHeadlineNext(headlineNext);

					topButton = new ImageButton(context);
					topButton.setBackgroundColor(Color.TRANSPARENT);
					topButton.setImageResource(R.drawable.btn_e3_top);
					topButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The finger is marked as up so that onScrollChanged treats the smooth
							// scroll as settling and shows the top card's headline again.
							touchState = TouchState.UP;

							scrSection.smoothScrollTo(0, 0);
							playSound(verticalSwipeSound);
							currSubsection = 0;
							notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));

							CardView topLayContainer = (CardView) laySection.getChildAt(0);
							HeadlineNextView topHeadlineNext = topLayContainer.getHeadlineNext();
							if (topHeadlineNext != null) {
								topHeadlineNext.bringToFront();
								topHeadlineNext.setVisibility(View.VISIBLE);
							}
						}
					});
					lpTopButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lpTopButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lpTopButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Negative margins push the button a few pixels beyond the card's top-right
					// corner.
					lpTopButton.setMargins(0, -4, -10, 0);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					buildViews();
					// adds section headline to the previous card to describe the reached (next) section
					if (prevLayContainer != null && headlineNext != null && lpCardHeadlineNext != null)
						prevLayContainer.addView(headlineNext, lpCardHeadlineNext);
					if (layContainer != null && topButton != null)
						layContainer.addView(topButton, lpTopButton);
				};
			}.execute();
		}
		if(lastCard)
			layContainer.setLastCard();
		// This makes a card added late for the visible position usable at once; all other
		// positions keep the enabled state set above.
		if(sectionNr == currSection && subsectionNr == currSubsection)
			layContainer.setEnabled(true);
		if(bannerAdEnabled) {
			layContainer.setBannerAd(continent);
		}
		if(interstitialAdEnabled) {
			layContainer.setInterstitialAd(continent);
		}
	}

	/**
	 * Returns the content view of the card at the given section and subsection.
	 * @param section		Index in RelativeLayout array, pointing to a ScrollView.
	 * @param subsection	Index in ScrollView's card array, pointing to a LinearLayout card.
	 * @return				{@code View} added as  {@code CardsView} content.
	 */
	public View getViewAtSubsection(int section, int subsection) {
		LinearLayout laySection = (LinearLayout) sections.get(section).getChildAt(0);
		CardView layContainer = (CardView) laySection.getChildAt(subsection);

		return layContainer.getContentView();
	}

	/**
	 * Returns the {@link CardView} at the given section and subsection.
	 * @param subsection	Index in ScrollView's card array, pointing to a LinearLayout card.
	 * @return				The {@link CardView}, or null if the section doesn't exist.
	 */
	public CardView getContainerAtSubsection(int section, int subsection) {
		CardView layContainer;

		if(section >= sections.size())
			layContainer = null;
		else { 
			LinearLayout laySection = (LinearLayout) sections.get(section).getChildAt(0);
			layContainer = (CardView) laySection.getChildAt(subsection);
		}

		return layContainer;
	}

	/**
	 * Sets touch coordinates without going through sections container action
	 * event handler {@link OnTouchListener}.
	 * @param x		First x axis coordinate from an event.
	 * @param y		First y axis coordinate from an event. 
	 */
	public void setTouchCoordinates(float x, float y) {
		this.lastX = x;
		this.lastY = y;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent currMotionEvent) {
		// A disabled view intercepts everything, so no child card gets touch events either.
		if(!this.isEnabled())
			return true;
		else if (gestureDetector.onTouchEvent(currMotionEvent)) {
			this.scrollState = ScrollState.NONE;
			return true;
		} else {
			switch (currMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchState = TouchState.DOWN;
				scrollState = ScrollState.NONE;
				lastX = currMotionEvent.getRawX();
				lastY = currMotionEvent.getRawY();
				firstX = currMotionEvent.getRawX();
				firstY = currMotionEvent.getRawY();
				startX = currMotionEvent.getRawX();
				startY = currMotionEvent.getRawY();

				break;
			case MotionEvent.ACTION_MOVE:
				currX = currMotionEvent.getRawX();
				currY = currMotionEvent.getRawY();
				totalDiffX = (currX - firstX);
				totalDiffY = (currY - firstY);

				endX = currMotionEvent.getRawX();
				endY = currMotionEvent.getRawY();
				diffX = (float) Math.abs(endX - startX);
				diffY = (float) Math.abs(endY - startY);

				layCurr = containers.get(currSection);

				// onTouch never sees ACTION_DOWN when a child took the down event and the gesture
				// is intercepted later. So on each move this repeats the preparation done there:
				// last scales, scale increments and the previous section's start translation.
				containersSize = containers.size();
				for (int i=0; i<containersSize; i++) {
					final SectionContainer temp = containers.get(i);
					temp.setLastScaleY(temp.getScaleY());
				}
				if(currSection < containersSize - 1) {
					firstScaleIncrement = (1f - SCALE_DEFAULT)/layCurr.getRight();
					normalScaleIncrement = SCALE_STEP/layCurr.getRight();
					lesserScaleIncrement = SCALE_LESSER_STEP/layCurr.getRight();
				}
				if(currSection - 1 >= 0) {
					layPrev = containers.get(currSection-1);
					layPrevTranslationXOld = layPrev.getTranslationX();
				}
				// Once the finger has moved at least CLICK_THRESHOLD on either axis, the gesture
				// is intercepted and the following events go to onTouch. Below the threshold,
				// children still receive it as a tap.
				if(diffX >= CLICK_THRESHOLD || diffY >= CLICK_THRESHOLD)
					return true;
				break;
			default:
				break;
			}
		}

		return false;
	}
	/**
	 * Handles swipes: horizontal swipes move between the sections, vertical swipes
	 * scroll through the subsections of the current section.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouch(View view, MotionEvent currMotionEvent) {
		if(!this.isEnabled())
			return true;
		else if(interstitialVisible)
			return false;
		else if(sections.size() == 0)
			return false;
		else if (gestureDetector.onTouchEvent(currMotionEvent))
			return true;
		else {
			switch (currMotionEvent.getActionMasked()) {
			// Beginning of a swipe motion.
			case MotionEvent.ACTION_DOWN:
				touchState = TouchState.DOWN;
				scrollState = ScrollState.NONE;
				lastX = currMotionEvent.getRawX();
				lastY = currMotionEvent.getRawY();
				firstX = currMotionEvent.getRawX();
				firstY = currMotionEvent.getRawY();

				layCurr = containers.get(currSection);
				for (SectionContainer temp : containers) {
					temp.setLastScaleY(temp.getScaleY());
				}

				// The increments are divided by the current card's right edge, so a full swipe of
				// the card adds exactly one scale step to each background card.
				if(currSection < containersSize - 1) {
					firstScaleIncrement = (1f-SCALE_DEFAULT) / layCurr.getRight();
					normalScaleIncrement = SCALE_STEP / layCurr.getRight();
					lesserScaleIncrement = SCALE_LESSER_STEP / layCurr.getRight();
				}
				if(currSection - 1 >= 0) {
					layPrev = containers.get(currSection-1);
					layPrevTranslationXOld = layPrev.getTranslationX();
				} else {
					// Cleared on section 0 so that no stale previous section is moved.
					layPrev = null;
				}
				break;
				// End of a swipe motion.
			case MotionEvent.ACTION_UP:
				touchState = TouchState.UP;

				// Hardware layers are used only while cards move. They are dropped on finger-up,
				// and the animation set turns them on again while it runs.
				if (isHardwareLayer) {
					for (SectionContainer temp : containers) {
						temp.setLayerType(View.LAYER_TYPE_NONE, null);
					}
					isHardwareLayer = false;
				}
				/**
				 * Completes a horizontal swipe: depending on its direction and distance
				 * the neighbouring section is shown or the cards snap back.
				 */
				if(scrollState == ScrollState.HORIZONTAL && currSubsection == 0) {
					if(totalDiffX < 0) {
						// The current section is the last one, or forward swiping is locked after
						// it. currSection is raised by one only for the call:
						// animateTransission(true, ...) animates containers[currSection-1] back to
						// translationX 0, which is then the current container. With gesture false
						// no section change is reported, so the card only snaps back.
						if(currSection == lockAfterSection || currSection == sectionsCount - 1) {
							currSection++;
							animateTransission(true, false);
							currSection--;

							if(currSection == sectionsCount - 1) {
								playSound(endSwipeSound);
							}
							return true;
						} else {
							float rightEdge = layCurr.getWidth() + layCurr.getTranslationX();
							// Commits the change only when the card's right edge has passed the
							// middle of the screen. Otherwise the card snaps back.
							if(rightEdge < screenWidth/2) {
								animateTransission(false, true);
								currSection++;
							} else {
								// Parks the previous section fully off-screen to the left before
								// the snap-back. The raise and lower of currSection around the
								// call makes the current card animate back to 0.
								if(currSection - 1 >= 0)
									containers.get(currSection-1).setTranslationX(-containers.get(currSection-1).getWidth());
								currSection++;
								animateTransission(true, false);
								currSection--;
							}
						}
					} else {
						if(currSection != 0) {
							// Going back is measured by the previous card's right edge. If that
							// edge is still left of the middle, the previous card slides back out
							// and the current one stays.
							float rightEdge = containers.get(currSection-1).getWidth() + containers.get(currSection-1).getTranslationX();
							if(rightEdge < screenWidth/2) {
								layCurr.setTranslationX(0);
								currSection--;
								animateTransission(false, false);
								currSection++;
							} else {
								animateTransission(true, true);
								// animateTransission(true, true) slides containers[currSection-1]
								// in. currSection is lowered only after the call, which the end
								// listener uses to recognise a completed change.
								currSection--;
							}
						} else { // first section: the cards snap back
							currSection++;
							animateTransission(true, false);
							currSection--;
						}
					}
				} else if(scrollState == ScrollState.VERTICAL) {
					// Vertical drags are followed by snapping to the nearest whole card.
					SectionScrollView scrSection = (SectionScrollView) sections.get(currSection);
					scrSection.checkScroll();
				}
				break;
				// Actions for affecting and manipulating card view objects to allow
				// moving.
				// 
				// Each image is manipulated differently to achieve that effect.
				// This effect depends on the value derived from the card view's distance.
			case MotionEvent.ACTION_MOVE:

				currX = currMotionEvent.getRawX();
				currY = currMotionEvent.getRawY();
				totalDiffX = (currX - firstX);
				totalDiffY = (currY - firstY);

				if (scrollState == ScrollState.NONE) {
					// The axis is chosen once per gesture, on the first move with more than 4 px
					// along the dominant axis. Until ACTION_DOWN resets it to NONE, the other axis
					// is ignored.
					if(Math.abs(totalDiffX) > Math.abs(totalDiffY) && Math.abs(totalDiffX) > 4)
						scrollState = ScrollState.HORIZONTAL;
					else if(Math.abs(totalDiffY) > Math.abs(totalDiffX) && Math.abs(totalDiffY) > 4)
						scrollState = ScrollState.VERTICAL;
				}

				if(scrollState == ScrollState.HORIZONTAL && currSubsection == 0) {
					// Special case, where the last possible card swipe was reached and
					// sliding back and forth should be allowed within a limited scope.
					if(currSection == lockAfterSection && totalDiffX < 0) {
						// Rubber-band effect at the lock section: the card follows only a sixth of
						// the finger, for example -60 px for a -360 px drag. The next top card is
						// still enabled so that it is visible behind it.
						layCurr.setTranslationX(totalDiffX / 6f);
						if(topCards.size() > currSection+1)
							topCards.get(currSection+1).setEnabled(true);
						return true;
					} else if(currSection == sectionsCount - 1 && totalDiffX < 0) {
						layCurr.setTranslationX(totalDiffX / 4f);
						return true;
					}

					// Hardware layers speed up moving the containers.
					if (!isHardwareLayer) {
						for (SectionContainer temp : containers) {
							temp.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						}
						isHardwareLayer = true;
					}

					// Specifies the key values. Thus, manipulates card view position
					// according to the distance measured between average position and
					// current position.
					foldDiffX = ((currX - lastX) / (screenWidth/FOLD_DISTANCE_WIDTH));

					if(totalDiffX < 0) { // normal case: Animation from right to left
						if(currSection < containersSize - 1) {
							layCurr.setTranslationX(totalDiffX);
							if(currSection+1 < topCards.size())
								topCards.get(currSection+1).setEnabled(true);
							if(currSection+FOLD_AMOUNT+1 < topCards.size()) {
								if(totalDiffX < -TOPIC_SHOW_THRESHOLD)
									topCards.get(currSection+FOLD_AMOUNT+1).showTopic(true);
								else
									topCards.get(currSection+FOLD_AMOUNT+1).showTopic(false);
							}

							// Scales grow from the values saved at touch start in proportion to
							// how far the top card has moved. When it has moved by its full right
							// edge, the first background card gains (1 - SCALE_DEFAULT), which
							// brings it from 0.993 to 1.
							for(int i = 0; i < containersSize - (currSection+1); i++) {
								SectionContainer temp = containers.get(currSection+1+i);
								ImageView shadow = shadows.get(currSection+i);
								if(i == 0) {
									temp.setScale(temp.getLastScaleY() + firstScaleIncrement * Math.abs(layCurr.getTranslationX()));
									shadow.setScaleY(temp.getLastScaleY() + firstScaleIncrement * Math.abs(layCurr.getTranslationX()));
								} else if(i<FOLD_AMOUNT) {
									temp.setScale(temp.getLastScaleY() + normalScaleIncrement * Math.abs(layCurr.getTranslationX()));
									shadow.setScaleY(temp.getLastScaleY() + normalScaleIncrement * Math.abs(layCurr.getTranslationX()));
								} else {
									temp.setScale(temp.getLastScaleY() + lesserScaleIncrement * Math.abs(layCurr.getTranslationX()));
									shadow.setScaleY(temp.getLastScaleY() + lesserScaleIncrement * Math.abs(layCurr.getTranslationX()));
								}
							}
						}
					} else { // animation from left to right: the previous section moves back in
						if(currSection - 1 >= 0) {
							// Moving right brings the previous section back in from its saved
							// off-screen position. The background cards shrink again, because
							// totalDiffX is positive here.
							layPrev.setTranslationX(layPrevTranslationXOld + totalDiffX);
							topCards.get(currSection-1).setEnabled(true);
							for(int i = 0; i < containersSize - currSection; i++) {
								SectionContainer temp = containers.get(currSection+i);
								ImageView shadow = shadows.get(currSection-1+i);
								if(i == 0) {
									temp.setScale(temp.getLastScaleY() - firstScaleIncrement * totalDiffX);
									shadow.setScaleY(temp.getLastScaleY() - firstScaleIncrement * totalDiffX);
								} else if(i<FOLD_AMOUNT) {
									temp.setScale(temp.getLastScaleY() - normalScaleIncrement * totalDiffX);
									shadow.setScaleY(temp.getLastScaleY() - normalScaleIncrement * totalDiffX);
								} else {
									temp.setScale(temp.getLastScaleY() - lesserScaleIncrement * totalDiffX);
									shadow.setScaleY(temp.getLastScaleY() - lesserScaleIncrement * totalDiffX);
								}
							}
						}
					}

					// Folds only move when there are more sections than FOLD_AMOUNT + 1 and the
					// current section is not the last one. Otherwise all background cards already
					// fit with normal folds.
					if(containersSize > FOLD_AMOUNT+1 && currSection != containersSize - 1) {
						if(currSection != 0 && currSection <= sectionsCount - 1 - FOLD_AMOUNT) {
							if(layCurr.getTranslationX() >= 0) { // animation direction from left to right
								for(int i=currSection; i<currSection+FOLD_AMOUNT; i++) {
									containers.get(i).setTranslationX(containers.get(i).getTranslationX() + foldDiffX);
								}
							} else { // animation direction from right to left
								if(currSection < sectionsCount - 1 - FOLD_AMOUNT) {
									for(int i=currSection+1; i<=currSection+FOLD_AMOUNT; i++) {
										containers.get(i).setTranslationX(containers.get(i).getTranslationX() + foldDiffX);
									}
								}
							}
						} else if(currSection == 0 && layCurr.getTranslationX() < 0) { // special case for the first section
							for(int i=1; i<=FOLD_AMOUNT; i++) {
								containers.get(i).setTranslationX(containers.get(i).getTranslationX() + foldDiffX);
							}
						}
					}
				} else if (scrollState == ScrollState.VERTICAL) {
					// scrolls the current section by the finger movement
					SectionScrollView scrSection = (SectionScrollView) sections.get(currSection);
					// Negated because content scrolls opposite to the finger: dragging down by 30
					// px scrolls up by 30 px.
					int scrollY = (int) -(currY - lastY);
					scrSection.scrollBy(0, scrollY);
				}

				// Updated after the fold shift, because foldDiffX needs the delta since the
				// previous event and not since the touch started.
				lastX = currX;
				lastY = currY;
				break;
			default:
				break;
			}
		}
		return true;
	}
	/**
	 * Animates the section containers including their shadows and folds
	 * to the state after a section change or back to the current state.
	 * The caller adjusts {@link CardsView#currSection} afterwards.
	 * @param leftToRight	Boolean indicating whether animation direction is left to right
	 * @param gesture		Whether the animation completes a section change
	 */
	public void animateTransission(boolean leftToRight, final boolean gesture) {
		List<Animator> anims = new ArrayList<Animator>();
		// Captured before the animation starts. Callers change currSection right after this call
		// returns, so the end listener compares the two values to tell a real section change from
		// a snap-back.
		final int localSection = currSection;

		if(leftToRight) { // animation from left to right
			if (gesture)
				playSound(horizontalSwipeSound);
			// Caller contract: currSection must be at least 1 here, because
			// containers[currSection-1] is the card that slides back to 0. A left-to-right call is
			// also made with currSection raised by one to snap the current card back.
			ObjectAnimator animTranslateX = ObjectAnimator.ofFloat(containers.get(currSection-1), "translationX", 0f);
			animTranslateX.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					if ((currSection + 1) < sectionsCount) {

						// Both values are equal only when the caller did not shift currSection
						// afterwards, which is the snap-back case. Then only the card behind the
						// current one is disabled again.
						if (currSection == localSection) {
							topCards.get(currSection + 1).setEnabled(false);
						} else if (localSection < topCards.size()) {
							topCards.get(localSection).setEnabled(false);
							if ((localSection + 1) < topCards.size())
								topCards.get(localSection + 1).setEnabled(false);
						}

						if (gesture) {
							changeTopCard(currSection);
							notifySectionChanged(new SectionChangeEvent(this, currSection));
						}
					}
				}
			});

			anims.add(animTranslateX);

			for(int i = 0; i < containersSize - currSection; i++) {
				SectionContainer temp = containers.get(currSection+i);
				ImageView shadow = shadows.get(currSection-1+i);
				if(i == 0) {
					// Final scales when the previous card returns on top: the current card becomes
					// the first background card at 0.993, the next at 0.990 and 0.987, and lesser
					// ones from 0.9855 down. These match the values from initContainers, shifted
					// by one index.
					anims.add(ObjectAnimator.ofFloat(temp, "scale", SCALE_DEFAULT));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", SCALE_DEFAULT));
				} else if(i<FOLD_AMOUNT) {
					anims.add(ObjectAnimator.ofFloat(temp, "scale", SCALE_DEFAULT - i * SCALE_STEP));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", SCALE_DEFAULT - i * SCALE_STEP));
				} else {
					anims.add(ObjectAnimator.ofFloat(temp, "scale", SCALE_DEFAULT - 2*SCALE_STEP - (i-2) * SCALE_LESSER_STEP));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", SCALE_DEFAULT - 2*SCALE_STEP - (i-2) * SCALE_LESSER_STEP));
				}
			}

			// Folds are only shifted back while FOLD_AMOUNT sections still follow the current one.
			if(currSection <= sectionsCount - 1 - FOLD_AMOUNT) {
				if (gesture) {
					for(int i=currSection; i<currSection+FOLD_AMOUNT; i++) {
						SectionContainer currContainer = containers.get(i);
						// Each fold moves back by one FOLD_DISTANCE_WIDTH, but never past its
						// initial translation.
						if(currContainer.getLastTranslationX() < currContainer.getInitialTranslationX()) {
							currContainer.setLastTranslationX(currContainer.getLastTranslationX() + FOLD_DISTANCE_WIDTH);
							anims.add(ObjectAnimator.ofFloat(currContainer, "translationX", currContainer.getLastTranslationX()));
						}
						// The shadow of the deepest normal fold is hidden, because that card drops
						// to a lesser fold.
						if(i == currSection + FOLD_AMOUNT - 1) {
							currContainer.getShadow().setVisibility(View.INVISIBLE);
							currContainer.getShadow().setAlpha(0f);
						}
					}
				} else  {
					for(int i=currSection; i<currSection+FOLD_AMOUNT; i++) {
						SectionContainer card = containers.get(i);
						anims.add(ObjectAnimator.ofFloat(card, "translationX", card.getLastTranslationX()));
					}
				}
			}
		} else { // animation from right to left
			if (gesture) {
				playSound(horizontalSwipeSound);
				// The card that becomes the deepest normal fold shows its topic once the section
				// change is committed.
				if (currSection + FOLD_AMOUNT + 1 < topCards.size()) {
					topCards.get(currSection + FOLD_AMOUNT + 1).showTopic(true);
				}
			}
			// The current card slides out by its full width to the left.
			ObjectAnimator animTranslateX = ObjectAnimator.ofFloat(containers.get(currSection), "translationX", -containers.get(currSection).getWidth());
			animTranslateX.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if(gesture) {
						if(currSection-1 >= 0) { 
							if(currSection == localSection) {
								topCards.get(currSection-1).setEnabled(false);
							} else {
								topCards.get(localSection).setEnabled(false);
							}
						}
						changeTopCard(currSection);
						notifySectionChanged(new SectionChangeEvent(this, currSection));
					} else {
						// On a snap-back the card behind, which was enabled during the drag, is
						// disabled again.
						if((currSection + 1) < topCards.size())
							topCards.get(currSection + 1).setEnabled(false);
					}
				}
			});
			anims.add(animTranslateX);

			for(int i = 0; i < containersSize - (currSection+1); i++) {
				SectionContainer temp = containers.get(currSection+1+i);
				ImageView shadow = shadows.get(currSection+i);
				if(i == 0) {
					// Final scales when the current card leaves: the next card becomes the top
					// card at 1, then 0.993, 0.990 and 0.987, then lesser steps.
					anims.add(ObjectAnimator.ofFloat(temp, "scale", 1f));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", 1f));
				} else if(i<=FOLD_AMOUNT) {
					anims.add(ObjectAnimator.ofFloat(temp, "scale", SCALE_DEFAULT - (i-1) * SCALE_STEP));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", SCALE_DEFAULT - (i-1) * SCALE_STEP));
				} else {
					anims.add(ObjectAnimator.ofFloat(temp, "scale", SCALE_DEFAULT - 2*SCALE_STEP - (i-3) * SCALE_LESSER_STEP));
					anims.add(ObjectAnimator.ofFloat(shadow, "scaleY", SCALE_DEFAULT - 2*SCALE_STEP - (i-3) * SCALE_LESSER_STEP));
				}
			}

			if(currSection < sectionsCount - 1 - FOLD_AMOUNT) {
				if (gesture) {
					for(int i=currSection+1; i<=currSection+FOLD_AMOUNT; i++) {
						SectionContainer currContainer = containers.get(i);
						// Folds move right by one step only while their stored translation is
						// still positive, so they never go below 0.
						if(currContainer.getLastTranslationX() > 0) {
							currContainer.setLastTranslationX(currContainer.getLastTranslationX() - FOLD_DISTANCE_WIDTH);
							anims.add(ObjectAnimator.ofFloat(currContainer, "translationX", currContainer.getLastTranslationX()));
						}
						if(i == currSection + FOLD_AMOUNT) {
							currContainer.getShadow().setVisibility(View.VISIBLE);
						}
					}
				} else {
					for(int i=currSection+1; i<=currSection+FOLD_AMOUNT; i++) {
						SectionContainer card = containers.get(i);
						anims.add(ObjectAnimator.ofFloat(card, "translationX", card.getLastTranslationX()));
					}
				}
			}
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anims);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (isHardwareLayer) {
					for (SectionContainer temp : containers) {
						temp.setLayerType(View.LAYER_TYPE_NONE, null);
					}
					isHardwareLayer = false;
				}
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (!isHardwareLayer) {
					for (SectionContainer temp : containers) {
						temp.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
					isHardwareLayer = true;
				}
			}
		});
		// All parts run together for 350 ms with deceleration; hardware layers are on only for
		// that time.
		set.setDuration(350).start();
	}

	/**
	 * Makes the given section the top section: updates the shadows, the right
	 * background and the top flags of the neighbouring sections and starts the
	 * content animation of the current section's first card.
	 * @param sectionNr		Defines the currently shown section.
	 */
	public void changeTopCard(int sectionNr) {
		// The new top card gets the strongest shadow, and the two sections behind it get the
		// weaker ones.
		containers.get(sectionNr).setIsTopSection(true);
		containers.get(sectionNr).getShadow().setAlpha(FIRST_SHADOW_ALPHA);
		if(containers.size() > sectionNr+1)
			containers.get(sectionNr+1).getShadow().setAlpha(SECOND_SHADOW_ALPHA);
		if(containers.size() > sectionNr+2)
			containers.get(sectionNr+2).getShadow().setAlpha(THIRD_SHADOW_ALPHA);
		// The first card FOLD_AMOUNT + 1 sections behind the new top card hides its topic again.
		if (sections.size() > sectionNr + FOLD_AMOUNT + 1) {
			LinearLayout laySubsections = (LinearLayout) sections.get(sectionNr + FOLD_AMOUNT + 1).getChildAt(0);
			CardView layCard = (CardView) laySubsections.getChildAt(0);
			layCard.showTopic(false);
		}

		View rightWhiteBackground = this.findViewById(R.id.cards_view_right_white_background);			
		ViewGroup.LayoutParams params;
		params = rightWhiteBackground.getLayoutParams();

		// Except on the last section, the right background is a narrow strip a quarter of the
		// screen high. On the last section it becomes a quarter of the display width and full
		// height.
		if(sectionNr != containersSize - 1) {
			containers.get(sectionNr+1).setIsTopSection(false);  
			params.width = (int) getResources().getDimension(R.dimen.navigation_cards_view_white_right_background_width);
			params.height = LayoutManager.INSTANCE.getDisplayHeight() / 4;
		} else {
			params.width = LayoutManager.INSTANCE.getDisplayWidth() / 4;
			params.height = LayoutParams.MATCH_PARENT;
		}

		rightWhiteBackground.setLayoutParams(params);

		if(sectionNr != 0) {
			containers.get(sectionNr-1).setIsTopSection(false);
		}

		ScrollView section = sections.get(currSection);
		LinearLayout laySubsections = (LinearLayout) section.getChildAt(0);
		CardView layCard = (CardView) laySubsections.getChildAt(0);
		if (layCard.getContentView() instanceof StatisticsCardContainer) {
			StatisticsCardContainer cardContainer = (StatisticsCardContainer) layCard.getContentView();
			if (cardContainer != null)
				cardContainer.animateContent();
		}
		if (layCard.getContentView() instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) layCard.getContentView();
			// The card content is a fragment container; its fragment is looked up by the frame's
			// id and may play its own animation.
			Fragment fragment = ((Activity) context).getFragmentManager().findFragmentById(frameLayout.getId());
			if (fragment instanceof CardView.AnimatedCardView) 
				((CardView.AnimatedCardView) fragment).playAnimation();

			if (fragment instanceof LineupFragment) {
				LineupFragment lineupFragment = (LineupFragment) fragment;
				if (lineupFragment.isComparison()) {
					// The tutorial is shown on every comparison lineup card until the preference
					// is stored as false; it defaults to true.
					SharedPreferences settings = getContext().getSharedPreferences("settings", 0);
					boolean isMatchesTutorialActive = (boolean) settings.getBoolean("isLineupTutorialActive", true);

					if (isMatchesTutorialActive)
						new TutorialLineupComparisonDialog(getContext(), R.style.ThemeDialogCustom).show();
				}
			}
		}
	}	

	/**
	 * {@link SectionScrollView} class holding the cards of one section. It ignores its
	 * own touch events; its scrolling is driven by {@link CardsView}.
	 */
	private class SectionScrollView extends ScrollView {

		public SectionScrollView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Returns false so the scroll view never scrolls on its own. CardsView moves it by
			// scrollBy and smoothScrollTo.
			return false;
		}

		/**
		 * Additionally to default behaviour the method animates the current container
		 * depending on scrolling amount. Assigns different values to section container
		 * width, border layout translation and the translation of the background containers.
		 */
		@Override   
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			final SectionContainer container = containers.get(currSection);
			ViewGroup.LayoutParams param = container.getLayoutParams();

			LinearLayout laySection = (LinearLayout) this.getChildAt(0);
			CardView layContainer = (CardView) laySection.getChildAt(currSubsection);

			// While the finger is down, the next-card headline is hidden so that it does not float
			// over the moving content.
			if (touchState == TouchState.DOWN) {
				HeadlineNextView headlineNext = layContainer.getHeadlineNext();
				if (headlineNext != null) {
					headlineNext.bringToFront();
					headlineNext.setVisibility(View.INVISIBLE);
				}
			}

			// During the first quarter screen of scrolling, the top card widens from its container
			// width to the full screen. Screen 1080x1920 with cWidth 896: 184 px over 480 px of
			// scroll, so t=240 gives 988.
			if(t <= screenHeight/4) {
				int cWidth = containerWidths.get(currSection);
				float widthDifference = screenWidth - cWidth;
				// screenHeight/4 is integer division; the widening and the left border slide both
				// end at that scroll position.
				float widthIncrement = widthDifference / (screenHeight/4);

				int lWidth = container.getLeftBorderLayout().getWidth();
				float leftIncrement = (float) lWidth / (screenHeight/4);
				container.getLeftBorderLayout().setTranslationX(-t * leftIncrement);
				param.width = (int)(t*widthIncrement) + cWidth;

				// The right border follows the card's new right edge.
				container.getBorderLayout().setTranslationX(container.getTranslationX() + container.getLayoutParams().width);
				container.requestLayout();

				// Background cards slide right in step, so they are pushed off the screen when the
				// top card reaches full width.
				for (int i = (currSection+1); i < sectionsCount; i++) {
					SectionContainer backContainer = containers.get(i);
					int backWidth = backContainer.getWidth();
					float backTranslation = backContainer.getLastTranslationX();
					float backWidthDifference = screenWidth - (backWidth + backTranslation);
					float backWidthIncrement = backWidthDifference / (screenHeight/4);
					backContainer.setTranslationX(backContainer.getLastTranslationX() + t*backWidthIncrement);
				}
			} else {
				// Past the first quarter, the full-width state is applied once and left alone
				// while scrolling goes on.
				if(param.width != screenWidth) {
					param.width = screenWidth;
					container.getBorderLayout().setTranslationX(screenWidth);
					container.getLeftBorderLayout().setTranslationX(-container.getLeftBorderLayout().getWidth());
					container.requestLayout();
				}
			}

			// Background cards move up with the scroll, up to one screen height.
			if(t <= screenHeight) {
				for (int i = (currSection+1); i < sectionsCount; i++) {
					SectionContainer backContainer = containers.get(i);
					backContainer.setTranslationY(-t);
				}
			}

			if (touchState == TouchState.UP) {
				int highestY = sections.get(currSection).getBottom() - screenHeight;
				// The scroll counts as settled when it lies within 2 px of a card boundary.
				// Scrolls that start at the top or end at the bottom-most position are excluded
				// from the upper band.
				if (t % screenHeight < 2 || (t % screenHeight > screenHeight - 2 && oldt != 0 && oldt != highestY)) {
					CardView layContainer1 = (CardView) laySection.getChildAt(currSubsection);
					HeadlineNextView headlineNext = layContainer1.getHeadlineNext();
					if (headlineNext != null) {
						headlineNext.bringToFront();
						headlineNext.setVisibility(View.VISIBLE);
					}

					// A snap back to the same card does not replay its content animation, and the
					// flag is consumed here.
					if (!isScrollToSameSection) {
						if (layContainer1.getContentView() instanceof StatisticsCardContainer) {
							StatisticsCardContainer card = (StatisticsCardContainer) layContainer1.getContentView();
							if (card != null)
								card.animateContent();
						}
					} else {
						isScrollToSameSection = false;
					}
				}
			}
		}
		/**
		 * Scrolls this view to an entire subsection of the current section.
		 */
		public void checkScroll() {
			int scrollPositionY = this.getScrollY();

			LinearLayout laySubsections = (LinearLayout) this.getChildAt(0);
			// Snaps to the card that covers most of the screen. Screen 1920, scroll 2500: 580 <
			// 960, so it snaps to card 1; at scroll 2900 it snaps to card 2.
			if(scrollPositionY % screenHeight < screenHeight / 2) {
				int getYposition = scrollPositionY / screenHeight;
				smoothScrollTo(0, laySubsections.getChildAt(getYposition).getTop());
				if (getYposition == currSubsection) {
					isScrollToSameSection = true;
				} else {
					currSubsection = getYposition;
					playSound(verticalSwipeSound);
					notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));
				}
			} else {
				int getYposition = scrollPositionY / screenHeight + 1;
				// Never snaps past the last card. If there is no next card, the scroll position
				// stays as it is.
				if(getYposition < laySubsections.getChildCount()) {
					smoothScrollTo(0, laySubsections.getChildAt(getYposition).getTop());
					if (getYposition == currSubsection) {
						isScrollToSameSection = true;
					} else {
						currSubsection = getYposition;
						playSound(verticalSwipeSound);
						notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));
					}
				}
			}
			// The headline reappears right away only when the scroll was already exactly on a card
			// boundary.
			if(scrollPositionY % screenHeight == 0) {
				CardView layContainer = ((CardView) laySubsections.getChildAt(currSubsection));

				HeadlineNextView headlineNext = layContainer.getHeadlineNext();
				if (headlineNext != null) {
					headlineNext.bringToFront();
					headlineNext.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * {@link GestureListener} class that extends {@link GestureDetector.SimpleOnGestureListener}
	 * to override the default implementation for detecting motion events.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * This method is used by the {@link CardsView} class for handling
		 * gestures (like fling action). When detecting a fling action,
		 * it changes the navigation to either the previous or the next
		 * section. Same with subsection cards within a section.
		 * The flagged {@link ScrollState} is checked
		 * to ensure that react only to correct scroll events because the default
		 * {@link GestureDetector} has no direction strategy implemented.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			touchState = TouchState.UP;
			// Positive distances mean the finger moved left or up, toward the next section or
			// card.
			float distanceX = e1.getRawX() - e2.getRawX();
			float distanceY = e1.getRawY() - e2.getRawY();

			if (scrollState == ScrollState.HORIZONTAL && currSubsection == 0) { // same logic here as in onTouch

				// Returns false at the lock or last section, so ACTION_UP in onTouch handles the
				// snap-back and the end sound.
				if( (currSection == lockAfterSection || currSection == sectionsCount - 1) && distanceX > 0) {
					return false;
				}

				if(distanceX > FLING_MIN_DISTANCE && Math.abs(velocityX) > flingThresholdVelocity) {
					if(currSection != containersSize - 1) {		
						if(currSection-1 >= 0) {
							// Parks the previous section off-screen before the current card
							// leaves, so it is in place for a later swipe back.
							containers.get(currSection-1).setTranslationX(-containers.get(currSection-1).getWidth());
						}
						animateTransission(false, true);
						currSection++;
						return true;
					}
				} else if(distanceX < -FLING_MIN_DISTANCE && Math.abs(velocityX) > flingThresholdVelocity) {
					if(currSection == 0)
						return false;
					else {
						// A card dragged left is reset before it is covered by the returning
						// previous card.
						if(layCurr.getTranslationX() < 0) {
							layCurr.setTranslationX(0);
						}
						animateTransission(true, true);
						currSection--;
						return true;
					}
				}
			}

			if(scrollState == ScrollState.VERTICAL) {
				ScrollView scrSection = sections.get(currSection);
				LinearLayout laySubsections = (LinearLayout) scrSection.getChildAt(0);
				if (distanceY > FLING_MIN_DISTANCE && Math.abs(velocityY) > flingThresholdVelocity) {
					// A fling beyond the last card is not consumed, so the drag is snapped by
					// checkScroll instead.
					if(currSubsection == laySubsections.getChildCount()-1)
						return false;
					else {
						currSubsection++;
						scrSection.smoothScrollTo(0, laySubsections.getChildAt(currSubsection).getTop());
						playSound(verticalSwipeSound);
						notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));
						return true;
					}
				} else if (distanceY < -FLING_MIN_DISTANCE && Math.abs(velocityY) > flingThresholdVelocity) {
					if(currSubsection == 0)
						return false;
					else {
						currSubsection--;
						scrSection.smoothScrollTo(0, laySubsections.getChildAt(currSubsection).getTop());
						playSound(verticalSwipeSound);
						notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));
						return true;
					}

				}
			}

			return false;
		}
	}

	/**
	 * Set the user-defined interface listener of a {@link SectionChangeEvent}.
	 * @param listener Listener to set.
	 */
	public void setSectionChangedListener(OnSectionChangeListener listener) {
		sectionListener = listener;
	}

	/**
	 * Set the user-defined interface listener of a {@link SubsectionChangeEvent}.
	 * @param listener Listener to set.
	 */
	public void setSubsectionChangedListener(OnSubsectionChangeListener listener) {
		subsectionListener = listener;
	}

	/**
	 * Notify a {@link SectionChangeEvent}.
	 * @param event Event to pass on.
	 */
	protected synchronized void notifySectionChanged(SectionChangeEvent event) {
		if (sectionListener != null) {
			sectionListener.onSectionChange(event);
		}

		// The share button is updated even when no listener is set.
		manageShareButton(event);
	}

	/**
	 * Notify a {@link SubsectionChangeEvent}.
	 * @param event Event to pass on.
	 */
	protected synchronized void notifySubsectionChanged(SubsectionChangeEvent event) {

		if (subsectionListener != null) {
			subsectionListener.onSubsectionChange(event);
		}

		manageShareButton(event);
	}

	// Shows the share button on the new section's card and hides it on the neighbouring ones.
	private void manageShareButton(SectionChangeEvent event) {
		int section = event.getSection();
		// Requires topCards to hold an entry for the section; the neighbouring sections lose their
		// share button.
		CardView cardView = topCards.get(section);
		View content = cardView.getContentView();
		if (content != null) {
			View headline = content.findViewById(R.id.statistics_card_header);
			if (headline != null)
				((HeadlineNextView) headline).showShareButton(true);
		}

		if (section != 0) {
			cardView = topCards.get(section - 1);
			content = cardView.getContentView();
			if (content != null) {
				View headline = content.findViewById(R.id.statistics_card_header);
				if (headline != null)
					((HeadlineNextView) headline).showShareButton(false);
			}
		}

		if (topCards.size() > section + 1) {
			cardView = topCards.get(section + 1);
			content = cardView.getContentView();
			if (content != null) {
				View headline = content.findViewById(R.id.statistics_card_header);
				if (headline != null)
					((HeadlineNextView) headline).showShareButton(false);
			}
		}
	}

	// Shows the share button on the new subsection's card and hides it on the neighbouring ones.
	private void manageShareButton(SubsectionChangeEvent event) {
		int section = event.getSection();
		int subsection = event.getSubsection();
		CardView cardView = getCardView(section, subsection);
		View content = cardView.getContentView();
		if (content != null) {
			View headline = content.findViewById(R.id.statistics_card_header);
			if (headline != null)
				((HeadlineNextView) headline).showShareButton(true);
		}

		// getCardView returns null when subsection-1 or subsection+1 lies outside the section;
		// both are checked before use.
		cardView = getCardView(section, subsection - 1);
		if (cardView != null) {
			content = cardView.getContentView();
			if (content != null) {
				View headline = content.findViewById(R.id.statistics_card_header);
				if (headline != null)
					((HeadlineNextView) headline).showShareButton(false);
			}
		}

		cardView = getCardView(section, subsection + 1);
		if (cardView != null) {
			content = cardView.getContentView();
			if (content != null) {
				View headline = content.findViewById(R.id.statistics_card_header);
				if (headline != null)
					((HeadlineNextView) headline).showShareButton(false);
			}
		}
	}

	/**
	 * Inflates {@link CardsView} layout.
	 */
	public void inflateLayout() {

		inflate(context, R.layout.viw_cards, this);
	}

	/**
	 * Plays the given sound if sound effects are enabled in the settings.
	 * @param soundID	Sound to be triggered.
	 */
	public void playSound(int soundID) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("settings", 0);
			// Sounds play unless the preference is stored as false; it defaults to true.
			boolean playsound = (boolean) settings.getBoolean("isSoundEffectsActive", true);

			if(playsound)
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	public int getCurrSection() {
		return currSection;
	}
	public int getCurrSubsection() {
		return currSubsection;
	}

	public void setLockAfterSection(int lockAfterSection) {
		this.lockAfterSection = lockAfterSection;
	}

	public void setContinent(String continent) {
		this.continent = continent;
	}

	public void setSharingData(Bundle sharingData) {
		this.sharingData = sharingData;
	}

	public boolean isInterstitialShown() {
		return interstitialVisible;
	}


	/**
	 * Creates the headline view that links to the given subsection;
	 * tapping it scrolls the section to that subsection.
	 * @param headline		Headline text.
	 * @param section		Section of the linked subsection.
	 * @param subsection	Linked subsection.
	 * @return				The created headline view.
	 */
	public HeadlineNextView createHeadlineNext(final String headline, final int section, final int subsection) {
		HeadlineNextView headlineNext = new HeadlineNextView(context);
		headlineNext.setHeadline(headline);
		headlineNext.setNumber(subsection+1);
		headlineNext.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent topNavigationEvent) {
				float startX = 0, startY = 0, endX = 0, endY = 0, diffX, diffY;
				switch (topNavigationEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startX = topNavigationEvent.getRawX();
					startY = topNavigationEvent.getRawY();
					// Stops the parent from intercepting so that a tap reaches the headline. It is
					// released once movement exceeds CLICK_THRESHOLD or the touch is cancelled, so
					// the gesture can become a swipe.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					endX = topNavigationEvent.getRawX();
					endY = topNavigationEvent.getRawY();

					diffX = (float) Math.abs(endX - startX);
					diffY = (float) Math.abs(endY - startY);

					if(diffX >= CLICK_THRESHOLD || diffY >= CLICK_THRESHOLD)
						v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					diffX = (float) Math.abs(endX - startX);
					diffY = (float) Math.abs(endY - startY);

					// Only a tap scrolls to the linked card and hides this headline.
					if(diffX < CLICK_THRESHOLD && diffY < CLICK_THRESHOLD) {
						ScrollView scrSection = sections.get(section);
						LinearLayout laySection = (LinearLayout) scrSection.getChildAt(0);
						touchState = TouchState.UP;

						playSound(verticalSwipeSound);
						scrSection.smoothScrollTo(0, laySection.getChildAt(subsection).getTop());
						headlineNext.setVisibility(View.INVISIBLE);

						currSubsection = subsection;
						notifySubsectionChanged(new SubsectionChangeEvent(this, currSection, currSubsection));
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		return headlineNext;
	}

	public void createInterstitialContainer() {
		interstitialContainer = new RelativeLayout(getContext());
		interstitialContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		final ScalableImageView head = new ScalableImageView(getContext());
		head.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		head.setImageResource(R.drawable.intersticial_head);
		head.setScaleType(ImageView.ScaleType.FIT_CENTER);
		head.setId(555);

		int pixels = LayoutManager.INSTANCE.getDisplayWidth();
		// The side margin is 1/64 of the display width. For example, 1080 px gives 16 px and a
		// background height of (1080 - 32) * 1.0933 ≈ 1145 px.
		int fact = (int) (pixels * 0.015625f);
		int height = (int)((pixels - fact * 2) * 1.0933333333333333333333333333333f);

		View interstitialBackground = new View(getContext());
		RelativeLayout.LayoutParams background = new LayoutParams(pixels, height);
		background.addRule(RelativeLayout.BELOW, 555);
		interstitialBackground.setBackgroundResource(R.drawable.intersticial_background);
		interstitialBackground.setId(444);

		interstitialContainer.addView(head);
		interstitialContainer.addView(interstitialBackground, background);
		interstitialContainer.setVisibility(View.INVISIBLE);
		// Starts just below the visible display, so showInterstitial can slide it up.
		interstitialContainer.setY(LayoutManager.INSTANCE.getDisplayHeight());

		// pixels / 640 is integer division before the float conversion, so for example 1080 px
		// gives factor 1.0.
		final float factor = pixels / 640;

		final int closeButtonLeftEdge = (int) (factor * 560);
		interstitialContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getRawX();
					startY = event.getRawY();
					getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getRawX();
					endY = event.getRawY();

					diffX = (float) Math.abs(endX - startX);
					diffY = (float) Math.abs(endY - startY);
					if(diffX < CLICK_THRESHOLD && diffY < CLICK_THRESHOLD) {
						float y = event.getY();
						float x = event.getX();
						int closingHeight = head.getHeight() - (int) (factor * 70);
						// A tap closes the ad when it lands on the head above its bottom band, or
						// in the head's right part beyond closeButtonLeftEdge.
						if (y < closingHeight || (y < head.getHeight() && x > closeButtonLeftEdge))
							closeInterstitial();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					endX = event.getRawX();
					endY = event.getRawY();

					diffX = (float) Math.abs(endX - startX);
					diffY = (float) Math.abs(endY - startY);

					if(diffX >= CLICK_THRESHOLD || diffY >= CLICK_THRESHOLD)
						getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return true;
			}
		});
		addView(interstitialContainer);
	}

	public void showInterstitial(final View interstitialView) {
		// At most two interstitials are shown during the life of this view; later calls do
		// nothing.
		if (interstitialShownCount >= 2)
			return;

		if (null == interstitialView)
			return;

		interstitialContainer.bringToFront();

		final int pixels = LayoutManager.INSTANCE.getDisplayWidth();
		final int height = LayoutManager.INSTANCE.getDisplayHeight();

		// Slides in from the bottom edge until the container's bottom meets the display bottom,
		// after a 250 ms delay over 600 ms.
		ObjectAnimator anim_d = ObjectAnimator.ofFloat(interstitialContainer, "y", height, height - interstitialContainer.getHeight());
		anim_d.setDuration(600);
		anim_d.setInterpolator(new DecelerateInterpolator());
		anim_d.setStartDelay(250);
		anim_d.start();

		interstitialContainer.setVisibility(View.VISIBLE);

		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		int fact = (int)(pixels * 0.015625f);
		// The ad is inset by the 5 dp margin plus the 1/64 side margin on each side. It keeps the
		// same height ratio as the background and is aligned to its bottom.
		int width = interstitialContainer.getWidth() - (margin + fact) * 2;
		int height2 = (int)(width*1.0933333333333333333333333333333f);
		interstitialView.setId(AD_VIEW_ID);
		RelativeLayout.LayoutParams par1 = new LayoutParams(width, height2);
		par1.addRule(RelativeLayout.ALIGN_BOTTOM, 444);
		par1.setMargins(fact + margin, 0, 0, margin);

		interstitialContainer.addView(interstitialView, par1);
		interstitialVisible = true;
		interstitialShownCount++;
	}

	public void closeInterstitial() {
		int height = LayoutManager.INSTANCE.getDisplayHeight();
		ObjectAnimator anim_d = ObjectAnimator.ofFloat(interstitialContainer, "y", height);
		anim_d.setDuration(600);
		anim_d.setInterpolator(new AccelerateInterpolator());
		anim_d.start();
		anim_d.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Index 2 is the ad view, added after the head and the background. Removing it
				// leaves the container ready for the next ad.
				if (interstitialContainer.getChildCount() > 2)
					interstitialContainer.removeViewAt(2);
				interstitialContainer.setVisibility(View.INVISIBLE);
				interstitialVisible = false;
			}
		});
	}
	@Override
	public SpannableString getSharingInfo(int sectionNumber, int subsectionNumber) {
		CardView layContainer = getCardView(sectionNumber, subsectionNumber);
		// valueOf throws unless continent was set to the exact name of a ContinentType constant.
		ContinentType continentType = ContinentType.valueOf(continent);
		String resultText = continentType.getHeaderName() + "\n" +
				layContainer.getHeader().trim() + "\n" + 
				layContainer.getTopic();
		final SpannableString sp = new SpannableString(resultText);
		// Only the continent header on the first line is enlarged, to 1.45 times the normal size.
		sp.setSpan(new RelativeSizeSpan(1.45f), 0, continentType.getHeaderName().length(), 0);
		return sp;
	}

	@Override
	public CardView getCardView(int sectionNumber, int subsectionNumber) {
		LinearLayout laySection = (LinearLayout) sections.get(sectionNumber).getChildAt(0);
		CardView cardView = (CardView) laySection.getChildAt(subsectionNumber);
		return cardView;
	}

	@Override
	public String getLink() {
		String link = URLManager.INSTANCE.getSharingBaseURL();
		if (null == sharingData) {
			return link;
		} else {
			CardsType cardsType = (CardsType) sharingData.getSerializable("com.evrovia.spon_onetouch.CARDS_TYPE");

			boolean isMatchType = (cardsType == CardsType.MATCH);
			// Only match cards get query parameters; every other case shares the plain base URL.
			if (isMatchType) {
				String section = cardsType.getKey();
				String competitionId = sharingData.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
				String season = sharingData.getString("com.evrovia.spon_onetouch.SEASON");
				int matchDay = sharingData.getInt("com.evrovia.spon_onetouch.MATCHDAY");
				int match = sharingData.getInt("com.evrovia.spon_onetouch.ENTRY_ID");

				StringBuilder builder = new StringBuilder(String.valueOf(link));
				builder.append("?")
				.append("section=").append(section)
				.append("&competition=").append(competitionId)
				.append("&season=").append(season)
				.append("&matchDay=").append(matchDay)
				.append("&match=").append(match);

				link = builder.toString();

				return link;
			} else {
				return link;
			}
		}
	}
}
