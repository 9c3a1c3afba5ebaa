/*
 * Runs the second navigation level for one continent: a set of hexagonal content panels on a large
 * frame that the user drags, flings or steers with side buttons. onCreateView reads the
 * continent's hexagon layout from JSON, builds and places each HexagonView, gives it a data source
 * and picks the first focused hexagon. After the first layout it starts the background loading
 * tasks. The touch handlers, the shared Scroller and AutoScrollTask all read and move currHexagon,
 * and AutoScrollTask's completion updates the focus, navigation buttons and ball selection. Task,
 * ad and reload callbacks feed results back into the hexagons, and returnToHomeball scrolls back
 * before popping the back stack.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.CalendarSource;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.GroupsInitSource;
import com.evrovia.spon_onetouch.data.GroupsMatchesInitSource;
import com.evrovia.spon_onetouch.data.JsonManager;
import com.evrovia.spon_onetouch.data.MatchesInitSource;
import com.evrovia.spon_onetouch.data.MatchesSource;
import com.evrovia.spon_onetouch.data.RankingsInitSource;
import com.evrovia.spon_onetouch.data.SideButtonInfo;
import com.evrovia.spon_onetouch.data.StatisticsSource;
import com.evrovia.spon_onetouch.data.SubcompetitionInitSource;
import com.evrovia.spon_onetouch.data.TopicArticlesInitSource;
import com.evrovia.spon_onetouch.data.TopicArticlesSource;
import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.BallImage;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.FallbackText;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.TopicArticle;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.events.RequestReloadEvent;
import com.evrovia.spon_onetouch.events.StatisticClickEvent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.events.TopicArticleClickEvent;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.BallButtonState;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.ZoomButtonState;
import com.evrovia.spon_onetouch.gui.ArticleView;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.GalleryView;
import com.evrovia.spon_onetouch.gui.GroupsMatchesView;
import com.evrovia.spon_onetouch.gui.GroupsView;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.gui.HexagonView.HexagonState;
import com.evrovia.spon_onetouch.gui.HexagonsView;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.gui.MatchesView;
import com.evrovia.spon_onetouch.gui.RankingsView;
import com.evrovia.spon_onetouch.gui.SideButton;
import com.evrovia.spon_onetouch.gui.SubcompetitionView;
import com.evrovia.spon_onetouch.gui.TopicArticlesView;
import com.evrovia.spon_onetouch.gui.VerdanaTextView;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Focussable;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.interfaces.Unzoomable;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnInterceptTouchListener;
import com.evrovia.spon_onetouch.listeners.OnRequestReloadListener;
import com.evrovia.spon_onetouch.listeners.OnStatisticClickListener;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.listeners.OnTopicArticleClickListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.evrovia.spon_onetouch.tasks.AdTask;
import com.evrovia.spon_onetouch.tasks.ArticleTask;
import com.evrovia.spon_onetouch.tasks.GalleryTask;
import com.evrovia.spon_onetouch.tasks.GroupsMatchesTask;
import com.evrovia.spon_onetouch.tasks.GroupsTask;
import com.evrovia.spon_onetouch.tasks.InitTask;
import com.evrovia.spon_onetouch.tasks.PartCompetitionsTask;
import com.evrovia.spon_onetouch.tasks.RankingsTask;
import com.evrovia.spon_onetouch.tasks.SubcompetitionTask;
import com.evrovia.spon_onetouch.tasks.TopicArticlesTask;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import min3d.Shared;

public class HexagonsFragment extends Fragment implements OnInterceptTouchListener, OnTouchListener, OnTaskFinishListener, OnStatisticClickListener, OnTopicArticleClickListener, OnErrorReloadListener, OnAdLoadedListener, OnRequestReloadListener, SharingInfoProvider {
	public static final String TAG = "frmHoneycombs";
	/**
	 * Used both as the Scroller animation length in milliseconds and as the delay after first
	 * layout before scrolling and loading start, so the initial jump and the enabling of input
	 * stay in step.
	 */
	private static final int SCROLL_DURATION = 500;
	/**
	 * Kept in dp and converted to pixels in onCreateView; the fling listener compares raw pixel
	 * distances and velocities against the converted values.
	 */
	private static final float FLING_MIN_DISTANCE_DP = 20;
	private static final float FLING_THRESHOLD_VELOCITY_DP = 40;
	
	/**
	 * True once the article hexagon got an article or fallback text in initHexagonContent; while
	 * false, the first topic article from the news task fills the article hexagon in onTaskFinish.
	 */
	private boolean isArticleAvailable = false;
	private boolean isGroupsHexagonAlreadyLoaded = false;

	/**
	 * True from creation until SCROLL_DURATION after the first layout, and again once
	 * returnToHomeball starts; while true, drags and flings are ignored.
	 */
	private boolean isScrollDisabled;
	/**
	 * Set once a drag passes the 25 pixel threshold; on ACTION_UP it tells a drag (snap to the
	 * closest hexagon) from a tap (side button click).
	 */
	private boolean isUserScrolling = false;
	private boolean isLongPress = false;
	/**
	 * Mirrors onStart/onStop; a pending back-stack pop is skipped while the fragment is stopped.
	 */
	private boolean isStopped;
	/**
	 * Set from the content's Zoomable.zoom() result; while true, onInterceptTouch returns true
	 * without looking at the event. Cleared when the fragment is shown again.
	 */
	private boolean isZooming;
	/**
	 * Set only when returnToHomeball has to scroll first; it blocks a second return and tells
	 * AutoScrollTask.onPostExecute to pop the back stack instead of focusing the destination.
	 */
	private boolean isReturnToHomeball;
	/**
	 * layHoneycombsViewport is the inflated root that receives touches; layHoneycombs is the inner
	 * frame whose scroll offset moves the hexagons and which also holds the press indicator and ad
	 * views.
	 */
	private HexagonsView layHoneycombsViewport;
	private FrameLayout layHoneycombs;
	/**
	 * smoothScrollToHexagon starts it and AutoScrollTask steps it; drags are accepted only while
	 * it reports isFinished, so a running snap animation cannot be disturbed.
	 */
	private Scroller scroller;
	private GestureDetector flingDetector;
	/**
	 * Pixel versions of the two dp constants above, set once in onCreateView.
	 */
	private int flingMinDistance;
	private int flingThresholdVelocity;
	private boolean shouldReload;
	private boolean hasStatistics;
	private boolean areSideButtonsVisible;
	private Animation animFadeOutLeft;
	private Animation animFadeOutRight;
	private Animation animFadeOutTop;
	private Animation animFadeOutBottom;
	private Animation animFadeInLeft;
	private Animation animFadeInRight;
	private Animation animFadeInTop;
	private Animation animFadeInBottom;
	private Continent continent;
	private List<Parcelable> continentObjects;
	/**
	 * Side buttons keyed by position name ("topleft" … "bottomright"); initHexagons uses these
	 * keys to bind each hexagon's side-button entries to a real button.
	 */
	private Map<String, SideButton> sideButtons;
	/**
	 * Both maps hold the same HexagonView objects, one keyed by content name from the JSON and one
	 * by position; removing a hexagon has to update both, as the gallery case does.
	 */
	private Map<String, HexagonView> hexViewsByContent;
	private Map<String, HexagonView> hexViewsByPosition;
	/**
	 * The focused hexagon; every navigation step (side buttons, flings, snapping) is worked out
	 * relative to it. Set by scrollToHexagon and at the end of AutoScrollTask.
	 */
	private HexagonView currHexagon;
	/**
	 * The object the user opened this level from; it decides the first hexagon, live match
	 * handling and which object is focused again in the ball.
	 */
	private Object selectedObject;
	
	/**
	 * Filled from the continent's competition only when it has a non-empty competition id;
	 * otherwise they stay null and 0 and are passed on that way to the data sources.
	 */
	private Competition competition;
	private int matchdayNr;
	private String season;
	/**
	 * The hexagon returnToHomeball scrolls back to before leaving; AutoScrollTask moves it to any
	 * focused hexagon whose content matches an object of the continent.
	 */
	private HexagonView lastReturnableHexagon;
	/**
	 * Drag indicator drawn at the finger's start point while the user drags; its image follows the
	 * focused hexagon's position.
	 */
	private ImageView imgLongPress;
	/**
	 * Id of the article shown in the article hexagon when it is also one of the continent's ball
	 * articles; AutoScrollTask uses it to pick the article to focus in the ball.
	 */
	private int lastArticleId;
	
	/**
	 * init* hold the ACTION_DOWN point for the drag threshold; prev*, curr* and diff* hold the
	 * step between two moves for incremental scrolling. All are raw screen pixels.
	 */
	private float initX;
	private float initY;
	private float prevX;
	private float prevY;
	private float currX;
	private float currY;
	private float diffX;
	private float diffY;

	// Cache some objects so that allocation doesn't occur so often
    private Rect rect = new Rect();
    /**
     * Reused and returned by the two viewport getters, so a caller must read the values before the
     * next getter call overwrites them.
     */
    private Point viewportPosition = new Point();
    private Point viewportCenterPosition = new Point();
	
	/**
	 * Puts the navigation buttons into the level-two state with zoom disabled, since no hexagon is
	 * focused yet, and loads this level's sounds.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag("frmNavigation");
		if (frmNavigation != null) {
			frmNavigation.setHomeballButtonState(BallButtonState.IN_LEVEL_2);
			frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_DISABLED);
		}
		SoundManager.INSTANCE.loadSoundsForLevel2();
	}

	/**
	 * Runs when a covering level (for example the cards fragment) goes away and this fragment is
	 * shown again: restores the census continent, clears the zoom flag and recomputes the zoom
	 * button from the focused hexagon's content. currHexagon is set by then because onCreateView
	 * has run.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			CensusManager.INSTANCE.setCurrContinent(continent);
			isZooming = false;

			if (this != null) {
				NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag("frmNavigation");
				if (frmNavigation != null) {
					frmNavigation.setHomeballButtonState(BallButtonState.IN_LEVEL_2);
					if (currHexagon.getContentView() instanceof Zoomable) {
						frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2);
					} else {
						frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_DISABLED);
					}
				}
			}
			
			//reset double tap flag
			BallActivity.isDoubleTapLevel2 = false;

			BallActivity.isLinkClickLevel2 = false;
		}
	}

	/**
	 * Builds the whole level. Order matters: animations before side buttons, side buttons before
	 * hexagons (initHexagons looks them up), hexagons before their content, and currHexagon before
	 * the press indicators. A null continent or a failed JSON read returns to the ball and yields
	 * no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the fragment instance and its fields across activity re-creation instead of
		// rebuilding the hexagons.
		setRetainInstance(true);
		
		// Get parameters
		final Context context = getActivity();
		final Bundle bundle = getArguments();
		// The continent is looked up by the id passed in the arguments; a null result takes the
		// else branch at the end and returns to the ball.
		continent = DatabaseManager.INSTANCE.getHContinent(bundle.getString("com.evrovia.spon_onetouch.CONTINENT"));
		selectedObject = bundle.getParcelable("com.evrovia.spon_onetouch.SELECTED_OBJECT");
		continentObjects = bundle.getParcelableArrayList("com.evrovia.spon_onetouch.CONTINENT_OBJECTS");
		// A missing list is replaced by an empty one so every later loop over continentObjects can
		// run without a null check.
		if (continentObjects == null) {
			continentObjects = new ArrayList<Parcelable>();
		}
		
		if (continent != null) {
			String competitionId = continent.getCompetitionId();
			if (competitionId != null && !competitionId.isEmpty()) {
				competition = DatabaseManager.INSTANCE.getCompetition(continent.getCompetitionId());
				season = competition.getCurrSeason();
				matchdayNr = competition.getCurrMatchdayNr();
			}
			CensusManager.INSTANCE.setCurrContinent(continent);
			
			layHoneycombsViewport = (HexagonsView) inflater.inflate(R.layout.frm_honeycombs, container, false);
			layHoneycombs = (FrameLayout) layHoneycombsViewport.findViewById(R.id.layHoneycombs);
			// The viewport gets both listeners: onInterceptTouch decides whether children may see
			// an event, onTouch does the dragging.
			layHoneycombsViewport.setOnInterceptTouchListener(this);
			layHoneycombsViewport.setOnTouchListener(this);

			scroller = new Scroller(context);
			isScrollDisabled = true;
			isReturnToHomeball = false;
			flingDetector = new GestureDetector(context, new GestureListener());
			// Rounded dp-to-pixel conversion; with density 1.5, 20 dp gives (int)(30 + 0.5) = 30
			// px and 40 dp/s gives (int)(60 + 0.5) = 60 px/s.
			flingMinDistance = (int) (FLING_MIN_DISTANCE_DP * LayoutManager.INSTANCE.getDensity() + 0.5f);
			flingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY_DP * LayoutManager.INSTANCE.getDensity() + 0.5f);
			
			initAnimations(context);
			initSideButtons(context);
			// If the hexagon JSON cannot be read, nothing is built and the user is sent back to
			// the ball.
			try {
				initHexagons(continent);
			} catch (IOException e) {
				returnToHomeball();
				return null;
			}
			initHexagonContent(continent, selectedObject);
			
			//set initially visible hexagon
			if (selectedObject instanceof BallArticle || selectedObject instanceof FallbackText && hexViewsByContent.containsKey("ARTICLE")) {
				// Because && binds tighter than ||, a BallArticle picks "ARTICLE" without the
				// containsKey test, while a FallbackText needs the key to exist. Each later branch
				// falls back to "ARTICLE" when its own hexagon is absent.
				currHexagon = hexViewsByContent.get("ARTICLE");
			} else if (selectedObject instanceof Match && hexViewsByContent.containsKey("MATCHES")) {

				currHexagon =  hexViewsByContent.get("MATCHES");
			} else if (selectedObject instanceof LiveMatch) {
				// A live match prefers the matches hexagon, then the sub-competition hexagon keyed
				// by the match's competition id, then the article hexagon.
				LiveMatch liveMatch = (LiveMatch) selectedObject;
				String liveCompetitionId = liveMatch.getCompetition();
				if (hexViewsByContent.containsKey("MATCHES")) {
					currHexagon =  hexViewsByContent.get("MATCHES");
				} else if (hexViewsByContent.containsKey(liveCompetitionId)) {
					currHexagon =  hexViewsByContent.get(liveCompetitionId);
				} else {
					currHexagon =  hexViewsByContent.get("ARTICLE");
				}
			} else if (selectedObject instanceof Ranking) {
				// A ranking falls through rankings, groups and groups-matches in that order; for
				// example, a continent with only "GROUPS" and "ARTICLE" focuses "GROUPS".
				if (hexViewsByContent.containsKey("RANKINGS")) {
					currHexagon = hexViewsByContent.get("RANKINGS");
				} else if (hexViewsByContent.containsKey("GROUPS")) {
					currHexagon = hexViewsByContent.get("GROUPS");
				} else if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
					currHexagon = hexViewsByContent.get("GROUPSMATCHES");
				} else {
					currHexagon = hexViewsByContent.get("ARTICLE");
				}
			} else if (selectedObject instanceof BallGallery &&  hexViewsByContent.containsKey("GALLERY")) {
				currHexagon = hexViewsByContent.get("GALLERY");
			} else {
				currHexagon = hexViewsByContent.get("ARTICLE");
			}
			
			// Needs currHexagon already chosen, since the indicator image is taken from it.
			initPressIndicators(context);
			
			if (selectedObject instanceof LiveMatch) {
				// For a live match the hexagon's content is not focused, because initLiveMatch
				// opens a card level on top right after the first layout.
				focusHexagon(currHexagon, true);
			} else {
				focusHexagon(currHexagon, false);
			}

			// check if there is a hexagon that needs to track a page
			ViewGroup viwContent = currHexagon.getContentView();
			// The first hexagon is tracked here once; later changes are tracked through
			// onHexagonChanged when a scroll ends on a different hexagon.
			if (viwContent instanceof ContentView) {
				((ContentView) viwContent).track();
			}
			
			// Shows the zoom button only when the first hexagon's content can zoom.
			NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag("frmNavigation");
			if (frmNavigation != null && (viwContent instanceof Zoomable)) {
				frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2);
			} else {
				frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_DISABLED);
			}

			//set the hexagon where the selected object lives as the lastReturnableHexagon so that the user can navigate back to homeball
			lastReturnableHexagon = currHexagon;
			
			isZooming = false;
			
			// Scrolling needs the viewport's measured height, so it waits for the first global
			// layout; the listener removes itself so this runs once.
			final ViewTreeObserver observer = layHoneycombsViewport.getViewTreeObserver();
	        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					layHoneycombsViewport.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Jumps straight to the first hexagon without animation, then opens the live
					// match cards if one was selected.
					scrollToHexagon(currHexagon);

					if (selectedObject instanceof LiveMatch) {
						initLiveMatch((LiveMatch) selectedObject);
					}
					
					// After SCROLL_DURATION ms the input is enabled, side buttons appear and
					// loading starts; the fragment manager is checked because the fragment may be
					// detached by then.
					layHoneycombsViewport.postDelayed(new Runnable() {
						@Override
						public void run() {
							isScrollDisabled = false;
							showSideButtonsOfHexagon(currHexagon);
							initHexagonTasks();
							
							// enable statistics button
							if (hasStatistics) {
								FragmentManager manager = getFragmentManager();
								if (manager != null) {
									NavigationFragment frmNavigation = (NavigationFragment) manager.findFragmentByTag("frmNavigation");
									if (frmNavigation != null) {
										frmNavigation.setStatisticsEnabled(true);
									}
								}
							}
						}
					}, SCROLL_DURATION);
				}
	        });
	        
	        //stop the 3D renderer while the hexagons are shown
			Shared.renderer().stopRenderer();
		} else {
			returnToHomeball();
			return null;
		}
		return layHoneycombsViewport;
	}

	/**
	 * Wires the six side buttons around the centred hexagon: left buttons get the left fade
	 * animations, right buttons the right ones, and the two centre buttons the top or bottom ones.
	 */
	private void initSideButtons(Context context) {
		sideButtons = new HashMap<String, SideButton>();

		SideButton btnSideTopLeft 		= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideTopLeft);
		btnSideTopLeft.setAnimFadeIn(animFadeInLeft);
		btnSideTopLeft.setAnimFadeOut(animFadeOutLeft);
		SideButton btnSideTopCenter 	= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideTopCenter);
		btnSideTopCenter.setAnimFadeIn(animFadeInTop);
		btnSideTopCenter.setAnimFadeOut(animFadeOutTop);
		SideButton btnSideTopRight 		= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideTopRight);
		btnSideTopRight.setAnimFadeIn(animFadeInRight);
		btnSideTopRight.setAnimFadeOut(animFadeOutRight);
		SideButton btnSideBottomLeft 	= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideBottomLeft);
		btnSideBottomLeft.setAnimFadeIn(animFadeInLeft);
		btnSideBottomLeft.setAnimFadeOut(animFadeOutLeft);
		SideButton btnSideBottomCenter 	= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideBottomCenter);
		btnSideBottomCenter.setAnimFadeIn(animFadeInBottom);
		btnSideBottomCenter.setAnimFadeOut(animFadeOutBottom);
		SideButton btnSideBottomRight 	= (SideButton) layHoneycombsViewport.findViewById(R.id.btnSideBottomRight);
		btnSideBottomRight.setAnimFadeIn(animFadeInRight);
		btnSideBottomRight.setAnimFadeOut(animFadeOutRight);
		sideButtons.put("topleft", btnSideTopLeft);
		sideButtons.put("topcenter", btnSideTopCenter);
		sideButtons.put("topright", btnSideTopRight);
		sideButtons.put("bottomleft", btnSideBottomLeft);
		sideButtons.put("bottomcenter", btnSideBottomCenter);
		sideButtons.put("bottomright", btnSideBottomRight);

		// The fragment handles their touches itself, so a tap on a button reaches onTouch and, if
		// no drag happened, onSideButtonClick.
		for (SideButton btnSide : sideButtons.values()) {
			btnSide.setOnTouchListener(this);
		}
		
		// Set sidebutton positions
		final LayoutManager mgrLayout = LayoutManager.INSTANCE;
		final float density = mgrLayout.getDensity();
		// The first value is the space above the hexagon: (display height − navigation view height
		// − hexagon height) / 2, e.g. (1280 − 100 − 600) / 2 = 290. The second is the space left
		// of it: (display width − base width) / 2, e.g. (800 − 500) / 2 = 150. The navigation
		// fragment's view must already be laid out.
		int hexagonHorizontalBorder			= (mgrLayout.getDisplayHeight() - getFragmentManager().findFragmentByTag("frmNavigation").getView().getHeight() - mgrLayout.getHexagonHeight()) / 2;
		int hexagonVerticalBorder 			= (mgrLayout.getDisplayWidth() - mgrLayout.getHexagonBaseWidth()) / 2;
		
		// 4 dp and 6 dp in pixels, truncated; with density 2 these are 8 and 12.
		int verticalOffset					= (int) (4 * mgrLayout.getDensity());
		int horizontalOffset				= (int) (6 * mgrLayout.getDensity());
		
		// Left buttons overlap the hexagon's left edge by horizontalOffset and right buttons start
		// horizontalOffset inside its right edge; the top centre button sits its own height plus 1
		// dp above the top edge, the bottom centre one 3 dp below the bottom edge, each centred on
		// the base width.
		btnSideTopLeft.setX(hexagonVerticalBorder - mgrLayout.getSideButtonWidth() + horizontalOffset);
		btnSideTopLeft.setY(hexagonHorizontalBorder + verticalOffset);
		btnSideTopCenter.setX(hexagonVerticalBorder + (mgrLayout.getHexagonBaseWidth() / 2) - (mgrLayout.getSideButtonWidth() / 2));
		btnSideTopCenter.setY(hexagonHorizontalBorder - mgrLayout.getSideButtonHeight() - 1 * density);
		btnSideTopRight.setX(hexagonVerticalBorder + mgrLayout.getHexagonBaseWidth() - horizontalOffset);
		btnSideTopRight.setY(hexagonHorizontalBorder + verticalOffset);
		btnSideBottomLeft.setX(hexagonVerticalBorder - mgrLayout.getSideButtonWidth() + horizontalOffset);
		btnSideBottomLeft.setY(hexagonHorizontalBorder + mgrLayout.getHexagonHeight() - mgrLayout.getSideButtonHeight() - verticalOffset);
		btnSideBottomCenter.setX(hexagonVerticalBorder + (mgrLayout.getHexagonBaseWidth() / 2) - (mgrLayout.getSideButtonBottomWidth() / 2));
		btnSideBottomCenter.setY(hexagonHorizontalBorder + mgrLayout.getHexagonHeight() + 3 * density);
		btnSideBottomRight.setX(hexagonVerticalBorder + mgrLayout.getHexagonBaseWidth() - horizontalOffset);
		btnSideBottomRight.setY(hexagonHorizontalBorder + mgrLayout.getHexagonHeight() - mgrLayout.getSideButtonHeight() - verticalOffset);
	}

	/**
	 * Reads the hexagon description for the given continent: each field of its JSON object is a
	 * content key such as "ARTICLE", whose value gives a "position", a "buttons" object and, for
	 * "STATISTICS", a "types" array. If the continent id is absent, Jackson's path() yields a
	 * missing node with no fields, so both maps stay empty.
	 */
	private void initHexagons(Continent homeballCompetition) throws IOException {
		InputStream stream 				= JsonManager.INSTANCE.getHexagonContents();
		InputStreamReader reader 		= new InputStreamReader(stream);
        JsonNode nodCompetition 		= SPONApplication.getMapper().readValue(reader, JsonNode.class).path(homeballCompetition.getId());

        hexViewsByContent 				= new HashMap<String, HexagonView>();
        hexViewsByPosition 				= new HashMap<String, HexagonView>();
        LayoutManager mgrLayout 		= LayoutManager.INSTANCE;

        Iterator<Entry<String, JsonNode>> itrCompetition = nodCompetition.fields();
        while (itrCompetition.hasNext()) {
        	Entry<String, JsonNode> entry = itrCompetition.next();
        	String keyContent = entry.getKey();

        	// The content key is set as the view's plain tag; onTopicArticleClick later finds the
        	// article hexagon with findViewWithTag("ARTICLE").
        	final HexagonView hexView = new HexagonView(getActivity());
        	hexView.setTag(keyContent);
        	JsonNode nodHexagon = entry.getValue();

        	// Statistic type names are stored as a keyed tag and read back in initHexagonContent
        	// to build the StatisticsSource.
        	if (keyContent.equals("STATISTICS")) {
        		List<String> statisticTypes = new ArrayList<String>();
        		for (JsonNode nodStatisticType : nodHexagon.path("types")) {
        			statisticTypes.add(nodStatisticType.asText());
        		}

        		hexView.setTag(R.id.tagStatisticTypes, statisticTypes); 
        	}

        	// The position string selects coordinates from LayoutManager; any other value leaves
        	// the view at its default place but still stores it under that string.
        	String position = nodHexagon.path("position").asText();
        	if (position.equals("topcenter")) {
        		hexView.setX(mgrLayout.getPosXHexagonTopCenter());
        		hexView.setY(mgrLayout.getPosYHexagonTopCenter());
        	} else if (position.equals("topleft")) {
        		hexView.setX(mgrLayout.getPosXHexagonTopLeft());
        		hexView.setY(mgrLayout.getPosYHexagonTopLeft());
        	} else if (position.equals("topright")) {
        		hexView.setX(mgrLayout.getPosXHexagonTopRight());
        		hexView.setY(mgrLayout.getPosYHexagonTopRight());
        	} else if (position.equals("bottomcenter")) {
        		hexView.setX(mgrLayout.getPosXHexagonBottomCenter());
        		hexView.setY(mgrLayout.getPosYHexagonBottomCenter());
        	} else if (position.equals("bottomleft")) {
        		hexView.setX(mgrLayout.getPosXHexagonBottomLeft());
        		hexView.setY(mgrLayout.getPosYHexagonBottomLeft());
        	} else if (position.equals("bottomright")) {
        		hexView.setX(mgrLayout.getPosXHexagonBottomRight());
        		hexView.setY(mgrLayout.getPosYHexagonBottomRight());
        	}

        	hexView.setTag(R.id.tagHexagonPosition, position);

        	// Each button entry maps a side-button position to a target content name. The drawable
        	// is looked up by the name "btn_<position>_<target>", for example "topleft":"news"
        	// gives btn_topleft_news, and the entry is stored under the upper-cased target "NEWS".
        	// getIdentifier returns 0 when no such drawable exists.
        	Iterator<Entry<String, JsonNode>> itrButtons = nodHexagon.path("buttons").fields();
        	while (itrButtons.hasNext()) {
        		Entry<String, JsonNode> entryButton = itrButtons.next();
        		String keyButton = entryButton.getKey();
        		String valueButton = entryButton.getValue().asText();
        		SideButtonInfo sideButtonInfo = new SideButtonInfo(sideButtons.get(keyButton), 
        				getResources().getIdentifier(String.format("btn_%s_%s", keyButton, valueButton), "drawable", getActivity().getApplicationInfo().packageName));
        		hexView.getSideButtonInfos().put(valueButton.toUpperCase(Locale.GERMAN), sideButtonInfo);
        	}

        	// If two hexagons share a position, the later one replaces the earlier in
        	// hexViewsByPosition while both stay in hexViewsByContent.
        	hexViewsByContent.put(keyContent, hexView);
        	hexViewsByPosition.put(position, hexView);
        }
	}

	/**
	 * Initialises and adds every hexagon to the frame, then gives each known content kind its data
	 * source and starts its first loads; kinds not listed here keep only what init() set up.
	 */
	private void initHexagonContent(Continent continent, Object selectedObject) {
		// ContinentType.valueOf throws IllegalArgumentException when the continent id is not an
		// enum constant name.
		ContinentType continentType = ContinentType.valueOf(continent.getId());
		for (Entry<String, HexagonView> entry : hexViewsByContent.entrySet()) {
			HexagonView hexView = entry.getValue();
			hexView.init(continent, continentType, entry.getKey());
			layHoneycombs.addView(hexView);
		}
		
		// Article hexagon
		if (hexViewsByContent.containsKey("ARTICLE")) {
			HexagonView hexArticle = hexViewsByContent.get("ARTICLE");
			
			// Three cases for the article hexagon: a fallback text is shown as is; a selected
			// article or, failing that, the continent's first ball article is loaded with an
			// ArticleTask; with neither, isArticleAvailable stays false and the news task fills it
			// later.
			if (selectedObject instanceof FallbackText) {
				isArticleAvailable = true;
				hexArticle.setDataSource(selectedObject);
			} else if (selectedObject instanceof BallArticle) {
				isArticleAvailable = true;
				BallArticle ballArticle = (BallArticle) selectedObject;
				lastArticleId = ballArticle.getId();
				
				hexArticle.setDataSource(selectedObject);
				
				// The ad task runs on the thread pool, so it does not queue behind tasks started
				// with execute(), which share one serial executor; its result comes back through
				// onAdLoaded.
				new ArticleTask((ArticleView) hexArticle.getContentView(), ballArticle.getId()).execute();
				new AdTask(AdTag.ARTICLE_2A_MIDDLE, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				//use the first homeball article as the content of the article hexagon if available
				List<BallArticle> ballArticles = continent.getHomeballArticles();
				if (ballArticles != null && !ballArticles.isEmpty()) {
					isArticleAvailable = true;
					
					BallArticle ballArticle = ballArticles.get(0);
					lastArticleId = ballArticle.getId();
					
					hexArticle.setDataSource(ballArticle);
					new ArticleTask((ArticleView) hexArticle.getContentView(), ballArticle.getId()).execute();
					new AdTask(AdTag.ARTICLE_2A_MIDDLE, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					isArticleAvailable = false;
				}
			}
			ViewGroup viwContent = hexArticle.getContentView();

			//add all ball articles of the continent to the article hexagon
			for (Object object : continentObjects) {
				if (object instanceof BallArticle && viwContent instanceof ArticleView) {
					((ArticleView) viwContent).addHyphenatedBallArticle((BallArticle)object);
				}
			}
		}
		
		// News hexagon
		if (hexViewsByContent.containsKey("NEWS")) {
			HexagonView hexNews = hexViewsByContent.get("NEWS");
			hexNews.setOnErrorReloadListener(this);
			hexNews.setOnTopicArticleClickListener(this);
			hexNews.setDataSource(new TopicArticlesInitSource(continent));
		}
		
		// Gallery hexagon
		if (hexViewsByContent.containsKey("GALLERY")) {
			// Searches the ball articles for the first one with galleries; if none has any, the
			// loop leaves the last article's empty list (or null when there are no articles) and
			// the gallery hexagon is removed.
			HexagonView hexGallery = hexViewsByContent.get("GALLERY");
			
			List<BallGallery> homeballGalleries = null;
			for (BallArticle article : continent.getHomeballArticles()) {
				homeballGalleries = article.getHomeballGalleries();
				if (!homeballGalleries.isEmpty()) {
					break;
				}
			}

			// Removal drops the hexagon from both maps and the frame, and strips "GALLERY" from
			// every remaining hexagon's side buttons so no button leads to it.
			if (homeballGalleries == null || homeballGalleries.isEmpty()) {
				hexViewsByContent.remove("GALLERY");
				hexViewsByPosition.remove(hexGallery.getTag(R.id.tagHexagonPosition));
				layHoneycombs.removeView(hexGallery);
				for (HexagonView view: hexViewsByContent.values()) {
					Map<String,SideButtonInfo> sideButtonInfos = view.getSideButtonInfos();
					if (sideButtonInfos.containsKey("GALLERY")) {
						sideButtonInfos.remove("GALLERY");
					}
				}
			} else {
				BallGallery homeballGallery = homeballGalleries.get(0);
				hexGallery.setDataSource(homeballGallery);
				hexGallery.setOnErrorReloadListener(this);
				// The gallery task gets the gallery's URL and the small image URL of its first
				// ball image.
				BallImage homeballImage = homeballGallery.getHomeballImages().get(0);
				new GalleryTask((GalleryView) hexGallery.getContentView(), homeballGallery.getUrl(), homeballImage.getUrlSmall()).execute();
			}
		}
		
		// Matches hexagon
		if (hexViewsByContent.containsKey("MATCHES")) {
			HexagonView hexMatches = hexViewsByContent.get("MATCHES");
			hexMatches.setOnErrorReloadListener(this);
			hexMatches.setOnRequestReloadListener(this);
			// A selected live match is handed to the matches hexagon directly; otherwise it starts
			// from an init source for the current season and matchday.
			if (selectedObject instanceof LiveMatch) {
				hexMatches.setDataSource(selectedObject);
			} else {
				hexMatches.setDataSource(new MatchesInitSource(competition, season, matchdayNr));
			}
		}
		
		// Rankings hexagon
		if (hexViewsByContent.containsKey("RANKINGS")) {
			HexagonView hexRankings = hexViewsByContent.get("RANKINGS");
			hexRankings.setOnErrorReloadListener(this);
			hexRankings.setOnRequestReloadListener(this);
			hexRankings.setDataSource(new RankingsInitSource(competition, season, matchdayNr));
			// The rankings, groups and groups-matches hexagons each request the same "powered by"
			// ad tag; onAdLoaded places it below the first of them that exists.
			new AdTask(AdTag.RANKINGS_POWERED_BY, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		// Groups hexagon
		if (hexViewsByContent.containsKey("GROUPS")) {
			HexagonView hexGroups = hexViewsByContent.get("GROUPS");
			hexGroups.setOnErrorReloadListener(this);
			hexGroups.setOnRequestReloadListener(this);
			
			// With ranking teams present the groups source gets the current season and matchday;
			// without a ranking or teams it gets a null season and matchday 0.
			Ranking ranking = continent.getRanking();
			if (ranking != null) {
				List<RankingTeam> rankingTeams = ranking.getRankingTeams();
				if (rankingTeams != null && !rankingTeams.isEmpty()) {
					hexGroups.setDataSource(new GroupsInitSource(competition, season, matchdayNr));
					isGroupsHexagonAlreadyLoaded = true;
				} else {
					hexGroups.setDataSource(new GroupsInitSource(competition, null, 0));
				}
			} else {
				hexGroups.setDataSource(new GroupsInitSource(competition, null, 0));
			}
			new AdTask(AdTag.RANKINGS_POWERED_BY, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		// Groupsmatches hexagon
		if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
			HexagonView hexGroupsMatches = hexViewsByContent.get("GROUPSMATCHES");
			hexGroupsMatches.setOnErrorReloadListener(this);
			hexGroupsMatches.setOnRequestReloadListener(this);
			
			Ranking ranking = continent.getRanking();
			if (ranking != null) {
				List<RankingTeam> rankingTeams = ranking.getRankingTeams();
				if (rankingTeams != null && !rankingTeams.isEmpty()) {
					hexGroupsMatches.setDataSource(new GroupsMatchesInitSource(competition, season, matchdayNr));
					isGroupsHexagonAlreadyLoaded = true;
				} else {
					hexGroupsMatches.setDataSource(new GroupsMatchesInitSource(competition, null, 0));
				}
			} else {
				hexGroupsMatches.setDataSource(new GroupsMatchesInitSource(competition, null, 0));
			}
			new AdTask(AdTag.RANKINGS_POWERED_BY, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Statistics hexagon
		if (hexViewsByContent.containsKey("STATISTICS")) {
			HexagonView hexStatistics = hexViewsByContent.get("STATISTICS");
			@SuppressWarnings("unchecked")
			List<String> statisticTypes = (List<String>) hexStatistics.getTag(R.id.tagStatisticTypes);
			hexStatistics.setOnStatisticClickListener(this);
			// The same StatisticsSource object is kept by the hexagon and handed to the activity.
			StatisticsSource source = new StatisticsSource(competition, season, statisticTypes);
			hexStatistics.setDataSource(source);

			//pass the statistics source to the activity
			Activity activity = getActivity();
			if (activity instanceof BallActivity) {
				((BallActivity)activity).setCurrentStatisticsSource(source);
			}

			// Makes the delayed start-up step enable the navigation statistics button and
			// returnToHomeball disable it.
			hasStatistics = true;
			new AdTask(AdTag.STATISTICS_POWERED_BY, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		// Calendar hexagon
		if (hexViewsByContent.containsKey("CALENDAR")) {
			HexagonView hexCalendar = hexViewsByContent.get("CALENDAR");
			hexCalendar.setDataSource(new CalendarSource());
		}
		
		// Subcompetition hexagons
		Iterator<Entry<String, HexagonView>> itrSubcompetitions = hexViewsByContent.entrySet().iterator();
		while (itrSubcompetitions.hasNext()) { 
			Entry<String, HexagonView> entry = itrSubcompetitions.next();
			
			String key = entry.getKey();
			// These four keys are treated as sub-competitions: each competition is looked up and
			// linked to this continent, and a live match of that competition is shown directly
			// instead of the init source.
			if (key.equals("TUR") || key.equals("AUT") || key.equals("CH") || key.equals("FRA")) { 
				Competition subcompetition = DatabaseManager.INSTANCE.getCompetition(key);
				subcompetition.setContinent(continent);
				
				HexagonView hexSubcompetition = entry.getValue();
				
				if (selectedObject instanceof LiveMatch) {
					LiveMatch liveMatch = (LiveMatch) selectedObject;
					if (liveMatch.getCompetition().equals(key)) {
						hexSubcompetition.setDataSource(liveMatch);
					} else {
						hexSubcompetition.setDataSource(new SubcompetitionInitSource(subcompetition));
					}
				} else {
					hexSubcompetition.setDataSource(new SubcompetitionInitSource(subcompetition));
				}
			}
		}
	}
	
	/**
	 * Started once the first scroll has settled. One InitTask serves matches, rankings, groups,
	 * statistics and groups-matches and reports to onTaskFinish; the news task also reports back
	 * so it can fill an empty article hexagon; sub-competition tasks run without a listener.
	 */
	private void initHexagonTasks() {
		if (hexViewsByContent.containsKey("MATCHES") || 
			hexViewsByContent.containsKey("RANKINGS") || 
			hexViewsByContent.containsKey("GROUPS") || 
			hexViewsByContent.containsKey("STATISTICS") || 
			hexViewsByContent.containsKey("GROUPSMATCHES")) {
			
			InitTask task = new InitTask(this, competition);
			task.execute();
		}
		if (hexViewsByContent.containsKey("NEWS")) {
			HexagonView hexNews = hexViewsByContent.get("NEWS");
			TopicArticlesTask tskTopicArticles = new TopicArticlesTask(hexNews, continent);
			tskTopicArticles.setOnTaskFinishListener(this);
			tskTopicArticles.execute();
		}
		Iterator<Entry<String, HexagonView>> itrSubcompetitions = hexViewsByContent.entrySet().iterator();
		while (itrSubcompetitions.hasNext()) { 
			Entry<String, HexagonView> entry = itrSubcompetitions.next();
			
			String key = entry.getKey();
			if (key.equals("TUR") || key.equals("AUT") || key.equals("CH") || key.equals("FRA")) { 
				Competition subcompetition = DatabaseManager.INSTANCE.getCompetition(key);
				HexagonView hexSubcompetition = entry.getValue();
				SubcompetitionTask tskSubcompetition = new SubcompetitionTask(hexSubcompetition, subcompetition);
				tskSubcompetition.execute();
			}
		}
	}
	
	/**
	 * Loads the eight side-button animations once; the same Animation objects are shared by the
	 * buttons on the same side.
	 */
	private void initAnimations(Context context) {
		animFadeOutLeft 		= AnimationUtils.loadAnimation(context, R.anim.fade_out_sidebutton_left);
		animFadeOutRight		= AnimationUtils.loadAnimation(context, R.anim.fade_out_sidebutton_right);
		animFadeOutTop 			= AnimationUtils.loadAnimation(context, R.anim.fade_out_sidebutton_top);
		animFadeOutBottom 		= AnimationUtils.loadAnimation(context, R.anim.fade_out_sidebutton_bottom);
		animFadeInLeft 			= AnimationUtils.loadAnimation(context, R.anim.fade_in_sidebutton_left);
		animFadeInRight			= AnimationUtils.loadAnimation(context, R.anim.fade_in_sidebutton_right);
		animFadeInTop 			= AnimationUtils.loadAnimation(context, R.anim.fade_in_sidebutton_top);
		animFadeInBottom 		= AnimationUtils.loadAnimation(context, R.anim.fade_in_sidebutton_bottom);
	}

	/**
	 * Creates the hidden drag indicator, then gives each positioned hexagon its own indicator
	 * drawable. The first image comes from currHexagon before these ids are set; focusHexagon,
	 * called next in onCreateView, sets it again.
	 */
	private void initPressIndicators(Context context) {
		// Long press
		imgLongPress = new ImageView(context);
		imgLongPress.setVisibility(View.INVISIBLE);
		imgLongPress.setImageResource(currHexagon.getPressIndicatorResId());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layHoneycombs.addView(imgLongPress, params);
		
		// Set press indicator resource ids
		if (hexViewsByPosition.containsKey("topleft")) {
			hexViewsByPosition.get("topleft").setPressIndicatorResId(R.drawable.posinfo_topleft);
		}
		if (hexViewsByPosition.containsKey("topcenter")) {
			hexViewsByPosition.get("topcenter").setPressIndicatorResId(R.drawable.posinfo_topcenter);
		}
		if (hexViewsByPosition.containsKey("topright")) {
			hexViewsByPosition.get("topright").setPressIndicatorResId(R.drawable.posinfo_topright);
		}
		if (hexViewsByPosition.containsKey("bottomleft")) {
			hexViewsByPosition.get("bottomleft").setPressIndicatorResId(R.drawable.posinfo_bottomleft);
		}
		if (hexViewsByPosition.containsKey("bottomcenter")) {
			hexViewsByPosition.get("bottomcenter").setPressIndicatorResId(R.drawable.posinfo_bottomcenter);
		}
		if (hexViewsByPosition.containsKey("bottomright")) {
			hexViewsByPosition.get("bottomright").setPressIndicatorResId(R.drawable.posinfo_bottomright);
		}
	}
	
	/**
	 * Opens the third level for a live match: a CardsControllerFragment is added into the ball
	 * container with the match's competition, season, id, matchday and a "home - away" header.
	 */
	private void initLiveMatch(LiveMatch liveMatch) {
		if (liveMatch != null) {
			FragmentManager manager = getFragmentManager();
			if (manager != null) {
				FragmentTransaction transaction = manager.beginTransaction();
		        Bundle bundle = new Bundle();
		        
		        bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", CardsType.MATCH);
		        bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", liveMatch.getCompetition());
		        bundle.putString("com.evrovia.spon_onetouch.SEASON", liveMatch.getSeason());
		        bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID", Integer.valueOf(liveMatch.getId()));
		        bundle.putInt("com.evrovia.spon_onetouch.MATCHDAY", Integer.valueOf(liveMatch.getMatchday()));
		        bundle.putString("com.evrovia.spon_onetouch.HEADER_TEXT", liveMatch.getHomeTeam().getName() + " - " + liveMatch.getAwayTeam().getName());
		        
		        CardsControllerFragment frmCardsController = new CardsControllerFragment();
		        frmCardsController.setArguments(bundle);
		        // Custom animations apply to the operations added after each call, so the logo,
		        // navigation bar, ball container and new card fragment each get their own enter
		        // and exit animations.
		        transaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
		        transaction.hide(manager.findFragmentByTag("frmSponLogo"));
		        transaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
		        transaction.hide(manager.findFragmentByTag("frmNavigation"));
		        transaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
		        transaction.hide(manager.findFragmentById(R.id.layHomeball));
		        // Picks the slide direction at random, about half the time each: enter from the
		        // right and leave to the left, or the mirror.
		        if (Math.random() > 0.5) {
		        	transaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
		        } else {
		        	transaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
		        }
		        transaction.add(R.id.layHomeball, frmCardsController, "frmCardsController");
		        // Adding to the back stack lets a back press or popBackStack undo the whole
		        // transaction, re-showing the hidden fragments.
		        transaction.addToBackStack(null);
		        transaction.commit();
			}
		}
	}

	/**
	 * Shows only the active hexagon and hides the rest, calls Focussable.focus() on its content
	 * unless a card level is about to open, and switches the drag indicator to the active
	 * hexagon's position image.
	 */
	private void focusHexagon(HexagonView hexActive, boolean isTransitToLevel3) {
		SoundManager.INSTANCE.playHexagonFocus();
		for (HexagonView hexView : hexViewsByContent.values()) {
			View contentView = hexView.getContentView();
			if (hexView != hexActive) {
				hexView.setHexagonState(HexagonState.INACTIVE_INVISIBLE);
			} else {
				hexView.setHexagonState(HexagonState.ACTIVE_VISIBLE);
				if (!isTransitToLevel3 && contentView instanceof Focussable) {
					((Focussable) contentView).focus();
				}
			}
		}

		imgLongPress.setImageResource(hexActive.getPressIndicatorResId());
	}

	/**
	 * Used during drags and flings: all other hexagons become semi-visible and the given one
	 * visible but inactive; focusHexagon restores normal states when the scroll ends.
	 */
	private void previewHexagons(HexagonView hexActive) {
		for (HexagonView hexView : hexViewsByContent.values()) {
			if (hexActive != hexView) {
				hexView.setHexagonState(HexagonState.INACTIVE_TRANSPARENT);
			} else {
				hexView.setHexagonState(HexagonState.INACTIVE_VISIBLE);
			}
		}
	}

	/**
	 * Method is called every time the current hexagon changes
	 * It tracks the page of the new hexagon's content
	 */
	private void onHexagonChanged(HexagonView hexDestination) {
			ViewGroup viwContent = hexDestination.getContentView();
			if (viwContent instanceof ContentView) {
				((ContentView) viwContent).track();
			}
	}
	
	/**
	 * The visibility flag makes repeated calls harmless, so a fade-in is not restarted. Only the
	 * buttons listed for this hexagon are shown, each with the drawable for its target, and
	 * brought in front of the hexagons.
	 */
	private void showSideButtonsOfHexagon(HexagonView hexActive) {
		if (!areSideButtonsVisible) {
			areSideButtonsVisible = true;
			
			for (Entry<String, SideButtonInfo> entry : hexActive.getSideButtonInfos().entrySet()) {
				SideButtonInfo sideButtonInfo =(SideButtonInfo) entry.getValue();
				SideButton btnSide = sideButtonInfo.getSideButton();
				
				btnSide.bringToFront();
				btnSide.setImageResource(sideButtonInfo.getResId());
				btnSide.setVisibility(View.VISIBLE);
				btnSide.startFadeInAnimation();
			}
		}
	}
	
	/**
	 * Reads currHexagon's buttons, so it has to run before currHexagon changes. The button becomes
	 * GONE at once in both cases; the flag is cleared even if no buttons are listed.
	 */
	private void hideSideButtons(boolean withAnimation) {
		areSideButtonsVisible = false;
		
		for (SideButtonInfo sideButtonInfo : currHexagon.getSideButtonInfos().values()) {
			SideButton btnSide = sideButtonInfo.getSideButton();
			
			if (withAnimation) {
				btnSide.startFadeOutAnimation();
			} else {
				btnSide.clearAnimation();
			}
			btnSide.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Centres the frame on the hexagon without animation. With centre (1000, 900), display width
	 * 800, viewport height 1100 and density 2: x = 1000 − 400 = 600 and y = 900 − 550 + 45 = 395,
	 * the extra half of 45 dp shifting it down.
	 */
	private void scrollToHexagon(HexagonView hexDestination) {
		final LayoutManager mgrLayout = LayoutManager.INSTANCE;
		int x = hexDestination.getPosXCenter() - mgrLayout.getDisplayWidth() / 2;
		//shift vertically by half of 45dp
		int y = (int) (hexDestination.getPosYCenter() - layHoneycombsViewport.getHeight() / 2 + 45*mgrLayout.getDensity()/2);
		layHoneycombs.scrollTo(x, y);
		currHexagon = hexDestination;
	}

	/**
	 * A null destination, which happens when no hexagon sits at the wanted position, re-centres
	 * the current hexagon without a fling preview. Otherwise the distance from the visible centre
	 * to the destination, with the same 22.5 dp vertical shift, is animated over SCROLL_DURATION
	 * by the Scroller and applied by AutoScrollTask.
	 */
	private void smoothScrollToHexagon(HexagonView hexDestination, boolean isFling) {
		if (hexDestination == null) {
			if (currHexagon != null) {
				smoothScrollToHexagon(currHexagon, false);
			}
		} else {
			SoundManager.INSTANCE.playHexagonSwitch();
			// Flings and button clicks preview the destination and hide the buttons at once; the
			// drag path has already hidden them with animation.
			if (isFling) {
				previewHexagons(hexDestination);
				hideSideButtons(false);
			}
			
			int distanceX = hexDestination.getPosXCenter() - getViewportCenterPosition().x;
			//shift vertically by half of 45dp
			int distanceY = (int) (hexDestination.getPosYCenter() - getViewportCenterPosition().y + 45*LayoutManager.INSTANCE.getDensity()/2);

			AutoScrollTask tskAutoScroll = new AutoScrollTask(hexDestination);
			scroller.startScroll(getViewportPosition().x, getViewportPosition().y, distanceX, distanceY, SCROLL_DURATION);

			tskAutoScroll.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Moves to the neighbour that a side button points to from the current position; for example
	 * from "topcenter" the "bottomright" button goes to the "bottomright" hexagon. Pairs not
	 * listed do nothing, and an empty target position only re-centres the current hexagon.
	 */
	private void onSideButtonClick(SideButton btnSide) {
		if (currHexagon == hexViewsByPosition.get("topleft")) {
			if (btnSide == sideButtons.get("bottomcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
			} else if (btnSide == sideButtons.get("bottomright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
			}
		} else if (currHexagon == hexViewsByPosition.get("topcenter")) {
			if (btnSide == sideButtons.get("topleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topleft"), true);
			} else if (btnSide == sideButtons.get("topright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topright"), true);
			} else if (btnSide == sideButtons.get("bottomleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
			} else if (btnSide == sideButtons.get("bottomcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
			} else if (btnSide == sideButtons.get("bottomright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
			}
		} else if (currHexagon == hexViewsByPosition.get("topright")) {
			if (btnSide == sideButtons.get("bottomleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
			} else if (btnSide == sideButtons.get("bottomcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
			}
		} else if (currHexagon == hexViewsByPosition.get("bottomleft")) {
			if (btnSide == sideButtons.get("topcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topleft"), true);
			} else if (btnSide == sideButtons.get("topright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
			} else if (btnSide == sideButtons.get("bottomright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
			}
		} else if (currHexagon == hexViewsByPosition.get("bottomcenter")) {
			if (btnSide == sideButtons.get("topleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
			} else if (btnSide == sideButtons.get("topcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
			} else if (btnSide == sideButtons.get("topright")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
			}
		} else if (currHexagon == hexViewsByPosition.get("bottomright")) {
			if (btnSide == sideButtons.get("topleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
			} else if (btnSide == sideButtons.get("topcenter")) {
				smoothScrollToHexagon(hexViewsByPosition.get("topright"), true);
			} else if (btnSide == sideButtons.get("bottomleft")) {
				smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
			}
		}
	}

	/**
	 * Picks the hexagon whose centre has the smallest Manhattan distance to the visible centre.
	 * With centre (500, 500), a hexagon at (600, 450) scores 150 and one at (300, 500) scores 200,
	 * so the first wins; ties keep whichever the HashMap yields first, and an empty map gives
	 * null.
	 */
	private HexagonView getClosestHexagon() {
		Point viewportCenterPoint = getViewportCenterPosition();

		Integer lowestDistance = null;
		HexagonView closestHexagon = null;

		for (HexagonView hexView : hexViewsByContent.values()) {
			int currXDistance = hexView.getPosXCenter() - viewportCenterPoint.x;
			int currYDistance = hexView.getPosYCenter() - viewportCenterPoint.y;

			int currDistance = Math.abs(currXDistance) + Math.abs(currYDistance);
			if (lowestDistance == null || currDistance < lowestDistance) {
				lowestDistance = currDistance;
				closestHexagon = hexView;
			}
		}

		return closestHexagon;
	}

	/**
	 * Top-left corner of layHoneycombs' local visible rect, used as the Scroller's start point and
	 * to place the drag indicator in frame coordinates.
	 */
	private Point getViewportPosition() {
	    layHoneycombs.getLocalVisibleRect(rect);
	    viewportPosition.x = rect.left;
	    viewportPosition.y = rect.top;
	    return viewportPosition;
	}

	/**
	 * Centre of the same visible rect, the reference point for snapping and scroll distances.
	 */
	private Point getViewportCenterPosition() {
	    layHoneycombs.getLocalVisibleRect(rect);
	    viewportCenterPosition.x = rect.centerX();
	    viewportCenterPosition.y = rect.centerY();
	    return viewportCenterPosition;
	}
	
	/**
	 * Forwards a page position to the pager of the hexagon with the given content key; keys that
	 * are absent and content of other types are ignored.
	 */
	public void updatePager(String type, int position) {
		if (hexViewsByContent.containsKey(type)) {
			ViewGroup viwContent = hexViewsByContent.get(type).getContentView();
			if(viwContent instanceof MatchesView) {
				((MatchesView) viwContent).updatePager(position);
			} else if (viwContent instanceof RankingsView) {
				((RankingsView) viwContent).updatePager(position);
			} else if (viwContent instanceof GalleryView) {
				((GalleryView) viwContent).updatePager(position);
			}
		}
	}
	
	
	/**
	 * Asks each live-updating hexagon that exists and has the expected content class to refresh;
	 * the order of the checks has no effect.
	 */
	public void updateLiveContents() {
		if (hexViewsByContent.containsKey("MATCHES")) {
			ViewGroup viwContent = hexViewsByContent.get("MATCHES").getContentView();
			if (viwContent instanceof MatchesView) {
				((MatchesView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("RANKINGS")) {
			ViewGroup viwContent = hexViewsByContent.get("RANKINGS").getContentView();
			if (viwContent instanceof RankingsView) {
				((RankingsView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("GROUPS")) {
			ViewGroup viwContent = hexViewsByContent.get("GROUPS").getContentView();
			if (viwContent instanceof GroupsView) {
				((GroupsView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
			ViewGroup viwContent = hexViewsByContent.get("GROUPSMATCHES").getContentView();
			if (viwContent instanceof GroupsMatchesView) {
				((GroupsMatchesView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("TUR")) {
			ViewGroup viwContent = hexViewsByContent.get("TUR").getContentView();
			if (viwContent instanceof SubcompetitionView) {
				((SubcompetitionView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("CH")) {
			ViewGroup viwContent = hexViewsByContent.get("CH").getContentView();
			if (viwContent instanceof SubcompetitionView) {
				((SubcompetitionView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("AUT")) {
			ViewGroup viwContent = hexViewsByContent.get("AUT").getContentView();
			if (viwContent instanceof SubcompetitionView) {
				((SubcompetitionView) viwContent).update();
			}
		}
		if (hexViewsByContent.containsKey("FRA")) {
			ViewGroup viwContent = hexViewsByContent.get("FRA").getContentView();
			if (viwContent instanceof SubcompetitionView) {
				((SubcompetitionView) viwContent).update();
			}
		}
	}
	
	/**
	 * Leaves the level in two stages. If the focused hexagon is the returnable one, its content is
	 * reset and the back stack is popped, after waiting for the ball texture if needed. Otherwise
	 * it scrolls there first and AutoScrollTask.onPostExecute pops. When creation failed, both
	 * hexagon fields are null and equal, so it pops at once.
	 */
	public void returnToHomeball() {
		if (!isReturnToHomeball) {
			isScrollDisabled = true;
			FragmentManager manager = getFragmentManager();
			
			if (currHexagon == lastReturnableHexagon) {
				if (currHexagon!=null) {
					ViewGroup viwContent = currHexagon.getContentView();
					if (viwContent instanceof Resettable) {
						((Resettable) viwContent).reset();
					}
				}

				// The ball fragment has to report its texture ready before popping; otherwise
				// WaitForTextureTask polls for it and pops afterwards.
				BallFragment frmHomeball = (BallFragment) manager.findFragmentByTag("frmHomeball");
				//wait for the homeball texture if it is not ready yet
				if(frmHomeball.isPreHoneyReady()) {
					manager.popBackStack();
				} else {
					WaitForTextureTask waitForTextureTask = new WaitForTextureTask();
					waitForTextureTask.execute();
				}
				
			} else {
				// Scrolling is disabled so no drag or fling can change the destination while the
				// return scroll runs.
				isReturnToHomeball = true;
				isScrollDisabled = true;
				smoothScrollToHexagon(lastReturnableHexagon, true);
			}
			
			// disable statistics button
			if (hasStatistics) {
				// The statistics button is turned off as soon as the return starts, before the pop
				// happens.
				NavigationFragment frmNavigation = (NavigationFragment) manager.findFragmentByTag("frmNavigation");
				if (frmNavigation != null) {
					frmNavigation.setStatisticsEnabled(false);
				}
			}
		}
	}

	/**
	 * Returns whether the focused content accepted the zoom; on true the navigation zoom button
	 * switches to its zoom-in transition state. Content that cannot zoom leaves isZooming
	 * unchanged.
	 */
	public boolean zoom() {
		View viwContent = currHexagon.getContentView();
		if (viwContent instanceof Zoomable) {
			isZooming = ((Zoomable) viwContent).zoom();
			if (isZooming) {
				NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag("frmNavigation");
				if (frmNavigation != null) {
					frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_TRANSITION_ZOOM_IN);
				}
			}
		}
		
		return isZooming;
	}

	public HexagonView getCurrentHexagon() {
		return currHexagon;
	}
	
	/**
	 * Collects results of the background tasks. A finished InitTask either spreads its exception
	 * to the hexagons or starts the data loads, first loading other part competitions if the
	 * season has any; PartCompetitionsTask then comes back here to start the same loads. A news
	 * result may fill the empty article hexagon.
	 */
	@Override
	public void onTaskFinish(TaskFinishEvent event) {
		Object source = event.getSource();
		Object result = event.getResult();

		if (source instanceof InitTask) {
			System.out.println("groupsmatches inittask finished ");
			// An exception result is given as data source to each of these hexagons that exists,
			// so each can show its error state.
			if (result instanceof Exception) {
				if (hexViewsByContent.containsKey("MATCHES")) {
					HexagonView hexMatches = hexViewsByContent.get("MATCHES");
					hexMatches.setDataSource(result);
				}
				if (hexViewsByContent.containsKey("RANKINGS")) {
					HexagonView hexRankings = hexViewsByContent.get("RANKINGS");
					hexRankings.setDataSource(result);
				}
				if (hexViewsByContent.containsKey("GROUPS")) {
					HexagonView hexGroups = hexViewsByContent.get("GROUPS");
					hexGroups.setDataSource(result);
				}
				if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
					System.out.println("groupsmatches inittask set datasrouce");
					HexagonView hexGroupsMatches = hexViewsByContent.get("GROUPSMATCHES");
					hexGroupsMatches.setDataSource(result);
				}
			} else {
				// Without a current season there is nothing to load, so the hexagons stay as they
				// are.
				if (competition.getCurrSeason() == null) {
					return;
				}
				List<Competition> partCompetitions = competition.getSeasons().get(competition.getCurrSeason()).getPartCompetitions();
				if (!partCompetitions.isEmpty()) {
					// Part competitions other than the main one are linked to the main
					// competition's continent and loaded before the hexagon data.
					List<Competition> partCompetitionsOther = new ArrayList<Competition>();
					for (Competition partCompetition : partCompetitions) {
						if (!TextUtils.equals(partCompetition.getId(), competition.getId())) {
							partCompetition.setContinent(competition.getContinent());
							partCompetitionsOther.add(partCompetition);
						}
					}
					
					PartCompetitionsTask tskPartCompetitions = new PartCompetitionsTask(partCompetitionsOther);
					tskPartCompetitions.setOnTaskFinishListener(this);
					tskPartCompetitions.execute();
				} else {
					String season = competition.getCurrSeason();
					int matchday = competition.getCurrMatchdayNr();
					if (hexViewsByContent.containsKey("MATCHES")) {
						HexagonView hexMatches = hexViewsByContent.get("MATCHES");
						hexMatches.setDataSource(new MatchesSource(competition, season, matchday));
					}
					if (hexViewsByContent.containsKey("RANKINGS")) {
						HexagonView hexRankings = hexViewsByContent.get("RANKINGS");
						new RankingsTask(hexRankings, competition, season, matchday).execute();
					}
					if (hexViewsByContent.containsKey("GROUPS")) {
						HexagonView hexGroups = hexViewsByContent.get("GROUPS");
						//champ league or uefacup: always set groups to matchday 6 if it is currently higher
						if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP")) && matchday > 6) {
							// The group stage is capped at matchday 6 for these competitions; for
							// example matchday 8 loads groups for matchday 6. The same local
							// matchday is then used by the groups-matches branch below, so it sees
							// 6 as well.
							matchday = 6;
						}
						new GroupsTask(hexGroups, competition, season, matchday).execute();
					}
					if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
						HexagonView hexGroups = hexViewsByContent.get("GROUPSMATCHES");
						//wm, champ league or uefacup: always set groups to matchday 3/6 if it is currently higher
						if (competition.getId().equals("WM")) {
							// For "WM" the groups-matches view is capped at matchday 3; a matchday
							// of 5 loads matchday 3.
							if (matchday > 3) {
								matchday = 3; 
							}
						} else if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP")) && matchday > 6) {
							matchday = 6;
						}
						new GroupsMatchesTask(hexGroups, competition, season, matchday).execute();
					}
				}
			}
		}
		
		// Same loads as the no-part-competitions path above, run after the part competitions are
		// in; the caps are applied in the same order to one shared matchday value.
		if (source instanceof PartCompetitionsTask) {
			String season = competition.getCurrSeason();
			int matchday = competition.getCurrMatchdayNr();
			if (hexViewsByContent.containsKey("MATCHES")) {
				HexagonView hexMatches = hexViewsByContent.get("MATCHES");
				hexMatches.setDataSource(new MatchesSource(competition, season, matchday));
			}
			if (hexViewsByContent.containsKey("RANKINGS")) {
				HexagonView hexRankings = hexViewsByContent.get("RANKINGS");
				new RankingsTask(hexRankings, competition, season, matchday).execute();
			}
			if (hexViewsByContent.containsKey("GROUPS")) {
				HexagonView hexGroups = hexViewsByContent.get("GROUPS");
				if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP")) && matchday > 6) {
					matchday = 6;
				}
				new GroupsTask(hexGroups, competition, season, matchday).execute();
			}
			
			if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
				HexagonView hexGroups = hexViewsByContent.get("GROUPSMATCHES");
				if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP")) && matchday > 6) {
					matchday = 6;
				}
				if (competition.getId().equals("WM") && matchday > 3) {
					matchday = 3;
				}
				new GroupsMatchesTask(hexGroups, competition, season, matchday).execute();
			}
		}
		
		// Only when no article was available at start does the first topic article from the news
		// task become the article hexagon's content and get loaded.
		if (source instanceof TopicArticlesTask && !isArticleAvailable) {
			if (result instanceof TopicArticlesSource) {
				List<TopicArticle> topicArticles = ((TopicArticlesSource) result).getTopicArticles();
				if (topicArticles != null && !topicArticles.isEmpty()) {
					HexagonView hexArticle = hexViewsByContent.get("ARTICLE");
					TopicArticle topicArticle = topicArticles.get(0);
					
					hexArticle.setDataSource(topicArticle);
					new ArticleTask((ArticleView) hexArticle.getContentView(), topicArticle.getId()).execute();
				}
			}
		}
	}
	
	/**
	 * Places loaded ads. The article ad goes into the article view. The "powered by" ads become a
	 * 55 × 13 dp web view just right of the target hexagon's right edge plus the hexagon gap and 2
	 * dp below its bottom, with a small grey label starting 55 dp further left; at density 2 the
	 * web view is 110 × 26 px.
	 */
	@Override
	public void onAdLoaded(AdLoadedEvent event) {
		if (this != null) {
			WebView webAd = event.getWebAd();
			if (webAd != null) {
				AdTag adTag = event.getAdTag();
				if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
					if (hexViewsByContent.containsKey("ARTICLE")) {
						HexagonView hexArticle = hexViewsByContent.get("ARTICLE");
						ViewGroup viwContent = hexArticle.getContentView();
						if (viwContent != null && viwContent instanceof ArticleView) {
							ArticleView viwArticle = (ArticleView) viwContent;
							viwArticle.setDataSource((AdLoadedEvent) event);
						}
					}
				} else if (adTag == AdTag.RANKINGS_POWERED_BY) {
					// Rankings, groups and groups-matches are tried in that order, so only the
					// first existing one gets the ad and label.
					if (hexViewsByContent.containsKey("RANKINGS") ||
						hexViewsByContent.containsKey("GROUPS") || 
						hexViewsByContent.containsKey("GROUPSMATCHES")) {
						HexagonView hexRankings;
						if (hexViewsByContent.containsKey("RANKINGS")) {
							hexRankings= hexViewsByContent.get("RANKINGS");
						} else if (hexViewsByContent.containsKey("GROUPS")) {
							hexRankings= hexViewsByContent.get("GROUPS");
						} else {
							hexRankings= hexViewsByContent.get("GROUPSMATCHES");
						}
						float density = LayoutManager.INSTANCE.getDensity();
						FrameLayout.LayoutParams webAdParams = new FrameLayout.LayoutParams(((int) (55 * density)), (int) (13 * density));
						
						webAd.setBackgroundColor(Color.TRANSPARENT);
						// Software layering together with the transparent background lets the web
						// view draw over the frame without an opaque box.
						webAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						webAd.setId(R.id.webAdRankings);
						
						layHoneycombs.addView(webAd, webAdParams);
						webAd.setX(hexRankings.getX() + LayoutManager.INSTANCE.getHexagonGap() + LayoutManager.INSTANCE.getHexagonBaseWidth());
						webAd.setY(hexRankings.getY() + LayoutManager.INSTANCE.getHexagonHeight() + 2 * density);
						
						TextView txtPoweredBy = new VerdanaTextView(getActivity());
						txtPoweredBy.setId(R.id.webAdRankingsPoweredBy);
						txtPoweredBy.setText("powered by");
						txtPoweredBy.setTextColor(getResources().getColor(R.color.gray_b3));
						txtPoweredBy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
						
						FrameLayout.LayoutParams txtPoweredByParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						layHoneycombs.addView(txtPoweredBy, txtPoweredByParams);
						txtPoweredBy.setX(hexRankings.getX() + LayoutManager.INSTANCE.getHexagonGap() + LayoutManager.INSTANCE.getHexagonBaseWidth() - 55*density);
						txtPoweredBy.setY(hexRankings.getY() + LayoutManager.INSTANCE.getHexagonHeight() + 2 * density);
					} 
				} else if (adTag == AdTag.STATISTICS_POWERED_BY) {
					if (hexViewsByContent.containsKey("STATISTICS")) {
						HexagonView hexStatistics = hexViewsByContent.get("STATISTICS");
						float density = LayoutManager.INSTANCE.getDensity();
						FrameLayout.LayoutParams webAdParams = new FrameLayout.LayoutParams(((int) (55 * density)), (int) (13 * density));
						
						webAd.setBackgroundColor(Color.TRANSPARENT);
						webAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						
						layHoneycombs.addView(webAd, webAdParams);
						webAd.setX(hexStatistics.getX() + LayoutManager.INSTANCE.getHexagonGap() + LayoutManager.INSTANCE.getHexagonBaseWidth());
						webAd.setY(hexStatistics.getY() + LayoutManager.INSTANCE.getHexagonHeight() + 2 * density);

						TextView txtPoweredBy = new VerdanaTextView(getActivity());
						txtPoweredBy.setText("powered by");
						txtPoweredBy.setTextColor(getResources().getColor(R.color.gray_b3));
						txtPoweredBy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
						
						FrameLayout.LayoutParams txtPoweredByParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						layHoneycombs.addView(txtPoweredBy, txtPoweredByParams);
						txtPoweredBy.setX(hexStatistics.getX() + LayoutManager.INSTANCE.getHexagonGap() + LayoutManager.INSTANCE.getHexagonBaseWidth() - 55*density);
						txtPoweredBy.setY(hexStatistics.getY() + LayoutManager.INSTANCE.getHexagonHeight() + 2 * density);
					}
				}
			}
				
		}
	}

		
	/**
	 * Shows a tapped news item in the article hexagon, scrolls there and loads its body and a
	 * fresh article ad. If the hexagon has no "ARTICLE" tag in the frame, nothing happens.
	 */
	@Override
	public void onTopicArticleClick(TopicArticleClickEvent event) {
		HexagonView hexView = (HexagonView) layHoneycombs.findViewWithTag("ARTICLE");
		if (hexView != null) {
			TopicArticle topicArticle = event.getTopicArticle();
			hexView.setHexagonState(HexagonState.ACTIVE_VISIBLE);
			hexView.setDataSource(topicArticle);
			//remember the article id if the article is also available in the homeball view
			for (Parcelable object : continentObjects) {
				// lastArticleId changes only when the topic article is also one of the continent's
				// ball articles, so AutoScrollTask can focus that article in the ball; otherwise
				// the earlier id is kept.
				if (object instanceof BallArticle) {
					BallArticle homeballArticle = (BallArticle) object;
					if (homeballArticle.getId() == topicArticle.getId()) {
						lastArticleId = topicArticle.getId();
					}
				}
			}
			smoothScrollToHexagon(hexView, true);
			ViewGroup viwContent =  hexView.getContentView();
			if (viwContent instanceof ArticleView) {
				if (this != null) {
					ArticleView viwArticle = (ArticleView) viwContent;
					new ArticleTask(viwArticle, topicArticle.getId()).execute();
					new AdTask(AdTag.ARTICLE_2A_MIDDLE, continent.getId(), getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}	
			}
		}
	}

	/**
	 * A statistics click moves to the matching hexagon: "database-teams" goes to rankings, groups
	 * or groups-matches (the first that exists), "database-matches" goes to matches. If the
	 * fragment in the ball container is Unzoomable, it is popped and the target content zoomed
	 * straight away.
	 */
	@Override
	public void onStatisticClick(StatisticClickEvent event) {
		String type = event.getType();
		FragmentManager manager = getFragmentManager();
		if (type.equals("database-teams")) {
			if (hexViewsByContent.containsKey("RANKINGS")) {
				HexagonView hexView = hexViewsByContent.get("RANKINGS");
				smoothScrollToHexagon(hexView, true);
				
				if (manager.findFragmentById(R.id.layHomeball) instanceof Unzoomable) {
					View viwContent = hexView.getContentView();
					if (viwContent instanceof Zoomable) {
						manager.popBackStack();
						
						((Zoomable) viwContent).zoom();
					}
				}
			} else if (hexViewsByContent.containsKey("GROUPS")) {
				HexagonView hexView = hexViewsByContent.get("GROUPS");
				smoothScrollToHexagon(hexView, true);
				
				if (manager.findFragmentById(R.id.layHomeball) instanceof Unzoomable) {
					View viwContent = hexView.getContentView();
					if (viwContent instanceof Zoomable) {
						manager.popBackStack();
						
						((Zoomable) viwContent).zoom();
					}
				}
			} else if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
				HexagonView hexView = hexViewsByContent.get("GROUPSMATCHES");
				smoothScrollToHexagon(hexView, true);
				
				if (manager.findFragmentById(R.id.layHomeball) instanceof Unzoomable) {
					View viwContent = hexView.getContentView();
					if (viwContent instanceof Zoomable) {
						manager.popBackStack();
						
						((Zoomable) viwContent).zoom();
					}
				}
			}
		}
		
		if (type.equals("database-matches")) {
			HexagonView hexView = hexViewsByContent.get("MATCHES");
			smoothScrollToHexagon(hexView, true);
			
			if (manager.findFragmentById(R.id.layHomeball) instanceof Unzoomable) {
				View viwContent = hexView.getContentView();
				if (viwContent instanceof Zoomable) {
					manager.popBackStack();

					((Zoomable) viwContent).zoom();
				}
			}
		}
	}

	/**
	 * Re-runs the failed load for the view that asked: the news task for topic articles, InitTask
	 * for the match and table views, and the gallery lookup of initHexagonContent for the gallery.
	 */
	@Override
	public void onErrorReload(ErrorReloadEvent event) {
		Object source = event.getSource();
		if (source instanceof TopicArticlesView && hexViewsByContent.containsKey("NEWS")) {
			HexagonView hexNews = hexViewsByContent.get("NEWS");
			TopicArticlesTask tskTopicArticles = new TopicArticlesTask(hexNews, continent);
			tskTopicArticles.setOnTaskFinishListener(this);
			tskTopicArticles.execute();
		} else if ((source instanceof MatchesView || source instanceof RankingsView || source instanceof GroupsView || source instanceof GroupsMatchesView) &&
				(hexViewsByContent.containsKey("MATCHES") || hexViewsByContent.containsKey("RANKINGS") ||  hexViewsByContent.containsKey("GROUPS") || hexViewsByContent.containsKey("GROUPSMATCHES"))) {
			// The pending reload flag is cleared because the InitTask below reloads now.
			shouldReload = false;
			InitTask task = new InitTask(this, competition);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (source instanceof GalleryView && hexViewsByContent.containsKey("GALLERY")) {
			HexagonView hexGallery = hexViewsByContent.get("GALLERY");
			
			List<BallGallery> homeballGalleries = null;
			for (BallArticle homeballArticle : continent.getHomeballArticles()) {
				homeballGalleries = homeballArticle.getHomeballGalleries();
				if (!homeballGalleries.isEmpty()) {
					break;
				}
			}
			if (homeballGalleries != null && !homeballGalleries.isEmpty()) {
				BallGallery homeballGallery = homeballGalleries.get(0);
				hexGallery.setDataSource(homeballGallery);
				BallImage homeballImage = homeballGallery.getHomeballImages().get(0);
				new GalleryTask((GalleryView) hexGallery.getContentView(), homeballGallery.getUrl(), homeballImage.getUrlSmall()).execute();
			}
		}
	}

	/**
	 * Returns false, letting children get the event, only when the fragment is visible, not
	 * zooming, no fling was detected and no scroll is running or disabled. A DOWN that passes is
	 * recorded so the drag threshold in onTouch has a start point.
	 */
	@Override
	public boolean onInterceptTouch(View v, MotionEvent event) {
		boolean isEventConsumed = true;
		if (!isHidden() && !isZooming) {
			// Every event passes through the fling detector first; a detected fling ends any drag
			// and hides the indicator.
			if (flingDetector.onTouchEvent(event)) {
				imgLongPress.setVisibility(View.INVISIBLE);
				isUserScrolling = false;
			} else {
				if (scroller.isFinished() && !isScrollDisabled) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						initX = event.getRawX();
						prevX = event.getRawX();
						initY = event.getRawY();
						prevY = event.getRawY();
					}
					isEventConsumed = false;
				}
			}
		}
		return isEventConsumed;
	}

	/**
	 * Drives dragging: a DOWN records the start, MOVEs scroll the frame once the finger is more
	 * than 25 raw pixels from the start on either axis, and UP snaps or treats the touch as a
	 * button tap. It always returns true so the gesture keeps coming here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (flingDetector.onTouchEvent(event)) {
			imgLongPress.setVisibility(View.INVISIBLE);
			isUserScrolling = false;
		} else {
			if (scroller.isFinished() && !isScrollDisabled) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					initX = event.getRawX();
					prevX = event.getRawX();
					initY = event.getRawY();
					prevY = event.getRawY();
				} else if (action == MotionEvent.ACTION_MOVE) {
					currX = event.getRawX();
					currY = event.getRawY();
					diffX = currX - prevX;
					diffY = currY - prevY;
					prevX = currX;
					prevY = currY;

					// Start scrolling if the user moves the finger enough
					if (Math.abs(initX - currX) > 25 || Math.abs(initY - currY) > 25) {
						// At the first move past the threshold, for example from (100, 200) to
						// (130, 205), buttons are hidden and the zoom button disabled, since the
						// focus is about to change.
						if (areSideButtonsVisible) {
							hideSideButtons(true);
						}
						
						NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag("frmNavigation");
						if (frmNavigation != null) {
							frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_DISABLED);
						}

						// The indicator is shown once per drag, centred on the start point moved
						// into frame coordinates by the viewport offset, and the other hexagons
						// are previewed.
						if (imgLongPress.getVisibility() == View.INVISIBLE) {
							//reposition and show long press indicator
							Point viewportPosition = getViewportPosition();
							LayoutManager mgrLayout = LayoutManager.INSTANCE;
							imgLongPress.setX((initX + viewportPosition.x) - (mgrLayout.getLongPressWidth() / 2));
							imgLongPress.setY((initY + viewportPosition.y) - (mgrLayout.getLongPressHeight() / 2));
							imgLongPress.setVisibility(View.VISIBLE);

							previewHexagons(currHexagon);
						}
						
						isUserScrolling = true;
						// Scrolling by the negative step makes the content follow the finger:
						// moving right by 10 px calls scrollBy(-10, …).
						layHoneycombs.scrollBy((int) -diffX, (int) -diffY);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					// On release the indicator is hidden; a drag snaps to the closest hexagon, a
					// touch without a drag on a side button counts as a click.
					imgLongPress.setVisibility(View.INVISIBLE);
					
					if (isLongPress) {
						imgLongPress.setVisibility(View.INVISIBLE);
						HexagonView hexDestination = getClosestHexagon();
						smoothScrollToHexagon(hexDestination, false);
						isLongPress = false;
					} else {
						if (!isUserScrolling) {
							if (v instanceof SideButton) {
								hideSideButtons(false);
								onSideButtonClick((SideButton) v);
							}
						} else {
							HexagonView hexDestination = getClosestHexagon();
							previewHexagons(hexDestination);
							smoothScrollToHexagon(hexDestination, false);
						}
					}
					isUserScrolling = false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Only marks that the match or table data should be reloaded; onStart performs the reload the
	 * next time the fragment starts.
	 */
	@Override
	public void onRequestReload(RequestReloadEvent event) {
		Object source = event.getSource();
		if ((source instanceof MatchesView || source instanceof RankingsView || source instanceof GroupsView || source instanceof GroupsMatchesView) &&
				(hexViewsByContent.containsKey("MATCHES") || hexViewsByContent.containsKey("RANKINGS") ||  hexViewsByContent.containsKey("GROUPS") || hexViewsByContent.containsKey("GROUPSMATCHES"))) {
			shouldReload = true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isStopped = false;
		
		// Starts InitTask once and shows reload indicators on the affected hexagons; results come
		// back through onTaskFinish.
		if (shouldReload && competition != null) {
			InitTask task = new InitTask(this, competition);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			shouldReload = false;
			
			if (hexViewsByContent.containsKey("MATCHES")) {
				HexagonView hexMatches = hexViewsByContent.get("MATCHES");
				hexMatches.setReloadIndicatorVisible(true);
			}
			if (hexViewsByContent.containsKey("RANKINGS")) {
				HexagonView hexRankings = hexViewsByContent.get("RANKINGS");
				hexRankings.setReloadIndicatorVisible(true);
			}
			if (hexViewsByContent.containsKey("GROUPS")) {
				HexagonView hexGroups = hexViewsByContent.get("GROUPS");
				hexGroups.setReloadIndicatorVisible(true);
			}
			if (hexViewsByContent.containsKey("GROUPSMATCHES")) {
				HexagonView hexGroups = hexViewsByContent.get("GROUPSMATCHES");
				hexGroups.setReloadIndicatorVisible(true);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isStopped = true;
	}
	
	/**
	 * Header text comes from the continent's enum type; the same valueOf rule as in
	 * initHexagonContent applies.
	 */
	public String getHeaderName() {
		ContinentType continentType = ContinentType.valueOf(continent.getId());
		String name = "";
		if (continentType != null) {
			name = continentType.getHeaderName();
		}
		
		return name;
	}

	/**
	 * The sharing text is the header name enlarged to 1.45 times across its full length; section
	 * and subsection are not used.
	 */
	@Override
	public SpannableString getSharingInfo(int section, int subsection)
	{
		String headerName = getHeaderName();
		SpannableString span = new SpannableString(headerName);
		span.setSpan(new RelativeSizeSpan(1.45f), 0, headerName.length(), 0);
		
		return span;
	}

	/**
	 * No card view is shared from this level, and the shared link is always the base sharing URL.
	 */
	@Override
	public CardView getCardView(int section, int subsection)
	{
		return null;
	}

	@Override
	public String getLink()
	{
		return URLManager.INSTANCE.getSharingBaseURL();
	}
	
	/**
	 * Turns quick swipes into moves to a neighbouring hexagon. The horizontal tests come first, so
	 * a diagonal swipe counts as horizontal when it passes them; returning false lets the event go
	 * on as a normal touch.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!isScrollDisabled) {
				// Finger moving left shows the neighbour to the right. From "topcenter" a swipe
				// from (500, 400) to (300, 450) also went down, so it goes to "topright"; an
				// upward left swipe goes to "bottomright".
				if (e1.getRawX() - e2.getRawX() > flingMinDistance && Math.abs(velocityX) > flingThresholdVelocity) {
					if (currHexagon == hexViewsByPosition.get("topleft")) {
						smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
					} else if (currHexagon == hexViewsByPosition.get("bottomleft")) {
						if (e2.getRawY() > e1.getRawY()) {
							smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
						} else {
							smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
						}
					} else if (currHexagon == hexViewsByPosition.get("topcenter")) {
						if (e2.getRawY() > e1.getRawY()) {
							smoothScrollToHexagon(hexViewsByPosition.get("topright"), true);
						} else {
							smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
						}
					} else if (currHexagon == hexViewsByPosition.get("bottomcenter")) {
						smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
					} else {
						return false;
					}
				} else if (e2.getRawX() - e1.getRawX() > flingMinDistance && Math.abs(velocityX) > flingThresholdVelocity) {
					if (currHexagon == hexViewsByPosition.get("topright")) {
						smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
					} else if (currHexagon == hexViewsByPosition.get("bottomright")) {
						if (e2.getRawY() > e1.getRawY()) {
							smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
						} else {
							smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
						}
					} else if (currHexagon == hexViewsByPosition.get("topcenter")) {
						if (e2.getRawY() > e1.getRawY()) {
							smoothScrollToHexagon(hexViewsByPosition.get("topleft"), true);
						} else {
							smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
						}
					} else if (currHexagon == hexViewsByPosition.get("bottomcenter")) {
						smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
					} else {
						return false;
					}
				} else if (e1.getRawY() - e2.getRawY() > flingMinDistance && Math.abs(velocityY) > flingThresholdVelocity) {
					if (currHexagon == hexViewsByPosition.get("topleft")) {
						smoothScrollToHexagon(hexViewsByPosition.get("bottomleft"), true);
					} else if (currHexagon == hexViewsByPosition.get("topcenter")) {
						smoothScrollToHexagon(hexViewsByPosition.get("bottomcenter"), true);
					} else if (currHexagon == hexViewsByPosition.get("topright")) {
						smoothScrollToHexagon(hexViewsByPosition.get("bottomright"), true);
					} else {
						return false;
					}
				} else if (e2.getRawY() - e1.getRawY() > flingMinDistance && Math.abs(velocityY) > flingThresholdVelocity) {
					if (currHexagon == hexViewsByPosition.get("bottomleft")) {
						smoothScrollToHexagon(hexViewsByPosition.get("topleft"), true);
					} else if (currHexagon == hexViewsByPosition.get("bottomcenter")) {
						smoothScrollToHexagon(hexViewsByPosition.get("topcenter"), true);
					} else if (currHexagon == hexViewsByPosition.get("bottomright")) {
						smoothScrollToHexagon(hexViewsByPosition.get("topright"), true);
					} else {
						return false;
					}
				} else {
					return false;
				}
				
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Plays a Scroller animation started by smoothScrollToHexagon and then finalises the new
	 * focus. The background loop only steps the Scroller; the scroll itself is applied on the UI
	 * thread.
	 */
	private class AutoScrollTask extends AsyncTask<Void, Void, Void> {
		private final HexagonView hexDestination;
		
		public AutoScrollTask(HexagonView hexDestination) {
			this.hexDestination = hexDestination;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// computeScrollOffset advances by elapsed time and returns false once SCROLL_DURATION
			// has passed, which ends the loop.
			while (scroller.computeScrollOffset()) {
				publishProgress();
			}
			
			return null;
		}
		
		/**
		 * Runs on the UI thread for each published step and moves the frame to the Scroller's
		 * current position.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			layHoneycombs.scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}

		
		@Override
		protected void onPostExecute(Void result) {
			// During a return to the ball, arriving at the returnable hexagon pops the back stack
			// instead of focusing it, waiting for the ball texture first if it is not ready or the
			// fragment is stopped.
			if (isReturnToHomeball) {
				FragmentManager manager = getFragmentManager();
				if (manager != null) {
					Fragment frmHomeball = manager.findFragmentByTag("frmHomeball");
					if (frmHomeball instanceof BallFragment) {
	        			if(((BallFragment)frmHomeball).isPreHoneyReady() && !isStopped) {
	        				manager.popBackStack();
	        			} else {
	        				//wait for the homeball texture
							WaitForTextureTask waitForTextureTask = new WaitForTextureTask();
							waitForTextureTask.execute();
	        			}
					} else {
						if (!SPONApplication.isReleaseVersion()) {
							Log.e("DEBUG", "BallFragment is null.");
						}
					}
					return;
				}
			}
			
			// currHexagon still holds the previous hexagon here, so its content is reset only when
			// the destination differs; the new hexagon is tracked first.
			if (currHexagon != hexDestination && currHexagon != null) {
				onHexagonChanged(hexDestination);
				View viwContent = currHexagon.getContentView();
				if (viwContent != null && viwContent instanceof Resettable) {
					((Resettable) viwContent).reset();
				}
			}
			
			// Focus and buttons are updated before currHexagon is reassigned, and hideSideButtons
			// must also see the old value until then.
			focusHexagon(hexDestination, false);
			showSideButtonsOfHexagon(hexDestination);
			
			currHexagon = hexDestination;

			// activate zoom button if zooming is available in currently active hexagon content
			if (this != null) {
				View viwContent = currHexagon.getContentView();
				FragmentManager frmManager = getFragmentManager();
				if (frmManager!=null) {
					Fragment currFragment = frmManager.findFragmentById(R.id.layHomeball);
					NavigationFragment frmNavigation = (NavigationFragment) frmManager.findFragmentByTag("frmNavigation");
	
					// The zoom button is left alone while the fragment in the ball container is
					// Unzoomable; otherwise it follows whether the new content can zoom.
					if (frmNavigation != null && viwContent instanceof Zoomable && !(currFragment instanceof Unzoomable)) {
						frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2);			
					} else if (frmNavigation != null && !(currFragment instanceof Unzoomable)) {
						frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2_DISABLED);
					}
				}
				
		        // Finds the continent object that matches the new hexagon so the ball can focus it
		        // on return. Any matching kind in continentObjects also makes this hexagon the
		        // returnable one, and a later match in the list replaces an earlier one; for
		        // articles, only the one with lastArticleId or a fallback text is chosen.
		        Object object = null;
	
		        if (viwContent instanceof ArticleView) {
		            for (Parcelable parcelable : continentObjects) {
						if (parcelable instanceof BallArticle) {
							lastReturnableHexagon = currHexagon;
							BallArticle article = (BallArticle) parcelable;
							if (article.getId() == lastArticleId) {
								object = article;
							}
						} else if (parcelable instanceof FallbackText) {
							lastReturnableHexagon = currHexagon;
							object = parcelable;
						}
					}
		        } else if (viwContent instanceof RankingsView || viwContent instanceof GroupsView) {
		            // Rankings and groups views both match a Ranking object, so either can become
		            // the returnable hexagon.
		            for (Parcelable parcelable : continentObjects) {
		                if (parcelable instanceof Ranking) {
		                	//set this ranking view as the last returnable hexagon, so that the user can easily
		                	//navigate back to the homeball level while this hexagon is visible.
		                    lastReturnableHexagon = currHexagon;
		                    object = parcelable;
		                }
		            }
		        } else if (viwContent instanceof MatchesView) {
		            // A selected live match always makes the matches hexagon returnable; otherwise
		            // the last Match among the continent objects does.
		            if (selectedObject instanceof LiveMatch) {
		            	lastReturnableHexagon = currHexagon;
		            	object = selectedObject;
		            } else {
		                for (Parcelable parcelable : continentObjects) {
		                    if (parcelable instanceof Match) {
		                    	lastReturnableHexagon = currHexagon;
		                        object = parcelable;
		                    }
		                }
		            }
		        } else if (viwContent instanceof GalleryView) {
		            for (Parcelable parcelable : continentObjects) {
		                if (parcelable instanceof BallGallery) {
		                	lastReturnableHexagon = currHexagon;
		                    object = parcelable;
		                }
		            }
		        } else if (viwContent instanceof SubcompetitionView) {
		            // A sub-competition hexagon is returnable only if it belongs to the selected
		            // live match's competition.
		            if (selectedObject instanceof LiveMatch) {
		                LiveMatch liveMatch = (LiveMatch) selectedObject;
		                String liveCompetitionId = liveMatch.getCompetition();
		                if (hexViewsByContent.containsKey(liveCompetitionId)) {
		                    HexagonView viwSubcompetition = hexViewsByContent.get(liveCompetitionId);
		                    if (viwSubcompetition.equals(currHexagon)) {
		                    	lastReturnableHexagon = currHexagon;
		                        object = selectedObject;
		                    }
		                }
		            }
		        }

		        // The found object is handed to the ball fragment so it is shown focused when the
		        // user goes back.
		        if (object != null && this != null) {
		        	//focus the object in the homeball view
					FragmentManager mgrFragment = getFragmentManager();
					if (mgrFragment != null) {
						Fragment frmBall = mgrFragment.findFragmentByTag("frmHomeball");
		                if (frmBall instanceof BallFragment) {
		                    ((BallFragment) frmBall).setFocussedObject(object);
		                }
					}
		        }
			}

		}
	}
	
	/**
	 * Waits in the background for the ball fragment's texture and then leaves the level by popping
	 * the back stack.
	 */
	private class WaitForTextureTask extends AsyncTask<Void, Void, Void> {
		
		private int counter = 0;
		
		public WaitForTextureTask() {
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			FragmentManager manager = getFragmentManager();
			if (manager != null) {
				BallFragment frmHomeball = (BallFragment) manager.findFragmentByTag("frmHomeball");
				
				// Polls every 250 ms; the loop ends when the texture is ready, the ball fragment
				// is missing, or after 21 sleeps (about 5.25 s).
				while (frmHomeball != null && !frmHomeball.isPreHoneyReady() && counter <= 20) {
					SystemClock.sleep(250);
					System.out.println("sleeping");
					counter++;
				}
			}
			
			return null;
		}
		
		/**
		 * Pops the back stack after the wait unless the fragment is stopped or has no fragment
		 * manager.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (counter <= 21) {
				FragmentManager manager = getFragmentManager();
				if (this != null && manager != null && !isStopped) {
					manager.popBackStack();
				}
			}
		}
	}
}
