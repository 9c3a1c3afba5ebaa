/*
 * Renders an interactive 3D ball whose 32 faces each show a league, article or live match, and
 * handles the intro, loading, zooming and ad overlays around it. onCreateView builds the view tree
 * and starts a HomeballTask. Each finished background task comes back through onTaskFinish, which
 * loads the layout, assigns leagues to faces and starts per-face texture tasks in a fixed order. A
 * first pass runs with textureMode false and a second pass with textureMode true; once the second
 * pass starts delivering, the intro is animated away. Each call to updateScene maps ready textures
 * onto faces, turns drag and fling input into rotation, slerps toward a chosen face and steps the
 * zoom. Zooming far enough on a face opens a HexagonsFragment for it. Much of the state is static
 * (logicLeagues, textureReady, tappedID, the touch points), so other classes can read or set it
 * while the renderer runs.
 */
package com.evrovia.spon_onetouch.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.LiveModeManager.LiveModeState;
import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.dto.AdBannerXML;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.enums.AdFormat;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.enums.ServerMode;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.events.ContinentSelectedEvent;
import com.evrovia.spon_onetouch.events.ReloadEvent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.BallButtonState;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.ZoomButtonState;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.gui.ScoreSoundPlayer;
import com.evrovia.spon_onetouch.homeball.AlphaValues;
import com.evrovia.spon_onetouch.homeball.Ball;
import com.evrovia.spon_onetouch.homeball.BallSystem;
import com.evrovia.spon_onetouch.homeball.Camera;
import com.evrovia.spon_onetouch.homeball.SoundCue;
import com.evrovia.spon_onetouch.homeball.StaticValues;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformation;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;
import com.evrovia.spon_onetouch.homeball.dto.Layout;
import com.evrovia.spon_onetouch.homeball.dto.LayoutLoader;
import com.evrovia.spon_onetouch.homeball.fovManager;
import com.evrovia.spon_onetouch.homeball.math.Quaternion;
import com.evrovia.spon_onetouch.homeball.math.Vector3;
import com.evrovia.spon_onetouch.homeball.newGLSurfaceView;
import com.evrovia.spon_onetouch.homeball.textures.HomeBallTextureManager;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.listeners.OnContinentSelectedListener;
import com.evrovia.spon_onetouch.listeners.OnReloadListener;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.managers.AdManager;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.AdTask;
import com.evrovia.spon_onetouch.tasks.ApptopsTask;
import com.evrovia.spon_onetouch.tasks.HomeballTask;
import com.evrovia.spon_onetouch.tasks.LiveModeTask;
import com.evrovia.spon_onetouch.tasks.PreHoneycombsTask;
import com.evrovia.spon_onetouch.tasks.ReloadCountdownTask;
import com.evrovia.spon_onetouch.tasks.TextureLoadTask;
import com.evrovia.spon_onetouch.tasks.UpdateJsonTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import min3d.Shared;
import min3d.core.Object3d;
import min3d.core.Object3dContainer;
import min3d.core.Scene;
import min3d.objectPrimitives.Sphere;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Light;
import min3d.vos.TextureVo;

/**
 * Acts as its own listener for background tasks, touches on the ball layout and reload button,
 * continent selection and ad loading, so every callback lands on the same shared fields.
 */
public class BallFragment extends Fragment implements OnTaskFinishListener , OnTouchListener  ,OnContinentSelectedListener,OnAdLoadedListener {
	long Start;

	private boolean tickStart = false;

	// ====== BASIC VARIABLES ================================ //
	public static final String TAG = "HomeballFragment";
	/**
	 * Injected through setGlSurfaceView and must be set before onCreateView adds it to the layout;
	 * its tag holds a Continent for the face currently in focus, which zoomInAnim reads back when
	 * opening level 2.
	 */
	private newGLSurfaceView _glSurfaceView;
	Activity activity;

	
	/**
	 * Injected through setScene; initScene, loadPieces and the overlay helpers all dereference it,
	 * so it must be set before the scene is initialised.
	 */
	private Scene scene;
	
	/**
	 * Face IDs run from 1 to 32 and slot 0 is never used as a face, so loops over faces start at 1
	 * and arrays sized by this constant have one spare entry at index 0.
	 */
	public static final int pieceCount = 33;
	/**
	 * Direction of each face by face ID; findNearestID compares it with the ball's current vector,
	 * and the rotation helpers use it as the slerp destination.
	 */
	private Vector3[] pieceVector = StaticValues.INSTANCE.getPieceVectorPosition();
	/**
	 * Sequence of face IDs in which textures are requested; loadOrderCounter indexes into it, and
	 * previousTextureReady looks one step back.
	 */
	private static int[] textureLoadOrder = StaticValues.INSTANCE.getTextureLoadOrder();
	
	// ====== OBJECT LOADER VARIABLES ================================ //
	private IParser myParser;


	/**
	 * After loadPieces it holds the 32 face containers at indices 0..31 (face ID minus one)
	 * followed by the inner sphere, so showFaceOverlay clones entry ID - 1.
	 */
	public static List<Object3dContainer> container3d = new ArrayList<Object3dContainer>();

	int piecesLoadCounter = 1;

	/**
	 * False during the first texture pass; onTaskFinish sets it once the last face of that pass is
	 * ready and immediately starts a second pass, which many checks treat as "real content
	 * available".
	 */
	public static boolean textureMode = false;
	/**
	 * Position in textureLoadOrder of the next texture task to run; it starts at 1, and a value at
	 * or beyond the array length means the pass is over.
	 */
	public static int loadOrderCounter = 1;
	
	/**
	 * Set by loadLayout when the layout or continent string comes back empty; while true,
	 * loadTextures does nothing and the intro is not animated.
	 */
	public static boolean connectionError = false;

	static boolean homeballVisible;

	// ====== ZOOM VARIABLES ================================ //

	// zoom gesture basic variables

	int m_Gesture = NONE;
	/**
	 * Values for m_Gesture: DRAG after one finger goes down, ZOOM after a second one, NONE after
	 * reset.
	 */
	static int NONE = 0;
	static int DRAG = 1;
	static int ZOOM = 2;
	
	/**
	 * While true, updateScene calls handleVelocity on every frame so the ball keeps turning after
	 * the finger lifts and slows down until the lock tolerance is reached.
	 */
	public static boolean velocityFlag = false;
	
	/**
	 * Ratio of the finger spacing at pinch start to the current spacing, handed to
	 * Camera.setPinchZoom; spreading from 200 to 400 pixels gives 0.5.
	 */
	static float m_Zoom;
	static float m_LastZoom = 0f;
	float m_ZoomBias = 0.01f;

	

	
	
	/**
	 * Finger spacing captured on ACTION_POINTER_DOWN, used as the numerator of m_Zoom during the
	 * pinch.
	 */
	static float m_OldDist = 0;
	public static int m_PinchFlag = 0;



	// Bitmap transfers
	public static Bitmap preHoneyBitmap = null;
	public static Bitmap preHoneyBackgroundBitmap = null;
	
	// ====== ROTATION VARIABLES ================================ //

	// remapping
	private boolean remapFlag = false;
	private int remapID = 0;

	// drag variables
	static int m_DragFlag = 0;
	private int priorityID = 0;

	private boolean toPrio = false;


	// remapping

	static int lastReplaced = 0;

	//ASSET MANAGER
	public static Resources res = null;
	public static AssetManager asset = null;

	static boolean zoomOut = true;

	
	
	// ====== LOAD ORDER VARIABLES ================================ //

	public static Boolean[] textureReady = new Boolean[pieceCount];

	// ====== OPERATION VARIABLES ================================ //

	static boolean updateViewFrustumFlag = true;

	
	// ====== LEAGUE VARIABLES ================================ //

	public static String[] logicLeagues = new String[pieceCount];
	/**
	 * Shared current face ID; it is written by findNearestID as a side effect as well as by
	 * rotation, tap and task-result handling, so its value depends on which of these ran last.
	 */
	public static int resultID = 0;
	/**
	 * Bound on the absolute value of ballSystem.getCurrentY; beyond it drag input stops feeding
	 * new touch points and updateScene nudges the last touch point instead.
	 */
	static final int rotationLimit = 88;




	// touch
	public static int screenWidth;
	public static int screenHeight;

	public float m_PosX;
	public float m_PosY;

	// ====== ROTATION VARIABLES ================================ //
	static boolean m_FIRST_DOWN = true;
	/**
	 * Static so getTouchCoords can expose it; drag, fling and auto-rotation all work by moving
	 * m_LastTouchPoint relative to this point.
	 */
	static final PointF m_CurrentTouchPoint = new PointF(0, 0);
	static int m_GestureMode = 0;
	static int DRAG_GESTURE = 1;
	static int PINCH_GESTURE = 2;
	public static String apperance = "";


	private int wabenSwipeSound;

	/**
	 * Per-face alpha state; updateAlpha sets target values from the focused league, and
	 * mapTextures marks a face as no longer live once its texture is in place.
	 */
	public static AlphaValues[] alphaValues = StaticValues.INSTANCE.getAlphavalues();

	// ansteuerung
	public static int tappedID = 0;
	
	/**
	 * Set by loadLayout when a non-empty earlier layout or continent string differs from the new
	 * one; it makes the next content pass overlay every face and show the full screen cover.
	 */
	public static boolean layoutChanged = false;
	public static String priorityLeague = "";


	
	
	// ====== INTRO VARIABLES ================================ //

	private ImageView imgBlack;
	private ImageView imgSponLogo;
	private ImageView imgSponOnline;
	private ImageView imgFussball;
	private ImageView imgAdvertisingForward;
	private ImageView imgBall;
	private SoundPool effectSounds;
	private int tickSound;
	private int zoomInPartialSound;
	private int zoomOutPartialSound;
	private int zoomInFullSound;
	private int zoomOutFullSound;
	

	// intro
	private RelativeLayout layIntro;
	private boolean isLoading;
	private ReloadCountdownTask tskReloadCountdown;

	private boolean isSoundEffectsActive;
	
	
	private OnTaskFinishListener onTaskFinishListener;
	private OnReloadListener onReloadListener;







	// ====== LAYOUT VARIABLES ================================ //


	// layout
	private static LayoutInflater inflater;
	private static ViewGroup container;
	private static FrameLayout layHomeball;
	private FrameLayout layReload;
	private ImageView imgReload;
	private TextView txtReload;
	private ProgressBar pgbReload;
	


	/**
	 * Static so getLayout can reach it; it is replaced with a new instance each time loadLayout
	 * receives a valid layout.
	 */
	private static LayoutLoader layoutLoader;
	private static Layout layout;


	private static TextView leaguesIndicator;

	/**
	 * Volume used for every effect sound; it stays 0 until removeIntro finishes, so sounds played
	 * during the intro are silent.
	 */
	float volumenLR = 0f;
	private boolean zoomInPlayed = false;
	private boolean zoomOutFullPlayed = false;
	private boolean zoomOutPartialPlayed = false;
	/**
	 * Set by onResume when a reload must wait because a load is running or the fragment is hidden.
	 */
	boolean loadOnNextVisible = false;
	
	/**
	 * Resets the navigation buttons to level 1 and casts the host to both listener interfaces,
	 * failing at once with a ClassCastException if the host does not implement them.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		FragmentManager fragmentManager = getFragmentManager();
		NavigationFragment frmNavigation = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
		if(frmNavigation != null){
			frmNavigation.setHomeballButtonState(BallButtonState.IN_LEVEL_1);
			frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_1);
		}

		// pass parameters to hosting activity
		try {
			onTaskFinishListener = (OnTaskFinishListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTaskFinishListener");
		}

		// pass parameters to hosting activity
		try {
			onReloadListener = (OnReloadListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnReloadListener");
		}
		
	}

	/**
	 * Hiding clears zoomInPlayed and isVisible, which stops startRenderer from restarting
	 * rendering. Showing resets touch state, forces a zoom out to the level-1 view and reloads if
	 * the URL manager was marked dirty.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		resetTouchHandles();
		if (!hidden) {
			
			showAdvertisingMagnetic();
			resetTouchHandles();
			FragmentManager fragmentManager = getFragmentManager();
			NavigationFragment frmNavigation = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
			if(frmNavigation != null){
				frmNavigation.setHomeballButtonState(BallButtonState.IN_LEVEL_1);
				frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_1);
			}
			isVisible = true;
			startRenderer();
			zoomOut = true;
			URLManager mgrURL = URLManager.INSTANCE;
			if (mgrURL.isDirty()) {
				if (tskReloadCountdown != null) {
					tskReloadCountdown.cancel(true);
				}
				mgrURL.updateBaseURL();
				isLoading = true;
				HomeballTask tskHomeball = new HomeballTask();
				tskHomeball.setOnTaskFinishListener(this);
				tskHomeball.execute(new Void[0]);
				imgReload.setVisibility(View.INVISIBLE);
				txtReload.setVisibility(View.INVISIBLE);
				pgbReload.setVisibility(View.VISIBLE);
			}
			// These flags are set by removeIntro when the navigation or logo fragment could not be
			// shown because this fragment was not visible at the time; they are applied here
			// instead.
			if(isNavigationFragmentNeeded || isSponLogoFragmentNeeded){
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if(isNavigationFragmentNeeded){
					if(frmNavigation != null){
						transaction.show(frmNavigation);
					}
				}
				if(isSponLogoFragmentNeeded){
					SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager.findFragmentByTag("frmSponLogo");
					if(frmSponLogo != null){
						transaction.show(frmSponLogo);
					}
				}

				transaction.commit();
			}			
			
			// Clears the tracked continent so the analytics event below is sent for the ball level
			// rather than a continent.
			CensusManager.INSTANCE.setCurrContinent(null);
			
			trackEvent();
		}
		if(hidden){
			zoomInPlayed = false;
			isVisible = false;
		}
	}

	/**
	 * Retains the instance so the GL view, scene and loaded pieces survive configuration changes.
	 * Builds the intro overlay above the GL view and starts the first HomeballTask; the rest of
	 * the loading chain continues in onTaskFinish.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// retain instance through configuration changes
		setRetainInstance(true);		
		// The forward button on the splash ad returns to the intro band while only the first
		// texture pass has run, and removes the intro once textureMode is on.
		clickAdvertisingListener = new View.OnClickListener() {

			public void onClick(View v) {
				if(textureMode == false){
					animateBackToMiddle();
				} else{
					removeIntro();
				}

			}
		};
		// Database mappings are prepared and the JSON update task started before any layout work;
		// its completion in onTaskFinish requests the splash ad.
		DatabaseManager.INSTANCE.getWMMapping();
		DatabaseManager.INSTANCE.mapScoreSounds();
		updateJSON();

		this.inflater = inflater;
		this.container = container;
		layoutLoader = new LayoutLoader(getActivity());

		// load layout
		layHomeball = (FrameLayout) inflater.inflate(R.layout.frm_homeball, container, false); 
		layIntro = (RelativeLayout) inflater.inflate(R.layout.homeball_intro, container, false); 

		layReload = (FrameLayout) layHomeball.findViewById(R.id.layReload);
		imgReload = (ImageView) layReload.findViewById(R.id.imgReload);
		txtReload = (TextView) layReload.findViewById(R.id.txtReload);
		pgbReload = (ProgressBar) layHomeball.findViewById(R.id.pgbReload);
		leaguesIndicator = (TextView) layHomeball.findViewById(R.id.txtLeagues);

		layHomeball.removeView(_glSurfaceView);
		layHomeball.removeView(layIntro);


		// The surface view is added before layIntro so the intro overlay draws on top of the ball.
		layHomeball.addView(_glSurfaceView);
		layHomeball.addView(layIntro);
		



		// INTRO //////////////
		imgBlack = (ImageView) layIntro.findViewById(R.id.imgBlack);
		imgSponLogo = (ImageView) layIntro.findViewById(R.id.imgSpon);
		imgSponOnline = (ImageView) layIntro.findViewById(R.id.imgOnline);
		imgFussball = (ImageView) layIntro.findViewById(R.id.imgFussball);
		imgAdvertisingForward = (ImageView) layIntro.findViewById(R.id.imgAdvertisingForward);
		imgAdvertisingForward.setOnClickListener(clickAdvertisingListener);
		imgBall = (ImageView) layIntro.findViewById(R.id.imgBall);




		displayHeight = LayoutManager.INSTANCE.getDisplayHeight();
		// The black intro band covers 45 percent of the screen height; for a 1280 pixel display
		// that is 576 pixels.
		introHeight = (int)(displayHeight * 0.45);

		imgBlack.getLayoutParams().height = introHeight;



		RelativeLayout.LayoutParams layParams = (android.widget.RelativeLayout.LayoutParams) imgSponLogo.getLayoutParams();
		// Puts the logo's bottom edge introHeight above the bottom of the screen; with 1280, 576
		// and a 100 pixel logo the top margin is 604.
		layParams.setMargins(0, displayHeight-introHeight-imgSponLogo.getLayoutParams().height, 0, 0);
		imgSponLogo.setLayoutParams(layParams);


		layParams = (android.widget.RelativeLayout.LayoutParams) imgBall.getLayoutParams();
		// Centres the ball image vertically and lifts it by 7 dp; for a 1280 display, a 200 pixel
		// image and density 2 the top margin is 640 - 100 - 14 = 526.
		layParams.setMargins(0, (int) (displayHeight/2 - imgBall.getLayoutParams().height/2 - 7 * LayoutManager.INSTANCE.getDensity()), 0, 0);
		imgBall.setLayoutParams(layParams);

		// On displays narrower than 480 pixels rendering is paused during loading; onTaskFinish
		// restarts it for each delivered texture on such displays.
		if (LayoutManager.INSTANCE.getDisplayWidth() < 480 ) {
			stopRenderer();
		}
		layReload.bringToFront();
		hideLeaguesIndicator();
		layHomeball.setOnTouchListener(this);
		imgReload.setOnTouchListener(this);
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;


		ball.setPosition(0, 0, 0);

		// Every face starts as "no texture waiting", so updateScene maps nothing until a
		// TextureLoadTask reports.
		for (int i = 0; i < textureReady.length; i++) {
			textureReady[i] = false;
		}

		tskReloadCountdown = null;
		isLoading = true;
		HomeballTask tskHomeball = new HomeballTask();
		tskHomeball.setOnTaskFinishListener(this);
		// executeOnExecutor with the thread pool lets this task run alongside the UpdateJsonTask
		// queued above with execute, which uses the serial executor on the API levels that have
		// executeOnExecutor.
		tskHomeball.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return layHomeball;
	}


	/**
	 * Positions the league label halfway between the top of the view and the top of the ball, plus
	 * 10 dp; for a 1200 by 720 view and density 2 the margin is (600 - 410.4) / 2 + 20, i.e. 114.
	 */
	public void onInitScene() {
		TextView indicator = (TextView) layHomeball.findViewById(R.id.txtLeagues);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		layoutParams.topMargin = (int) ((getView().getHeight()/2 - getView().getWidth()*0.57f)/2 
									   + 10 * LayoutManager.INSTANCE.getDensity());
		indicator.setLayoutParams(layoutParams);
	}	

	/**
	 * Visibility changes are posted to the indicator's own queue so this can be called from the
	 * render thread; IllegalStateException raised while the fragment is detached is ignored.
	 */
	public void showLeaguesIndicator() {
		TextView indicator = (TextView) layHomeball.findViewById(R.id.txtLeagues);
	
		indicator.post(new Runnable() {
			public void run() {
				try {
					TextView indicator = (TextView) layHomeball.findViewById(R.id.txtLeagues);			
					leaguesIndicator.bringToFront();
					indicator.setVisibility(View.VISIBLE);
				} catch (IllegalStateException e) {
				}
			}
		});
	}	


	public void hideLeaguesIndicator() {
		try {
			TextView indicator = (TextView) layHomeball.findViewById(R.id.txtLeagues);
			indicator.post(new Runnable() {
				public void run() {
					try {
						((TextView) layHomeball.findViewById(R.id.txtLeagues)).setVisibility(View.INVISIBLE);					
					} catch (IllegalStateException e) {
					}
				}
			});
		} catch (NullPointerException e) {}
	}
	
	/**
	 * Sets up the camera from fovManager, caches resources and screen size and adds a light.
	 * Pieces and sounds are created only on a first start; after a pause onResume reloads pieces
	 * itself, and onPauseFlag is cleared here for the next cycle.
	 */
	public void initScene() {
		AdMode adMode = SPONApplication.getAdMode();
		if (adMode == AdMode.OFF) {
			advertisingFlag = false;
		} else {
			advertisingFlag = true;
		}		

		long threadStart =  System.currentTimeMillis();
		
		// An empty load order is fetched again from StaticValues, since every texture pass indexes
		// into it.
		if(textureLoadOrder.length == 0){
			textureLoadOrder = StaticValues.INSTANCE.getTextureLoadOrder();
		}

		



		res = getActivity().getResources();
		asset = getActivity().getAssets();

		screenHeight = LayoutManager.INSTANCE.getDisplayHeight();
		screenWidth = LayoutManager.INSTANCE.getDisplayWidth();
		
		scene.camera().frustum.shortSideLength(fovManager.INSTANCE.getFov());	
		Camera.INSTANCE.setMaxFov(fovManager.INSTANCE.getFov());
		Camera.INSTANCE.setCameraDistance(fovManager.INSTANCE.getCamDistance());

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;

		initLight();

	
		if (!onPauseFlag) {


			loadPieces();
			showPieces();

			prepareSoundPool();

			once = true;
		}

		onPauseFlag = false;
	}

	/**
	 * init scene light
	 */
	public void initLight()	{
		Light light_1 = new Light();
		// Places the light on the z axis at minus half the camera distance.
		light_1.position.setZ(fovManager.INSTANCE.getCamDistance() * -1f / 2f);
		scene.lights().add(light_1);
		scene.lightingEnabled();
	}
	

	/**
	 * Records the current time as the last interaction and restarts the app when the previous one
	 * was in the window from just over six hours to just under seven. With 6 h 20 min elapsed,
	 * diffHours is 6 and diffMinutes 20, so it restarts; with 7 h 5 min diffHours is 7 and nothing
	 * happens. On the first run the default is the current time, so the gap is about zero.
	 */
	private void isUserInteractionOverSixHoursAgo() {
		Context context = SPONApplication.getContext();
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  

		long since = System.currentTimeMillis() - prefs.getLong("last_user_interaction",  System.currentTimeMillis());
		long diffHours = since / (60 * 60 * 1000);
  	    long diffMinutes = (since - diffHours * 60 * 60 * 1000) / (60 * 1000);  	    
  	    
  	    //save last user interaction time
  	    Editor editor = prefs.edit();
  	    editor.putLong("last_user_interaction", System.currentTimeMillis()); 
  	    editor.commit();
  	    
  	    if (diffHours == 6 && diffMinutes > 0) {
  	    	//restart app
  	    	SPONApplication.restart();
  	    }
	}
	
	/**
	 * Called when this fragment becomes resumed (visible)
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		_glSurfaceView.onResume();


		// Only a real pause-resume cycle refreshes the JSON, resets texture tasks and may rebuild
		// the scene; the first onResume after creation skips these.
		if (onPauseFlag){
			updateJSON();
		}

		isUserInteractionOverSixHoursAgo();

		resetTouchHandles();		


		Shared.renderer().startRenderer();


		if (onPauseFlag){


			reloadFinished();
			TextureLoadTask.resetAll();		
			textureThreads = new ArrayList<TextureLoadTask>();


		}


		if (onPauseFlag) {
			// Fewer than 33 containers means the 32 faces plus inner sphere are not all present,
			// so the pieces are parsed and added to the scene again.
			if(container3d.size() < 33){
				loadPieces();
				showPieces();
			}
		}

		// A reload is deferred while another load is running or the fragment is hidden, instead of
		// starting a second HomeballTask.
		if (isLoading || !isVisible ) {

			loadOnNextVisible = true;
		} else {
			imgReload.setVisibility(View.INVISIBLE);
			txtReload.setVisibility(View.INVISIBLE);
			pgbReload.setVisibility(View.VISIBLE);

			// update timemachine time in time machine mode if reset on resume
			URLManager mgrURL = URLManager.INSTANCE;
			if (mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE) {
				Time currTimeMachineTime = mgrURL.getTimeMachineTime();
				// In time-machine server mode every reload moves the simulated time 15 minutes
				// forward; normalize carries overflow, so 10:50 becomes 11:05.
				currTimeMachineTime.minute += 15;
				currTimeMachineTime.normalize(true);
				mgrURL.setTimeMachineTime(currTimeMachineTime);
				mgrURL.updateBaseURL();
			}
			isLoading = true;
			HomeballTask tskHomeball = new HomeballTask();
			tskHomeball.setOnTaskFinishListener(this);
			tskHomeball.execute(new Void[0]);
		}

		if (!isHidden()) {
			trackEvent();
		}
	}
	
	
	/**
	 * Called when this fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
				
		_glSurfaceView.onPause();
		
		resetTouchHandles();
		onPauseFlag = true;
		soundPlaying = false;
		ScoreSoundPlayer.getInstance().releaseAllPlayer();
		if (tskReloadCountdown != null && !tskReloadCountdown.isCancelled()) {
			tskReloadCountdown.cancel(true);
		}	
	}


	// Scene Update // 
	/**
	 * updates the scene (main loop)
	 */
	private boolean once = true;
	/**
	 * Per-frame step: decides whether the intro animation starts, steers rotation from taps,
	 * auto-rotation, flings or drags, maps ready textures, keeps the focused face and its label
	 * current, and runs the zoom state machine. Work that touches views is posted to the UI
	 * thread.
	 */
	public void updateScene() {
		// The intro starts in three cases: ads are on, the JSON update finished and a splash ad is
		// present; or the second texture pass runs, the focused face is the priority face or next
		// to it, and there is no connection error; or animateBackToMiddle finished while the intro
		// is still showing.
		if ((advertisingFlag && animateIntro && !noSplashScreen && !connectionError && updatedJSON)
			|| (animateIntro && isNearPriorityFlag() && introActive && !introGone && textureMode && !connectionError)
			|| (isBackToMiddle && textureMode && introActive) && !introGone) {
			
			animateIntro = false;

			// The flag is captured before clearing so the posted runnable still knows whether to
			// skip the ad branch.
			final boolean btm = isBackToMiddle;
			isBackToMiddle = false;
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try{
						if(btm){
							animateIntro(true);
						} else {
							animateIntro(false);
						}
						
					}catch(NullPointerException e){}
				}
			});
			
		}
		
		// rotate to wabe
		if (tappedID != 0) {
			toPrio = false;
			try {
				handleToIDRotation(handleExtendedImage(tappedID));
			} catch (NullPointerException e) {  }
			
		}

		// While the intro covers the ball it is spun by a fake drag every frame.
		if (introActive) {
			handleContinouslyRotation();
		}

		// Runs once after initScene: the placeholder background and ball image of the intro are
		// dropped after a short sleep, showing the rendered ball beneath.
		if (once) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try{
						try {
						    Thread.sleep(200);
						} catch (InterruptedException e) {}
						layIntro.setBackgroundDrawable(null);
						imgBall.setVisibility(View.INVISIBLE);
						
					} catch(NullPointerException e){}
				}
			});
			once = false;
		}

		// In live mode queued score sounds are played, and when the next texture was held back by
		// checkReadyForNextTexture the check is repeated each frame.
		if(LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE){
			if(SoundCue.INSTANCE.gotSounds()){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						SoundCue.INSTANCE.play();
						
					}
				});
			}
			if(checkAgain){
				checkReadyForNextTexture();
			}
		}


		// update the view frustum shortsidelength
		if (updateViewFrustumFlag) {
			scene.camera().frustum.shortSideLength(Camera.INSTANCE.getCurrentFov());
			Shared.renderer().updateViewFrustrum();
			updateViewFrustumFlag = false;
		}

		// load textures 
		
		for(int i = 1 ; i<textureReady.length;i++) {
			if(textureReady[i]) {
				if(alphaValues[i].isLive() && !introActive) {
					if(alphaValues[i].isBlack() == true) {
						mapTextures(i); 
					}	
				} else {
					if(textureMode == true && !introActive) {
						mapTextures(i);
					}
				}
			}
		}

				
		// handle velocity
		if (velocityFlag) {
			
			handleVelocity();
			
			
		}
		
		// autorotation 
		if((triggerLock && !destinationAlreadyFound || !destinationReached && !userMoved) && leaguesPrepared) {
			handleAutoRotation();
		}
		
		// detect wabe
		

		int nearestID = findNearestID();
		if(focus != nearestID){
			focus = nearestID;
			try{
			
				
				focusLeague = logicLeagues[nearestID];
				resultID = nearestID;

				Continent tag = new Continent();
				tag.setId(focusLeague);
				
				_glSurfaceView.setTag(tag);
			
				
				// Faces whose league is null, empty or the string "null" show a blank label; an
				// unknown league key makes valueOf throw IllegalArgumentException, which also
				// leaves the label empty.
				if (focusLeague != null && !focusLeague.equals("") && !focusLeague.equals("null")) {	
					leaguesIndicator.post(new Runnable() {

						public void run() {
							updateAlpha();
							try { 
								leaguesIndicator.setText(ContinentType.valueOf(focusLeague).getHeaderName());
							} catch (NullPointerException e) {
								leaguesIndicator.setText("");
							} catch (IllegalArgumentException e) {
								leaguesIndicator.setText("");
							}
						}
					});
				} else {
					leaguesIndicator.post(new Runnable() {

						public void run() {
						
							leaguesIndicator.setText(" ");
						}
					});		
				}
			}catch (ArrayIndexOutOfBoundsException e){
			}catch (NullPointerException e){}

		}

		// Once the ball's Y value passes 88 in either direction, drag input is no longer used; the
		// first frame past the limit moves the last touch point by the whole pending vertical gap
		// and picks a direction, e.g. current y 500 and last y 490 set last y to 500 and direction
		// 2. Later frames move it 3 pixels per frame and flip direction on each crossing of the
		// limit.
		if (m_GestureMode == DRAG_GESTURE) {
			if (m_DragFlag == 1) {

				double currentY = ballSystem.getCurrentY();
				if(Math.abs(currentY) >88){
					if (lastDirection == 0) {
						if (m_CurrentTouchPoint.y - m_LastTouchPoint.y > 0) {
							m_LastTouchPoint.y += Math.abs(m_CurrentTouchPoint.y - m_LastTouchPoint.y);
							lastDirection = 2;
						} else{
							m_LastTouchPoint.y -= Math.abs(m_CurrentTouchPoint.y - m_LastTouchPoint.y);
							lastDirection = 1;
						}
					} else{
						switch(lastDirection){
						case 1:
							m_LastTouchPoint.y -= lastDirectionSpeed;
							if(currentY> rotationLimit){
								lastDirection = 2;
							}
							break;
						case 2:
							m_LastTouchPoint.y += lastDirectionSpeed;
							if(currentY< rotationLimit){
								lastDirection = 1;
							}
							break;
						}
					}
				}
				ballSystem.setHoverPosition(Shared.renderer().gl(), 0,
							m_CurrentTouchPoint, m_LastTouchPoint, ball, scene);

				// The drag is consumed here; handleDragGesture or handleVelocity must set the flag
				// again for the next frame to rotate.
				m_DragFlag = 0;

			}
		}
		checkZoomState();



	}

	/**
	 * True when the focused face is the priority face or one of the faces StaticValues lists as
	 * connected to it; a missing connection list counts as near.
	 */
	private boolean isNearPriorityFlag(){
		int[] connected;
		try{
			 connected = StaticValues.INSTANCE.getConnectedTo(priorityID);
		}catch(NullPointerException e){
			return true;
		}
		if(connected==null){
			return true;
		}
		for(int i = 0; i < connected.length;i++){
			if(connected[i] == focus || focus == priorityID){
				return true;
			}
		}
		return false;
	}

	/**
	 * autorotate the ball
	 */
	private void handleAutoRotation() {
		startRenderer();
		if (textureMode == true) {
			if (destinationAlreadyFound == false) {
				int counter = 0;
				int ID = findNearestID();
				// Example: nearest face 31 and faces 31 and 32 empty gives ID 33, which wraps to 1
				// and counts one wrap before face 1 is tested.
				while((logicLeagues[ID]==null || logicLeagues[ID].equals("")) && counter < 2){
					ID++;
					if(ID==pieceCount){
						ID=1;
						counter++;
					}
				}
				if(counter >=2){
					return;
				}
				resultID = ID;
				destination = pieceVector[ID];				
				destinationAlreadyFound = true;
				destinationReached = false;			
			}
			destinationReached = handleToDestinationRotation();
			if (destinationReached) {
				resetTouchHandles();
				stopRenderer();
				Continent tag = new Continent();
				tag.setId(logicLeagues[resultID]);
				
				_glSurfaceView.setTag(tag);		

				leaguesIndicator.post(new Runnable() {

					public void run() {
						try{
						updateAlpha(); 
						leaguesIndicator.setText(ContinentType.valueOf(logicLeagues[resultID]).getHeaderName());
						} catch(IllegalStateException e){}
						catch(IllegalArgumentException e){}
						catch(NullPointerException e){}
					}
				});
			
			
				if(advertisingFlag){
					showAdvertisingMagnetic();
				}
			}
		}
	}
	
	/**
	 * Face IDs are passed through HomeballInformationManager, which can redirect a tap to the face
	 * holding the related article.
	 */
	private int handleExtendedImage(int ID){
		return HomeballInformationManager.INSTANCE.findRelatedArticleWabe(ID);
	}

	/**
	 * function to slerp from source to destination
	 */
	public boolean handleToDestinationRotation(){
		boolean result = true;
		Vector3 source = ballSystem.getVector();
		Quaternion slerp = ballSystem.calcSlerp(source, destination, toPrio);
		ballSystem.rotateToDestination(Shared.renderer().gl(), slerp, ball, scene);


		if ((int)(ballSystem.getDistance(source, slerp)*10000) == (int)(distanceSafe*10000) 
				&& !toPrio) {
			toPrio = false;
		} else{

			if((float)(ballSystem.getDistance(source, slerp)) == distanceSafe){
				toPrio = false;
			}  else{
			    distanceSafe = (float) (ballSystem.getDistance(source, slerp));				
				result = false;
			}

		}
		return result;
	}

	static boolean activateLevel2;

	/**
	 * slerp to id
	 * @param ID
	 */
	public void handleToIDRotation(int ID){
		startRenderer();
		if (logicLeagues[ID] != null && !logicLeagues[ID].equals("")) {
			activateLevel2 = true;
			resultID = ID;
			destinationReached = false;
			destinationAlreadyFound = true;		
			destination = pieceVector[ID];

			tappedID=0;
			preHoneyLoading = false;
			preHoneyReady = false;
		} else{
			tappedID = 0;
		}
	}
	/**
	 * triggers a slerp to the priority waben id
	 */
	public void handleToPriorityID() {

		startRenderer();
		toPrio = true;
		velocityFlag = false;
		destinationReached = false;
		destinationAlreadyFound = true;	
		destination = pieceVector[priorityID];
		resultID = priorityID;
		zoomPartial = false;
		zoomOut = true;
		activateLevel2 = false;
		
		preHoneyLoading = false;
		preHoneyReady = false;
	}

	/**
	 * Returns the face whose direction is closest to the ball's vector, writing it into resultID
	 * as it goes. A distance of exactly zero is also taken, so a later face at zero distance wins;
	 * if no face is under the start value of 999 the previous resultID is returned.
	 */
	private int findNearestID() {
		double Distance;	
		double OldDistance = 999;

		for (int i = 1; i < pieceVector.length; i++) {
			Vector3 testVector = ballSystem.getVector();
			Distance = testVector.Vector3Distance(testVector, pieceVector[i]);

			if (Distance < OldDistance || Distance  == 0) {
				resultID = i;
				OldDistance = Distance;
			}
		}
		return resultID;
	}

	/**
	 * Live-mode texture pacing: the next task in the load order starts only when the previous
	 * face's texture has been mapped, has no queued sound cue and no sound is playing. Running
	 * past the end of the load order finishes the reload; an IllegalStateException skips to the
	 * next entry and checks again on a later frame.
	 */
	private void checkReadyForNextTexture() {
		try {	
			if (previousTextureReady()) {
				try {
					textureThreads.get(textureLoadOrder[loadOrderCounter]).execute(new Void[0]);
				} catch(Exception e){

				}
				checkAgain = false;
			}else {
				checkAgain = true;
			}
			
		} catch(ArrayIndexOutOfBoundsException e){
			checkAgain = false;
			loadOrderCounter = textureLoadOrder.length;
			reloadFinished();
		}
		catch (IllegalStateException e){
			loadOrderCounter++;
			checkAgain = true;
		}
	}
	
	/**
	 * Starts a texture pass: rebuilds face leagues, creates one TextureLoadTask per face with
	 * textureMode as its mode and starts the first task in the load order. Later tasks are chained
	 * from onTaskFinish.
	 */
	public void loadTextures(){
		HomeballInformationManager.INSTANCE.saveLiveMatchPositions();

		textureStart = System.currentTimeMillis();
		
		if (!connectionError) {
			TextureLoadTask.resetAll();		

			leaguesPrepared = prepareLeaguesForTexture();

			textureThreads = new ArrayList<TextureLoadTask>();

			loadOrderCounter = 1;

			// A null placeholder at index 0 makes each task's index in textureThreads equal its
			// face ID.
			textureThreads.add(null);

			for (int ID = 1; ID < pieceCount; ID++) {

				if(textureMode == true && layoutChanged){
					// On the content pass after a layout change every face gets an overlay clone,
					// which mapTextures removes when the new texture for that face arrives.
					showFaceOverlay(ID, 1);
				}		
				TextureLoadTask loaderTask;
				if(textureMode==false){
					loaderTask = new TextureLoadTask(getActivity(), ID, false, layoutLoader.getLayoutObj());
				} else{
					loaderTask = new TextureLoadTask(getActivity(), ID, true, layoutLoader.getLayoutObj());
				}
				loaderTask.setTaskFinishedListener( BallFragment.this);
				textureThreads.add(loaderTask);
			}

			try {
				textureThreads.get(textureLoadOrder[loadOrderCounter]).execute(new Void[0]);
			}catch (IllegalStateException e){
				// An IllegalStateException means the task was already executed; the whole pass is
				// rebuilt with fresh task objects.
				loadTextures();
			} 	
		}
	}


	/**
	 * Plays the swipe tick and sets target alphas for every non-live face: faces with no league
	 * get the non-content value, faces in the focused league the continent value, all others the
	 * non-active value, and the focused face itself 0. It does nothing until the intro is gone.
	 */
	public void updateAlpha() {
		int updateID = findNearestID();
		try {
		if (updateID != 0 && introGone == true) {
			Context context = SPONApplication.getContext();
			SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
			isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
			if (isSoundEffectsActive) {
				try{
					effectSounds.play(wabenSwipeSound, volumenLR, volumenLR, 1, 0, 1.0f);
				} catch(NullPointerException e){}
			}				
			String focusLeague = alphaLeagues[updateID];

			for (int i = 0; i < alphaValues.length; i++) {
				if(!alphaValues[i].isLive()){
					if(alphaLeagues[i] == null || alphaLeagues[i].equals("") || alphaLeagues[i].equals("null")){
						alphaValues[i].setEndValue(layout.getAlphaNonContent());
					} else if (alphaLeagues[i].equals(focusLeague)) {
						alphaValues[i].setEndValue(layout.getAlphaContinentNonActive());
					} else {
						alphaValues[i].setEndValue(layout.getAlphaNonActive());
					}
				}
			}
			if(!alphaValues[updateID].isLive()){
				alphaValues[updateID].setEndValue(0.0f);
			}
		}} catch (IndexOutOfBoundsException e){}
	}
	/**
	 * Copy of logicLeagues taken when leagues are prepared, so alpha calculation uses the leagues
	 * of the current texture pass.
	 */
	String[] alphaLeagues;
	
	/**
	 * True when the face one step back in the load order has already been mapped (its ready flag
	 * is cleared), has no queued sound cue and no sound is playing.
	 */
	private boolean previousTextureReady() {
		int ID = textureLoadOrder[loadOrderCounter-1];
		return !textureReady[ID] && !SoundCue.INSTANCE.containsID(ID) && !soundPlaying;
	}

	/**
	 * Uploads the face's new bitmap under the name "atlas" plus ID minus one (face 1 uses
	 * "atlas0"), deleting an older texture of that name first. Clearing the ready flag keeps
	 * updateScene from mapping the same bitmap again.
	 */
	private void mapTextures(int id) {
		if (textureMode && !introActive) {
			removeFaceOverlay(id);
		}
		startRenderer();
		Bitmap texture = HomeBallTextureManager.getContent(id);
		
		if(texture != null){
			// delete texture if already exist
			if (Shared.textureManager().contains( "atlas" + (id-1))) {
				Shared.textureManager().deleteTexture("atlas" + (id-1));
			}
			textureReady[id] = false;
			Shared.textureManager().addTextureId(texture, "atlas" + (id-1));   
		}
		alphaValues[id].setLive(false);
		
	}

	/**
	 * True from the first drag movement past minMoveDistance until a fling dies out; it blocks
	 * auto-rotation toward an unreached destination and the pre-honeycomb preview.
	 */
	boolean userMoved = false;
	/**
	 * shows an empty overlay on the current wabe
	 */
	private void replaceWabeWithEmpty() {

		if (!remapFlag) {
			remapFlag = true;
			remapID = resultID;
			showFaceOverlay(resultID, 2);
		}


	}
	private void remapLastReplaced() {
		if (remapFlag) {
			remapFlag = false;
			removeFaceOverlay(remapID);
		}
	}
	// Zoom //
	/**
	 * handle pinch zoom
	 */
	public boolean handlePinchGesture(MotionEvent ev) {
		preparePreHoney();
		if (Camera.INSTANCE.getCurrentFov() < Camera.INSTANCE.getFovPartial() && !Shared.renderer().drawPreHoney) {
			Shared.renderer().drawPreHoney = true;
		} else if (Camera.INSTANCE.getCurrentFov() > Camera.INSTANCE.getFovPartial() && Shared.renderer().drawPreHoney) {
			Shared.renderer().drawPreHoney = false;
		}
		zoomPartial = false;

		float newDist = spacing(ev);
		m_Zoom = m_OldDist / newDist;
		
		if (m_Zoom + minMoveDistance > m_LastZoom) {
			m_LastZoom = m_Zoom;
		} else {
			if (m_Zoom + minMoveDistance <= m_LastZoom) {
				m_LastZoom = m_Zoom;
	
			}
		}		
		
		if (Camera.INSTANCE.setPinchZoom(m_Zoom) && !activateLevel2) {

			activateLevel2 = true;
			resetTouchHandles();					
		}
		
		m_GestureMode = PINCH_GESTURE;
		return false;
	}

	/**
	 * do checks while zooming
	 */
	private void checkZoomState() {
		// zoom partial
		if ( (Camera.INSTANCE.getCurrentFov()) < Camera.INSTANCE.getMaxFov() && !zoomPartial ) {
            
			if ((Camera.INSTANCE.getCurrentFov()) < Camera.INSTANCE.getTriggerAnimDist()) {
				replaceWabeWithEmpty();
			} 
			if ((Camera.INSTANCE.getCurrentFov()) > Camera.INSTANCE.getTriggerAnimDist()) {
				if (remapFlag) {
					remapLastReplaced();
				}
			}
		} else if (Camera.INSTANCE.getCurrentFov() < Camera.INSTANCE.getFovPartial() && zoomPartial ) {
			if ((Camera.INSTANCE.getCurrentFov()) < Camera.INSTANCE.getTriggerAnimDist() ) {
				replaceWabeWithEmpty();
			}
			if ((Camera.INSTANCE.getCurrentFov()) > Camera.INSTANCE.getTriggerAnimDist()) {
				remapLastReplaced();
			}
		} else {
			Shared.renderer().drawPreHoney = false;


		}

		if (isVisible && zoomPartial && !activateLevel2) {
			hideLeaguesIndicator();
			startRenderer();
			zoomInPartial();
		}

		
		// The zoom into level 2 waits until the slerp to the face has arrived and no tap is
		// pending.
		if (isVisible && activateLevel2 && destinationReached && tappedID == 0) {
			hideLeaguesIndicator();
			startRenderer();			
			zoomInAnim();
		} 

		if(isVisible && zoomOut) {
			startRenderer();
			zoomOutAnim();
		}
	}


	boolean zoomPartial = false;
	/**
	 * Toggles between the partial zoom and full view after the intro is gone, playing the matching
	 * sound and switching the navigation zoom button to its transition state; the actual FOV steps
	 * run in checkZoomState.
	 */
	public void zoomPartial() {
		if(introGone){
		if (zoomPartial) {
			zoomPartial = false;
			zoomOut = true;
				Context context = SPONApplication.getContext();
				SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
				isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
				if (isSoundEffectsActive) {
					try{
						effectSounds.play(zoomOutPartialSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} catch(NullPointerException e){}
				}
				final FragmentManager fragmentManager = getFragmentManager();
				NavigationFragment navigationFrm = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
				navigationFrm.setZoomButtonState(ZoomButtonState.IN_LEVEL_1_TRANSITION_ZOOM_OUT);
	
		} else {
			zoomPartial = true;
			// ZOOM IN
			startRenderer();


				Context context = SPONApplication.getContext();
				SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
				isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
				if (isSoundEffectsActive) {
					try{
						effectSounds.play(zoomInPartialSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} catch(NullPointerException e){}
				}
				final FragmentManager fragmentManager = getFragmentManager();
				NavigationFragment navigationFrm = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
				navigationFrm.setZoomButtonState(ZoomButtonState.IN_LEVEL_1_TRANSITION_ZOOM_IN);
	
		}
	}
	}



	boolean leaguesPrepared = false;
	String middle = "";
	String right = "";
	String left = "";
	/**
	 * Rebuilds logicLeagues from the layout: middle, right and left groups are written in that
	 * order, then single faces whose league is not one of the three groups. priorityID becomes the
	 * first face of the group or the single face holding priorityLeague. If the layout names no
	 * priority, its priority face is used; if that face has no league, face 25 is used. Always
	 * returns true.
	 */
	public boolean prepareLeaguesForTexture() {				
		long threadStart =  System.currentTimeMillis();
		logicLeagues = new String[pieceCount];
	
		HomeballInformationManager.INSTANCE.reset();
		
		try {
			layout = layoutLoader.getLayoutObj();
			priorityLeague = layout.getPriority();

			if (layout != null) {
				// middle layout
				middle = layout.getMiddle();
				if (!middle.equals("") ) {
					int size = layout.getMiddleFaces().size();
					if (middle.equals(priorityLeague)
							&& layout.getMiddleFaces().size() > 0) {
						priorityID = (Integer) layout.getMiddleFaces().get(0);
					}
	
					for (int i = 0; i < size; i++) {
	
						logicLeagues[(Integer) layout.getMiddleFaces().get(i)] = middle;
					}
				}
				// right layout
				right = layout.getRight();
				if (!right.equals("")) {
					int size = layout.getRightFaces().size();
					if (right.equals(priorityLeague)
							&& layout.getRightFaces().size() > 0) {
						priorityID = (Integer) layout.getRightFaces().get(0);
					}
	
					for (int i = 0; i < size; i++) {
						logicLeagues[(Integer) layout.getRightFaces().get(i)] = right;
					}
				}
				// left layout
				left = layout.getLeft();
				if (!left.equals("")) {
					int size = layout.getLeftFaces().size();
					if (left.equals(priorityLeague)
							&& layout.getLeftFaces().size() > 0) {
						priorityID = (Integer) layout.getLeftFaces().get(0);
					}
	
					for (int i = 0; i < size; i++) {
						logicLeagues[(Integer) layout.getLeftFaces().get(i)] = left;
					}
				}
				Map<String, Integer> singles = layout.getSingles();
				for (Entry<String, Integer> entry : singles.entrySet()) {
					String league = entry.getKey();
					Integer value = entry.getValue();
					if (!league.equals(right) && !league.equals(middle)
							&& !league.equals(left)) {
						logicLeagues[value] = league;
	
						if (league.equals(priorityLeague)) {
							priorityID = value;
						}
					}				
				}
	
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		
		
		// The clone gives updateAlpha a snapshot that later setLeagues calls on logicLeagues do
		// not change.
		alphaLeagues = logicLeagues.clone();


		if (priorityLeague.equals("")) {
			priorityID = layout.getPriorityFace();
			priorityLeague = alphaLeagues[priorityID];
		}

		if (priorityLeague == null) {
			priorityLeague = alphaLeagues[25];
			priorityID = 25;
		}
		return true;
	}


	/**
	 * Starts a PreHoneycombsTask for the current face when it holds an article or live match,
	 * preferring the live match in live mode. Faces flagged "advertising" or "tippspiel" open a
	 * browser instead and cancel level 2; any exception also cancels level 2 and restores the
	 * label.
	 */
	private void preparePreHoney() {
		if ((preHoneyReady == false) && (preHoneyLoading == false) && 
				userMoved == false) {

			try {
				if (resultID != 0 && 
						(HomeballInformationManager.INSTANCE.getInfo(resultID).getObject() != null 
						|| HomeballInformationManager.INSTANCE.getInfo(resultID).getLiveMatch() != null)) {

					Continent continent = DatabaseManager.INSTANCE.getHContinent(logicLeagues[resultID]);
					Parcelable selectedObject;


					// look for live modus
					if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE && HomeballInformationManager.INSTANCE.getInfo(resultID).getLiveMatch() != null) {
						selectedObject = HomeballInformationManager.INSTANCE.getInfo(resultID).getLiveMatch();
					} else {
						selectedObject = HomeballInformationManager.INSTANCE.getInfo(resultID).getObject();
					}

					Activity activity = getActivity();
					preHoneyTask = new PreHoneycombsTask(activity, continent, selectedObject);
					preHoneyTask.setOnTaskFinishListener(this);
					preHoneyLoading = true;
					preHoneyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

				} else {

					//advertising link
					if (HomeballInformationManager.INSTANCE.getInfo(resultID).getGenerationFlag().equals("advertising")) {
						String adTagId;
						// The face holding the priority league uses the first ball-face ad tag,
						// every other ad face the second.
						if (HomeballInformationManager.INSTANCE.getInfo(resultID).getLeague().equals(priorityLeague)) {
							adTagId = AdManager.INSTANCE.getAdTagId(AdTag.BALL_FACE_1, null);    	 
						} else {
							adTagId = AdManager.INSTANCE.getAdTagId(AdTag.BALL_FACE_2, null);    	 
						}
						
						long time = DatabaseManager.INSTANCE.mapTimeIndexJson();
						AdBannerXML response; 
						AdMode adMode = SPONApplication.getAdMode();
						if (adMode == AdMode.EMS_LIVE || adMode == AdMode.EMS_PLACEHOLDER || adMode == AdMode.EMS_TEST) {
							response = (AdBannerXML) AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML, time);
						} else {
							response = (AdBannerXML) AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML);
						}		 	 	
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getImageLink()));
						startActivity(browserIntent);
						
						preHoneyLoading = false;
						preHoneyReady = false;	
						activateLevel2 = false;
						showLeaguesIndicator();
					} 

					// tippspiel link
					if (HomeballInformationManager.INSTANCE.getInfo(resultID).getGenerationFlag().equals("tippspiel")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tippspiel.example?mob=1"));
						startActivity(browserIntent);	
						
						preHoneyLoading = false;
						preHoneyReady = false;		
						activateLevel2 = false;
						showLeaguesIndicator();
					}

				} 
			} catch (Exception e){
				preHoneyLoading = false;
				preHoneyReady = false;		
				activateLevel2 = false;
				showLeaguesIndicator();
			}
		}
	}


	/**
	 * One pool with up to six simultaneous streams holds all effect sounds; the returned IDs are
	 * kept in fields for the play calls.
	 */
	private void prepareSoundPool() {
		Activity activity = getActivity();
	
		
		effectSounds = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		
		tickSound = effectSounds.load(activity, R.raw.ball_tick_start, 1);
		wabenSwipeSound = effectSounds.load(activity, R.raw.ball_tick, 1);
		zoomInPartialSound  = effectSounds.load(activity, R.raw.zoom_in_halb, 1);
		zoomOutPartialSound = effectSounds.load(activity, R.raw.zoom_out_halb, 1);
		zoomInFullSound  = effectSounds.load(activity, R.raw.zoom_in_total, 1);
		zoomOutFullSound  = effectSounds.load(activity, R.raw.zoom_out_total, 1);
		
	}


	/**
	 * load the layout
	 */
	public void loadLayout() {
		long threadStart =  System.currentTimeMillis();

		String layout = DatabaseManager.INSTANCE.getLayout();
		String continents = DatabaseManager.INSTANCE.getContinents();

		if (!SPONApplication.isReleaseVersion()) {
			System.out.println("Layout: " + layout + " " + continents);
		}

		if (!DatabaseManager.INSTANCE.needToReload()) {			
			layout = layoutOld;
			continents = contiOld;			
		}			

		if (    (!layoutOld.equals(layout) && !layoutOld.equals(""))
			 || (!contiOld.equals(continents) && !contiOld.equals(""))
		) {
			layoutChanged = true;
		} else {			
			layoutChanged = false;
		}

		layoutOld = layout;
		contiOld = continents;

		
		// An empty layout or continent string is treated as a connection error; the message
		// depends on whether any network is connected, and the dialog type depends on whether the
		// intro is still showing.
		if ((layout.equals("")) || (continents.equals(""))) {
			connectionError = true;
			ConnectivityManager cm =
		        (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			final String message;
			if (!isConnected) {
				message = getString(R.string.err_network);
			} else {
				message = getString(R.string.err_server);				
			}
			if (!introGone) {
				ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(message);
				fragment.show(getFragmentManager(), ErrorDialogFragment.TAG);
				reloadFinished();				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.connectiontitle)
				       .setMessage(message);			
				AlertDialog dialog = builder.create();
				dialog.show();
				reloadFinished();				
			}	
			if (!SPONApplication.isReleaseVersion()) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.laySponLogo, new SponLogoFragment(), "frmSponLogo");
				transaction.commit();
			}					
		} else {
			connectionError = false;
			layoutLoader = new LayoutLoader(getActivity());
			layoutLoader.initLayout(layout,continents);
		}
		// A changed layout hides the ball behind the full screen cover until the content pass
		// finishes; removeFullScreenCover then rotates to the priority face.
		if(layoutChanged && !connectionError){
			showFullScreenCover();
			hideAdvertisingMagnetic();
		}
	}

	private String layoutOld = "";
	private String contiOld = "";


	/**
	 * Parses 32 OBJ face models from raw resources named by package, "hires" and the face number,
	 * e.g. hires_1_obj for face 1, raised by 0.9 on y. Any parse failure restarts the app. It also
	 * registers the white, loading and black textures and adds a black inner sphere of radius 30.3
	 * with 40 by 40 segments at the same height.
	 */
	public void loadPieces() {
		container3d.clear();
		scene.resetChildren();

		piecesLoadCounter = 1;
		String model = "hires";
		try {
			int i = piecesLoadCounter;

			while (piecesLoadCounter < 33) {

				String path = getActivity().getPackageName();
				path = path + ":raw/" + model + "_" + i + "_obj";

				myParser = Parser.createParser(Parser.Type.OBJ, getResources(), path, false);

				myParser.parse();

				Object3dContainer piece = myParser.getParsedObject();

				piece.position().x = 0f;
				piece.position().y = .9f;
				piece.position().z = 0f; 

				piece.texturesEnabled(true);
				piece.name(i + "");				
				container3d.add(piece);
				piecesLoadCounter++;
				i++;
			}

		} catch (Exception e) {
			SPONApplication.restart();
		}
		
		Bitmap bmpWhite = BitmapFactory.decodeResource(res, R.drawable.white);
		Shared.textureManager().addTextureId(bmpWhite, "white" );

		Bitmap bmpLoading = BitmapFactory.decodeResource(res, R.drawable.loading_wheel);
		Shared.textureManager().addTextureId(bmpLoading, "loading" );
		
		Bitmap bmpBlack = BitmapFactory.decodeResource(res, R.drawable.black);
		Shared.textureManager().addTextureId(bmpBlack, "black" );

		Sphere s = new Sphere(30.3f, 40	, 40);
		s.texturesEnabled(true);
		s.textures().addReplace(new TextureVo("black"));		
		s.name("sphere");
		s.position().y = .9f;
		container3d.add(s);		
	}


	/**
	 * Adds a clone of face ID's container, named "clone" plus the ID, on top of that face; only
	 * faces with a league get one, and removeFaceOverlay finds it again by that name.
	 */
	public void showFaceOverlay(int ID, int overlayType) {
		if (logicLeagues[ID] != null && !logicLeagues[ID].equals("")) {	
			try {	
				Object3dContainer clone = container3d.get(ID - 1).clone(overlayType);
				clone.name("clone" + ID);
				scene.addChild(clone);
			}
			catch (NullPointerException e) {}
			catch (IndexOutOfBoundsException ie) {}			
		}

	}
	
	
	/**
	 * Covers every face from the current load position to the end of the load order, i.e. the
	 * faces whose texture has not been requested yet.
	 */
	public void loadOverlayAll(){
		for (int i = loadOrderCounter; i < pieceCount; i++) {
			try{
				showFaceOverlay(textureLoadOrder[i], 1);
			} catch(Exception e){}
		}
	}

	
	public void removeOverlayAll() {
		for (int i = 1; i < pieceCount; i++) {
			try {
				removeFaceOverlay(i);
			} 
			catch (NullPointerException e) {}
			catch (IndexOutOfBoundsException ie) {}				 
		}
	}
	
	public void removeFaceOverlay(int ID) {
		try {
			scene.removeChildbyName("clone" + ID);
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException ie) {}
	}
	
	/**
	 * Clearing the sphere's textures removes the black backing during normal use;
	 * addBlackInnerSphere restores it when the intro returns.
	 */
	public void removeBlackInnerSphere(){
		try {			
			scene.getChildByName("sphere").textures().clear();		
		} catch (NullPointerException e) {}
	}

	public void addBlackInnerSphere(){
		try {
			Object3d s = scene.getChildByName("sphere");

			s.texturesEnabled(true);
			s.textures().addReplace(new TextureVo("black"));		
			
		} catch (NullPointerException e) {}
	}
	
	/**
	 * showing pieces
	 */
	public void showPieces() {
		for(int i = 0 ; i<container3d.size();i++){
			scene.addChild(container3d.get(i));
		} 
	}	


	//detect tapped wabe to get choosen wabe
	private void getIdForFocussedObjectAndRotate() {

		int focussedID = getFocussedObjectID();


		if (focussedID > 0) {
			setSoccerBallToPositionID(focussedID);
		}
	}


	/**
	 * Unlike handleToIDRotation this fixes the ball at the face at once instead of slerping; a
	 * different face restarts the preview for it.
	 */
	private void setSoccerBallToPositionID(int position) {

		if (position != resultID) {
			resultID = position;
			preHoneyLoading = false;
			preHoneyReady = false;		
			preparePreHoney();
		} else {
			resultID = position;
		}
		// create a quaternion from original vector
		Quaternion dest = new Quaternion(pieceVector[position], 1.0);

		ballSystem.fixToDestination(Shared.renderer().gl(), dest, ball, scene);


	}

	//////////////////////////////////////
	//        Zoom & helper methods     //
	//////////////////////////////////////

	/**
	 * get spacing of 2 fingers
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		float x = 0, y = 0;
		try {
		        x = event.getX(0) - event.getX(1);
		        y = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {}

       
        return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
	
	       float x = event.getX(0) + event.getX(1);
	       float y = event.getY(0) + event.getY(1);
	       point.set(x / 2, y / 2);
	}
	
	//////////////////////////////////////
	//        Drag Gesture items        //
	//////////////////////////////////////
	PointF m_MidPoint = new PointF();
	PointF m_LastTouchPoint = new PointF();


	// minimum distance for the gesture to be accepted
	float minMoveDistance = 3  * LayoutManager.INSTANCE.getDensity();

	Vector3 destination = null; 

	// locking
	int lockTolerance = (int) (1 * LayoutManager.INSTANCE.getDensity()); 
	static int X_INDEX = 0;
	static int Y_INDEX = 1;
	static int Z_INDEX = 2;
	static int RADIUS_INDEX = 3;

	List<TextureLoadTask> textureThreads = new ArrayList<TextureLoadTask>();
	int lastFocusID = 0;

	boolean introActive = true;
	boolean introGone = false;
	
	protected float navBarOffset = 45f;
	private boolean advertisingFlag = false;
	
	PreHoneycombsTask preHoneyTask;


	private int lastDirection = 0;
	private int lastDirectionSpeed = 3;
	/**
	 * Decays a fling: the last touch point moves 3 percent of the gap toward the current point in
	 * x and 4.5 percent in y per call, so an x gap of 100 becomes 97 and keeps shrinking. When
	 * both gaps are under lockTolerance the fling ends and triggerLock starts auto-rotation to the
	 * nearest face; otherwise another drag step is queued.
	 */
	public boolean handleVelocity() {
		boolean result = false;

		destinationAlreadyFound = false;
		preHoneyReady = false;
		
		decelerateX = (float) ((m_CurrentTouchPoint.x - m_LastTouchPoint.x) * breakFaktor);
		decelerateY = (float) ((m_CurrentTouchPoint.y - m_LastTouchPoint.y) * breakFaktor * 1.5);

		m_LastTouchPoint.x += decelerateX;
		m_LastTouchPoint.y += decelerateY;

		if (   (Math.abs(m_CurrentTouchPoint.x - m_LastTouchPoint.x) < lockTolerance)
			&& (Math.abs(m_CurrentTouchPoint.y - m_LastTouchPoint.y) < lockTolerance)
		) {
			triggerLock = true;
			velocityFlag = false;
			m_GestureMode = NONE;
			m_DragFlag = 0;
			userMoved = false;
		} else {
			m_GestureMode = DRAG_GESTURE;
			m_DragFlag = 1;
			result = true;
		}
		return result;
	}

	


	boolean triggerLock = false;
	boolean destinationReached = false;
	boolean destinationAlreadyFound = false;
	
	/**
	 * handle drag gesture
	 * 
	 * @param ev
	 *            the MotionEvent object from the system
	 */
	public boolean handleDragGesture(MotionEvent ev) {
		double currentY = ballSystem.getCurrentY();
		if(Math.abs(currentY) < rotationLimit && lastDirection ==0){
		m_LastTouchPoint.x = (m_CurrentTouchPoint.x);
		m_LastTouchPoint.y = (m_CurrentTouchPoint.y);
		m_CurrentTouchPoint.x = (ev.getX());
		m_CurrentTouchPoint.y = ev.getY();
		} 
		if (Math.abs(m_LastTouchPoint.x - m_CurrentTouchPoint.x) > minMoveDistance
				|| Math.abs(m_LastTouchPoint.y - m_CurrentTouchPoint.y) > minMoveDistance) {
			userMoved = true;
			activateLevel2 = false;
			triggerLock = false;
			destinationAlreadyFound = false;
			destinationReached = false;

			preHoneyLoading = false;
			preHoneyReady = false;

			if(advertisingFlag){
				hideAdvertisingMagnetic();
			}
			
			if (!tickStart) {
				try {
					Context context = SPONApplication.getContext();
					SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
					isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
					if (isSoundEffectsActive) {
						effectSounds.play(tickSound, volumenLR, volumenLR, 1, 0, 1.0f);
					}
				} catch(NullPointerException e){}
				tickStart = true;
			}
			activateLevel2 = false;
		}				

		m_GestureMode = DRAG_GESTURE;
		m_DragFlag = 1;
		return true;
	}

	/**
	 * Fakes a 10 pixel leftward drag each frame so the ball keeps spinning behind the intro.
	 */
	public boolean handleContinouslyRotation() {

		m_LastTouchPoint.x = (m_CurrentTouchPoint.x);
		m_LastTouchPoint.y = (m_CurrentTouchPoint.y);
		
		m_CurrentTouchPoint.x = m_LastTouchPoint.x - 10;
		
		m_GestureMode = DRAG_GESTURE;
		m_DragFlag = 1;

		return true;
	}



	public void reloadHomeball() {
		HomeballTask tskHomeball = new HomeballTask();
		tskHomeball.setOnTaskFinishListener(this);
		tskHomeball.execute(new Void[0]);
	}
	
	/**
	 * Refreshes live data through ApptopsTask instead of HomeballTask; its completion decides in
	 * onTaskFinish whether live mode continues.
	 */
	public void reloadLiveData() {
		imgReload.setVisibility(View.INVISIBLE);
		txtReload.setVisibility(View.INVISIBLE);
		pgbReload.setVisibility(View.VISIBLE);
		tskReloadCountdown = null;
		URLManager mgrURL = URLManager.INSTANCE;
		if (mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE) {
			Time currTimeMachineTime = mgrURL.getTimeMachineTime();
			currTimeMachineTime.minute += 15;
			currTimeMachineTime.normalize(true);
			mgrURL.setTimeMachineTime(currTimeMachineTime);
			mgrURL.updateBaseURL();
		}
		isLoading = true;
		ApptopsTask tskApptops = new ApptopsTask();
		tskApptops.setOnTaskFinishListener(this);
		tskApptops.execute(new Void[0]);
	}
	
	public void setReloadCountdownTaskToNull() {
		tskReloadCountdown = null;
	}
	
	/**
	 * In live mode the existing countdown is updated or a new one started with the reload text
	 * view; in partial mode a countdown without text view is started; otherwise any countdown is
	 * cancelled. A frequency of 0 disables automatic reloads. The spinner is always swapped back
	 * for the reload button.
	 */
	public void updateReloadButton() {
		LiveModeState state = LiveModeManager.INSTANCE.getLiveModeState();
		if(!SPONApplication.isReleaseVersion()){
			Log.d("DEBUG", "LiveMode state: " + state);
		}
		if (state == LiveModeState.LIVE) {
			if (tskReloadCountdown != null) {
				tskReloadCountdown.update();
			} else {
				Activity activity = getActivity();
				SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
				int autoreloadFrequency = settings.getInt("autoreloadFrequency", 30);
				if (autoreloadFrequency != 0) {  
					tskReloadCountdown = new ReloadCountdownTask(this, txtReload, autoreloadFrequency);
					tskReloadCountdown.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}			
			}
		} else if(state == LiveModeState.PARTIAL) {
			Activity activity = getActivity();
			SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
			int autoreloadFrequency = settings.getInt("autoreloadFrequency", 30);
			if (autoreloadFrequency != 0) {  
				tskReloadCountdown = new ReloadCountdownTask(this, autoreloadFrequency);
				tskReloadCountdown.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}		
		} else {
			if (tskReloadCountdown != null) {
				tskReloadCountdown.cancel(true);
			}
		}		
		final Activity act =getActivity();
		
		if (act !=null){
			act.runOnUiThread(new Runnable() {
				public void run() {
					pgbReload.setVisibility(View.INVISIBLE);
					imgReload.setVisibility(View.VISIBLE);
					txtReload.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Applies a changed reload setting by reloading at once, unless a load is already running or
	 * automatic reloading is set to 0.
	 */
	public void updateFromSettings() {
		if (!isLoading) {
			Activity activity = getActivity();
			SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
			int autoreloadFrequency = settings.getInt("autoreloadFrequency", 30);		
			if (autoreloadFrequency != 0) {
				imgReload.setVisibility(View.INVISIBLE);
				txtReload.setVisibility(View.INVISIBLE);
				pgbReload.setVisibility(View.VISIBLE);
				// update timemachine time in time machine mode on refresh
				URLManager mgrURL = URLManager.INSTANCE;
				if (mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE) {
					Time currTimeMachineTime = mgrURL.getTimeMachineTime();
					currTimeMachineTime.minute += 15;
					currTimeMachineTime.normalize(true);
					mgrURL.setTimeMachineTime(currTimeMachineTime);
					mgrURL.updateBaseURL();
				}
				isLoading = true;
				HomeballTask tskHomeball = new HomeballTask();
				tskHomeball.setOnTaskFinishListener(this);
				tskHomeball.execute(new Void[0]);			
			}
		}	
	}
	
	/**
	 * once live modus ended
	 */
	private void onLiveModeEnd(){
		FragmentManager fragmentManager = getFragmentManager();
		
		//honeycombs fragment
		Fragment frmHoneycombs =  fragmentManager.findFragmentByTag("frmHoneycombs");
		if( (frmHoneycombs != null) && frmHoneycombs instanceof HexagonsFragment) {
			HexagonsFragment frmContinent = (HexagonsFragment) frmHoneycombs;
			frmContinent.updateLiveContents();
		}
		
		//rankings fragment
		Fragment frmDetailRankings =  fragmentManager.findFragmentByTag("frmDetailRankings");
		if( (frmDetailRankings != null) && frmDetailRankings instanceof DetailRankingsFragment) {
			DetailRankingsFragment frmRankings = (DetailRankingsFragment) frmDetailRankings;
			frmRankings.update();
		}
		
		//groups fragment
		Fragment frmDetailGroups =  fragmentManager.findFragmentByTag("frmDetailGroups");
		if( (frmDetailGroups != null) && frmDetailGroups instanceof DetailGroupsFragment) {
			DetailGroupsFragment frmGroups = (DetailGroupsFragment) frmDetailGroups;
			frmGroups.update();
		}
		
		//Subcompetition
		Fragment frmDetailSubcompetition =  fragmentManager.findFragmentByTag("frmDetailSubcompetition");
		if( (frmDetailSubcompetition != null) && frmDetailSubcompetition instanceof DetailSubcompetitionFragment) {
			DetailSubcompetitionFragment frmSubCompetition = (DetailSubcompetitionFragment) frmDetailSubcompetition;
			frmSubCompetition.update();
		}
		updateReloadButton();
	}


	@Override
	public void onTaskFinish(TaskFinishEvent event) {
		Object source = event.getSource();

		if (source instanceof LiveModeTask) {

			if (!SPONApplication.isReleaseVersion()) {
				Log.d("LiveMode", "LiveModeTask finished.");
			}
			FragmentManager fragmentManager = getFragmentManager();
			//honeycombs fragment
			Fragment frmHoneycombs =  fragmentManager.findFragmentByTag("frmHoneycombs");
			if( (frmHoneycombs != null) && frmHoneycombs instanceof HexagonsFragment) {
				HexagonsFragment frmContinent = (HexagonsFragment) frmHoneycombs;
				frmContinent.updateLiveContents();
			}//matches fragment
			Fragment frmDetailMatches =  fragmentManager.findFragmentByTag("frmDetailMatches");
			if( (frmDetailMatches != null) && frmDetailMatches instanceof DetailMatchesFragment) {
				DetailMatchesFragment frmMatches = (DetailMatchesFragment) frmDetailMatches;
				frmMatches.update();
			}
			
			//rankings fragment
			Fragment frmDetailRankings =  fragmentManager.findFragmentByTag("frmDetailRankings");
			if( (frmDetailRankings != null) && frmDetailRankings instanceof DetailRankingsFragment) {
				DetailRankingsFragment frmRankings = (DetailRankingsFragment) frmDetailRankings;
				frmRankings.update();
			}
			
			//groups fragment
			Fragment frmDetailGroups =  fragmentManager.findFragmentByTag("frmDetailGroups");
			if( (frmDetailGroups != null) && frmDetailGroups instanceof DetailGroupsFragment) {
				DetailGroupsFragment frmGroups = (DetailGroupsFragment) frmDetailGroups;
				frmGroups.update();
			}
			
			//Subcompetition
			Fragment frmDetailSubcompetition =  fragmentManager.findFragmentByTag("frmDetailSubcompetition");
			if( (frmDetailSubcompetition != null) && frmDetailSubcompetition instanceof DetailSubcompetitionFragment) {
				DetailSubcompetitionFragment frmSubCompetition = (DetailSubcompetitionFragment) frmDetailSubcompetition;
				frmSubCompetition.update();
			}   
			
			if(Level31DataSource.getReference().isActive()){
				Level31DataSource.getReference().reloadData(getActivity());
			}
			
			// In live mode the layout is loaded only when leagues are not prepared yet, so
			// repeated live updates reuse the current face assignment.
			if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE) {
            	
				if	(!leaguesPrepared){
					try {
						loadLayout();
					} catch (IllegalStateException e){}						
				}
            	loadTextures();
				
			} 

		} else if (source instanceof ApptopsTask) {
			if (getActivity() == null) {
				return;
			}

			if (!SPONApplication.isReleaseVersion()) {
				Log.d("LiveMode", "ApptopsTask finished.");
			}
			onReloadListener.onReload(new ReloadEvent(this));

			if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE) {
				if (!SPONApplication.isReleaseVersion()) {
					Log.d("LiveMode", "LiveMode is active. Start LiveModeTask.");
				}
				LiveModeTask tskLiveMode = new LiveModeTask();
				tskLiveMode.setOnTaskFinishListener(this);
				tskLiveMode.execute(new Void[0]);
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				//remove screen_on flag
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				onLiveModeEnd();
			}
		} else if (source instanceof HomeballTask) {
			Activity activity = getActivity();
			if (activity != null) {				
				if (!SPONApplication.isReleaseVersion()) {
					Log.d("LiveMode", "HomeballTask finished.");
				}   
				onReloadListener.onReload(new ReloadEvent(this));

				if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE) {
					if (!SPONApplication.isReleaseVersion()) {
						Log.d("LiveMode", "LiveMode is active. Start LiveModeTask.");
					}
					LiveModeTask tskLiveMode = new LiveModeTask();
					tskLiveMode.setOnTaskFinishListener(this);
					tskLiveMode.execute(new Void[0]);
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else { 
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}    
				// Only the OFF state loads layout and textures directly here; the LIVE state does
				// so when its LiveModeTask reports back.
				if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.OFF) {

					reloadFinished();

					try {
						loadLayout();
					} catch (IllegalStateException e){}

					loadTextures();
				}
				
				if (LayoutManager.INSTANCE.getDisplayWidth() < 480) {  
					stopRenderer();
				}
				onTaskFinishListener.onTaskFinish(event);
			}
			
		} else if (source instanceof PreHoneycombsTask) {

			preHoneyReady = true;
			preHoneyLoading = false;
			Shared.renderer().updatePreHoney(container, inflater, layHomeball);

		} else if (source instanceof TextureLoadTask) {

			if (LayoutManager.INSTANCE.getDisplayWidth() < 480 ) {
				startRenderer();
			}  

			// The result of a TextureLoadTask is the face ID it produced, as text.
			resultID = new Integer(event.getResult().toString());
			// Without ads, the first texture delivered in the content pass during the intro
			// triggers the intro animation.
			if(textureMode == true && !connectionError && !introGone && introActive && !advertisingFlag){
				animateIntro = true;				
			} 
			try {
				textureReady[resultID] = true;
	
				if(LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.LIVE && textureMode){

					if (loadOrderCounter < textureLoadOrder.length) {
						checkReadyForNextTexture();
					} else {

						reloadFinished();
					}
				} else{
					// Outside live mode tasks are chained one per result, in load order.
					if (loadOrderCounter < textureLoadOrder.length) {	
						try {
							textureThreads.get(textureLoadOrder[loadOrderCounter]).execute(new Void[0]);
						}catch (IndexOutOfBoundsException e){

						}
					} else {
						// The end of the content pass removes overlays and the cover; the end of
						// the first pass switches to the content pass, starts it and turns the
						// ball toward the priority face.
						if(textureMode){
							removeOverlayAll();							
							removeFullScreenCover();						
						}
						if(textureMode == false && !connectionError){
							textureMode = true;
							loadTextures();
							handleToPriorityID();
						}
						long textureEnd = System.currentTimeMillis();
	
					}
				}
			} catch (IllegalStateException  e){}
	
			catch (ArrayIndexOutOfBoundsException e){}	
		} else if (source instanceof UpdateJsonTask) {
			// Once the JSON is fresh the splash ad is requested; if no ad has reported within 7
			// seconds, skipInterstitial is still true and the intro proceeds without a splash.
			updatedJSON = true;
			AdTask tskSplashInterstitial = new AdTask(AdTag.SPLASH_SCREEN_INTERSTITIAL, null, getActivity(), this);
			tskSplashInterstitial.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);   	 
			Handler h = new Handler();
			Runnable runnableSkipInterstitial = new Runnable() {
			    @Override
			    public void run() {
			    	if (skipInterstitial) {
			    		animateIntro = true;
			    		noSplashScreen = true;
			    	}
			    }
			};
			h.postDelayed(runnableSkipInterstitial, 7000);
		}
	}


	/**
	 * resets logicLeagues
	 */
	public void resetLeagues() {
		logicLeagues = null;
		leaguesPrepared = false;
	}
	private void updateJSON() {
		UpdateJsonTask tskUpdateJson = new UpdateJsonTask();
		tskUpdateJson.setOnTaskFinishListener(this);
		tskUpdateJson.execute(new Void[0]);
	}	

	/**
	 * 
	 * reset variables and updates reload button to indicate current live mode status
	 */
	private void reloadFinished(){	

		updateReloadButton();
		removeFullScreenCover();
		removeOverlayAll();

		if(isHidden()){
			stopRenderer();
		} else{
			startRenderer();
		}	
		isLoading = false;
		System.gc();
	}

	/**
	 * zoom in to partial fov
	 */
	public void zoomInPartial() {
		if(!zoomOut) {
			if (Camera.INSTANCE.getCurrentFov() > Camera.INSTANCE.getFovPartial()) {
				Camera.INSTANCE.decreaseFov();
			} else {
				final FragmentManager fragmentManager = getFragmentManager();
				NavigationFragment navigationFrm = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
				navigationFrm.setZoomButtonState(ZoomButtonState.IN_LEVEL_1_ZOOM);
			}
		} else {		
			zoomOut = true;
			activateLevel2 = false;
		}	
	}


	/**
	 * Stays true until onAdLoaded runs, so the delayed check after the JSON update can skip the
	 * splash ad.
	 */
	private boolean skipInterstitial = true;
	private boolean animateIntro = false;
	private int introHeight;
	private boolean isBackToMiddle = false;
	/**
	 * Vertical centre of the ball used for hit testing: (display height + 45 dp) times 0.9 over 2;
	 * 1280 pixels at density 2 gives (1280 + 90) * 0.45, truncated to 616.
	 */
	int center_y = (int)((LayoutManager.INSTANCE.getDisplayHeight() + navBarOffset * LayoutManager.INSTANCE.getDensity()) * 0.9 / 2);
	int center_x = LayoutManager.INSTANCE.getDisplayWidth() / 2;
	private boolean preHoneyLoading = false;
	/**
	 * Remaining slerp distance from the previous call of handleToDestinationRotation, used to
	 * detect that the rotation has settled.
	 */
	private static float distanceSafe;
	RotateAnimation rotation = null;
	int animationDuration = 500;
	private int displayHeight;
	private String advertisingUrl = "http://www.agency.example";
	private boolean isSponLogoFragmentNeeded = false;
	private boolean isNavigationFragmentNeeded = false;
	/**
	 * Kept as a field because inside anonymous listeners "this" refers to the listener rather than
	 * the fragment.
	 */
	public OnAdLoadedListener adLoadedListener = this;
	
	/**
	 * Steps the zoom into level 2 once the face is reached and its preview is ready, playing the
	 * zoom sound once and drawing the preview. Below the minimum FOV it opens the face's content;
	 * faces without a league, missing information or failing casts fall back to zoom out.
	 */
	public void zoomInAnim() {
		if (logicLeagues[resultID] == null || logicLeagues[resultID].equals("")) {
			activateLevel2 = false;
			zoomOut = true;

		}
		
		
		if (!zoomOut && destinationReached && HomeballInformationManager.INSTANCE.getInfo(resultID) != null) {			
			
			if (preHoneyReady) {
				if (!zoomInPlayed) {
					try{						
						isSoundEffectsActive = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isSoundEffectsActive", true); 
						if (isSoundEffectsActive) {
							try{	
								effectSounds.play(zoomInFullSound, volumenLR, volumenLR, 1, 0, 1.0f);	
							} catch(NullPointerException e){}
						}
						zoomInPlayed = true;
					} catch(NullPointerException e){}
					hideAdvertisingMagnetic();
				}
				if (!Shared.renderer().drawPreHoney) {
					Shared.renderer().drawPreHoney = true;
				}

				Camera.INSTANCE.decreaseFov();
				
				if (Camera.INSTANCE.getCurrentFov() < Camera.INSTANCE.getMinFov() && activateLevel2) {
					activateLevel2 = false;
					try { 
					Continent homeballCompetition = (Continent) _glSurfaceView.getTag();	
					
					if (HomeballInformationManager.INSTANCE.getInfo(resultID).isLive()) {
						onContinentSelected(new ContinentSelectedEvent(this, homeballCompetition, HomeballInformationManager.INSTANCE.getInfo(resultID).getLiveMatch(), getContinentObjects()));					
					} else {
						onContinentSelected(new ContinentSelectedEvent(this, homeballCompetition, HomeballInformationManager.INSTANCE.getInfo(resultID).getObject(), getContinentObjects()));						
					}
					} catch (NullPointerException  e){
						activateLevel2 = false;
						zoomOut = true;
						
					} catch ( ClassCastException c){
						activateLevel2 = false;
						zoomOut = true;
						
					}
				}
			} else {
				preparePreHoney();
			}
		} else {
			isSoundEffectsActive = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isSoundEffectsActive", true); 
			if (isSoundEffectsActive) {
				try{
					effectSounds.play(zoomOutFullSound, volumenLR, volumenLR, 1, 0, 1.0f);
				} catch(NullPointerException e){}
			}
			zoomOut = true;
			activateLevel2 = false;
		}
	}

	/**
	 * Widens the FOV one step per call until the partial or full end value is reached, playing the
	 * matching sound once per zoom out. At the end it restores the label and the level-1 zoom
	 * button and resets the camera.
	 */
	private void zoomOutAnim() {		
		float zoomOutEndPosition;
		if (zoomPartial) {
			zoomOutEndPosition = Camera.INSTANCE.getFovPartial();
		} else {
			zoomOutEndPosition = Camera.INSTANCE.getMaxFov();
		}
		
		if (Camera.INSTANCE.getCurrentFov() >= (zoomOutEndPosition)){
	
			zoomOut = false;
			zoomOutPartialPlayed = false;
			zoomOutFullPlayed = false;
			if(introGone){
				showLeaguesIndicator();
			}

			Camera.INSTANCE.resetFov(zoomPartial);
			final FragmentManager fragmentManager = getFragmentManager();
			NavigationFragment frmNavigation = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
			if (frmNavigation != null) {
				frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_1);
			}
		} else {
			Camera.INSTANCE.zoomOut();
			if(!zoomOutFullPlayed && textureMode && !zoomPartial) {
				try{
					isSoundEffectsActive = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isSoundEffectsActive", true); 
					if (isSoundEffectsActive) {
						effectSounds.play(zoomOutFullSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} 
				} catch(NullPointerException e){}
				zoomOutFullPlayed=true;
			}
			if(!zoomOutPartialPlayed && zoomPartial ) {
				try{
					

					isSoundEffectsActive = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isSoundEffectsActive", true); 
					if (isSoundEffectsActive) {
						effectSounds.play(zoomOutPartialSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} 
				} catch(NullPointerException e){}				
				zoomOutPartialPlayed=true;
			}
		}
	}

	/**
	 * @return an array of objects in this continent
	 */
	private ArrayList<Parcelable> getContinentObjects() {		
		HomeballInformation[] homeballInfo = HomeballInformationManager.INSTANCE.getAllInformation();
		
		// Continent objects as list
		ArrayList<Parcelable> continentObjects = new ArrayList<Parcelable>();
		// Iterate over all retrieved objects
		for(int i = 0; i < homeballInfo.length; i++) {
			if (homeballInfo[i] != null) {
				String infoLeague = homeballInfo[i].getLeague();
				
				if (infoLeague.equals(logicLeagues[resultID])) {
					continentObjects.add(homeballInfo[i].getObject());
				}
			}
		}				
		// Return all Objects for the continent
		return continentObjects;
	} 
	

	
	/**
	 * @return the ID of the focussed object (based on the previously retrieved objects and the current continent)
	 */
	private int getFocussedObjectID() {
		

				
		HomeballInformation[] homeballInfo = HomeballInformationManager.INSTANCE.getAllInformation();
		
		// if live modus results array is irrelevant
		if (focussedObject instanceof LiveMatch) {
			
			int result = HomeballInformationManager.INSTANCE.searchForLiveWabe((LiveMatch) focussedObject);
			if(result != 0){
				return result;
			}
		}
		
		for(int i = 0; i < homeballInfo.length; i++) {
			
			HomeballInformation info = homeballInfo[i];
			
			if(homeballInfo[i] != null){
				Parcelable object = info.getObject();		
				String league = info.getLeague();
				if (object != null && league != null && league.equals(logicLeagues[resultID])) {			
					if(focussedObject instanceof BallArticle && object instanceof BallArticle){
						if(((BallArticle) focussedObject).getId() == ((BallArticle) object).getId()){
							return i;
						}
					}else{
						if(object.equals(focussedObject)){
							return i;
						}
					}
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * handles touch
	 */
	public boolean onTouch(View v, MotionEvent ev) { 
				
		if(activateLevel2){
			
			return false;
		}
		
		final int action = ev.getAction();
		lastTouchEvent = System.currentTimeMillis();
		
		switch (action & MotionEvent.ACTION_MASK) { 
		case MotionEvent.ACTION_DOWN:
			if(introGone){
				lastDirection = 0;
				startRenderer();
				m_Gesture = DRAG;
				
				m_LastTouchPoint.x = ev.getX();
				m_LastTouchPoint.y = ev.getY();
				m_CurrentTouchPoint.x = ev.getX();
				m_CurrentTouchPoint.y = ev.getY();
			}
			break;
	
		case MotionEvent.ACTION_POINTER_DOWN:
			if(introGone){
				m_OldDist = spacing(ev);
				midPoint(m_MidPoint, ev);
		
				m_Gesture = ZOOM;
				m_LastTouchPoint.x = m_MidPoint.x;
				m_LastTouchPoint.y = m_MidPoint.y;
				m_CurrentTouchPoint.x = m_MidPoint.x;
				m_CurrentTouchPoint.y = m_MidPoint.y;
			}
			break;
	        
		// Lifting the second finger settles the zoom by nearest level: with max 60, partial 40 and
		// current 45, the gap to partial (5) beats the gap to max (15), so partial zoom is kept;
		// at 35 level 2 is armed; at 55 the ball zooms out.
		case MotionEvent.ACTION_POINTER_UP:
			m_FIRST_DOWN = false;
			activateLevel2 = false;
			if (Math.abs(Camera.INSTANCE.getCurrentFov() - Camera.INSTANCE.getFovPartial()) < Math.abs(Camera.INSTANCE.getCurrentFov() - Camera.INSTANCE.getMaxFov()) && (Camera.INSTANCE.getCurrentFov() >= Camera.INSTANCE.getFovPartial())) {
				zoomPartial = true;
				Context context = SPONApplication.getContext();
				SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
				isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
				if (isSoundEffectsActive) {
					try{
						effectSounds.play(zoomInPartialSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} catch(NullPointerException e){}
				}
			} else if (Camera.INSTANCE.getCurrentFov() < Camera.INSTANCE.getFovPartial()) { 
				activateLevel2 = true; 
			} else {
				zoomOut = true;	
				Context context = SPONApplication.getContext();
				SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);  
				isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive", true);  
				if (isSoundEffectsActive) {
					try {
						effectSounds.play(zoomOutPartialSound, volumenLR, volumenLR, 1, 0, 1.0f);
					} catch(NullPointerException e){}
				}
			}
			m_LastTouchPoint.x = ev.getRawX();
			m_LastTouchPoint.y = ev.getRawY();
	
			break;
		// After the intro, lifting the last finger snaps to partial zoom or zooms out by nearest
		// FOV, handles the reload button, or starts a fling; a touch that did not move is handed
		// to the renderer as a tap.
		case MotionEvent.ACTION_UP:
			if(introGone){
				if (Math.abs(Camera.INSTANCE.getCurrentFov() - Camera.INSTANCE.getMaxFov()) > Math.abs(Camera.INSTANCE.getCurrentFov() - Camera.INSTANCE.getFovPartial())) {
					zoomPartial = true;
					Shared.renderer().drawPreHoney = false;
				} else {
					zoomOut = true;
					Shared.renderer().drawPreHoney = false;
				}
			
			
				// ignore touches outside the ball unless the reload button was tapped
				if (!touchPointIsInCircle(m_LastTouchPoint.x, m_LastTouchPoint.y) && !(v == imgReload)) {
					return true;
				}
				
				tickStart = false;
				if(v == imgReload){
					if(tskReloadCountdown != null){
						tskReloadCountdown.cancel(true);
						tskReloadCountdown = null;
					}			
					imgReload.setVisibility(View.INVISIBLE);
					txtReload.setVisibility(View.INVISIBLE);
					pgbReload.setVisibility(View.VISIBLE);
					// update timemachine time in time machine mode if reload is called by button
					URLManager mgrURL = URLManager.INSTANCE;
					if (mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE) {
						Time currTimeMachineTime = mgrURL.getTimeMachineTime();
						currTimeMachineTime.minute += 15;
						currTimeMachineTime.normalize(true);
						mgrURL.setTimeMachineTime(currTimeMachineTime);
						mgrURL.updateBaseURL();
					}
					HomeballTask tskHomeball = new HomeballTask();
					tskHomeball.setOnTaskFinishListener(this);
					tskHomeball.execute(new Void[0]);			
				} else{			

				velocityFlag = true;



				if (m_Gesture != ZOOM) {
					if(!userMoved && focusLeague != null){
						resetTouchHandles();
						Shared.renderer().searchTapped();
					}
				} else{
					resetTouchHandles();			
				}			
					m_Gesture = NONE;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startRenderer();
	        if(m_Gesture == DRAG && introGone){
	
	        	handleDragGesture(ev);
	
	        } else if(m_Gesture == ZOOM && preHoneyReady && introGone){
	      
	        	handlePinchGesture(ev);
	        } else {
	        	// Moves that are neither a drag nor a pinch with a ready preview still set the
	        	// fling flag, so the ball keeps its current spin.
	        	velocityFlag = true;
	        }
	        m_FIRST_DOWN = true;
	        break;
		}
		return true;
	}

	

	long lastTouchEvent = 0;
	double breakFaktor = 0.03;
	float decelerateX = 0;
	float decelerateY = 0;


	/**
	 * Hit test against a circle around the ball centre with radius half the display width, 40
	 * percent larger when zoomed in; width 720 gives 360, or 504 zoomed.
	 */
	private boolean touchPointIsInCircle(float touchX, float touchY) {
		int radius = center_x;
		if (Camera.INSTANCE.getCurrentFov() < Camera.INSTANCE.getMaxFov()) {
			radius *= 1.4;
		}
		return (touchX - center_x) * (touchX - center_x) + (touchY - center_y) * (touchY - center_y) < (radius * radius);
	}

	
	public boolean getIntroState() {
		return introGone;
	}
	
	public boolean isPreHoneyReady() {
		return preHoneyReady;
	}
	public void soundPlaying(boolean state){
			this.soundPlaying = state;
	}	

	
	Vector3 currentPositionVector;


	long fpsLimiter = 0;

	boolean onPauseFlag = false;

	BallSystem ballSystem = new BallSystem();
	
	Ball ball = new Ball();
	long onCreateFinish;
	private boolean preHoneyReady = false;
	private long textureStart;
	

	boolean isVisible = true;


	boolean soundPlaying = false;
	boolean checkAgain = false;



	public static boolean isConnectionError() {
		return connectionError;
	}	
	
	int focus = 0;
	String focusLeague = null;
	
	boolean shadowActive = true;
	
	/**
	 * Rendering is restarted only while the fragment is visible; stopRenderer has no such check.
	 */
	private void startRenderer() {
		if (isVisible) {
			Shared.renderer().startRenderer();
		}
	}	 
	
	private void stopRenderer() {
		Shared.renderer().stopRenderer();
	}
	
	/**
	 * @param layoutObj the layout to set
	 */
	public static void setLayoutObj(Layout layoutObj) {
		layout = layoutObj;
	}
	
	/**
	 * updates view frustum shortsidelength to correct distance
	 */
	public static void setUpdateViewFrustumFlag() {
		updateViewFrustumFlag = true;
	}	
	

	/**
	 * sets the league of a face
	 */
	public static void setLeagues(int ID, String league) {
		// Writes into the array created by the last prepareLeaguesForTexture; alphaLeagues is a
		// copy and does not see the change.
		logicLeagues[ID] = league;
	}
	
	
	private Object focussedObject;

	
	/**
	 * Setting a non-null object snaps the ball to the face that holds it, see getFocussedObjectID.
	 */
	public void setFocussedObject(Object focussedObject) {
	

		this.focussedObject = focussedObject;
		if (focussedObject != null) {			
			getIdForFocussedObjectAndRotate();
		}
	}
	
	public void setGlSurfaceView(newGLSurfaceView _glSurfaceView) {
		this._glSurfaceView = _glSurfaceView;
	}	
	
	public void setScene(Scene scene) {
		this.scene = scene;
	}
	
	/**
	 * @return the leagues
	 */
	public static String[] getLeagues() {
		return logicLeagues;
	}
	

	/**
	 * @return the layout
	 */
	public static Layout getLayout() {
		return layoutLoader.getLayoutObj();
	}	

	/**
	 * Cancels drag, fling and pinch state and makes the two touch points equal, so the next frame
	 * applies no rotation.
	 */
	public void resetTouchHandles() {
		velocityFlag = false;
		m_GestureMode = 0;
		m_Gesture = NONE;
		m_LastTouchPoint.x = m_CurrentTouchPoint.x;
		m_LastTouchPoint.y = m_CurrentTouchPoint.y;
	}
	
	public static void resetZoom() {
		activateLevel2 = false;
	}


	/**
	 * Opens the honeycomb level for the selected object by hiding the ball fragment and adding a
	 * HexagonsFragment on the back stack, passing the object, its continent's objects and the
	 * continent ID.
	 */
	public void onContinentSelected(ContinentSelectedEvent event) {

		Bundle args = new Bundle();
		args.putParcelable("com.evrovia.spon_onetouch.SELECTED_OBJECT", event.getSelectedObject());
		args.putParcelableArrayList("com.evrovia.spon_onetouch.CONTINENT_OBJECTS", event.getContinentObjects());
		args.putString("com.evrovia.spon_onetouch.CONTINENT", event.getHomeballCompetition().getId());

		HexagonsFragment frmHoneycombs = new HexagonsFragment();
		frmHoneycombs.setArguments(args);
		
		FragmentManager fragmentManager = getFragmentManager();	
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(fragmentManager.findFragmentByTag("frmHomeball"));
		transaction.add(R.id.layHomeball, frmHoneycombs, "frmHoneycombs");
		transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
		transaction.commit();


	}
	
	
	/**
	 * @return the current touch point
	 */
	public static Vector3 getTouchCoords() {
		return new Vector3(m_CurrentTouchPoint.x, m_CurrentTouchPoint.y, 0.0);
	}
	
	private void trackEvent() {
    	CensusManager.INSTANCE.sendEvent(null, "Homeball", null);
    }
	
	//////////////////
	//	Rotation	//
	//////////////////
	private boolean rotateToPrioAfterReloadFinished = false;

	  
	
	/**
	 * Also performs the rotation to the priority face that showFullScreenCover scheduled; the view
	 * changes run on the UI thread and a missing activity or view is ignored.
	 */
	private void removeFullScreenCover() {
		if(rotateToPrioAfterReloadFinished){
			handleToPriorityID();
			rotateToPrioAfterReloadFinished = false;
		}
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try{
					ImageView fullLoading =  (ImageView) layIntro.findViewById(R.id.fullLoading);
					ImageView fullSpinner =  (ImageView) layIntro.findViewById(R.id.fullSpinner);
					
					fullSpinner.animate().cancel();
					fullSpinner.setAnimation(null);
					rotation.cancel();
					
					fullLoading.setVisibility(View.INVISIBLE);
					fullSpinner.setVisibility(View.INVISIBLE);
					} catch(NullPointerException e){}
					}
			});
		} catch (NullPointerException e){}
	}

	/**
	 * Shows the cover and a spinner turning about the screen centre every 500 ms, repeated 9999
	 * times, and schedules the priority rotation for when the cover is removed.
	 */
	private void showFullScreenCover() {
		rotateToPrioAfterReloadFinished = true;
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try{
				ImageView fullLoading =  (ImageView) layIntro.findViewById(R.id.fullLoading);
				ImageView fullSpinner =  (ImageView) layIntro.findViewById(R.id.fullSpinner);

				fullLoading.setVisibility(View.VISIBLE);
				fullSpinner.setVisibility(View.VISIBLE);
				
				rotation = new RotateAnimation(
						0, 360, LayoutManager.INSTANCE.getDisplayWidth() / 2, displayHeight / 2);
				rotation.setDuration(500);
				rotation.setRepeatCount(9999);
				fullSpinner.setAnimation(rotation);
				
				fullSpinner.animate();
				
				} catch(NullPointerException e){}
				}
		});
	}

	private View.OnClickListener clickAdvertisingListener;
	private boolean updatedJSON = false;
	private boolean noSplashScreen = false;
	/**
	 * Plays the intro exit. With ads on, a splash present and not ignored, the black band grows to
	 * full height, the splash slides down 100 dp and the forward button appears, with removal or
	 * return after 7 seconds. Otherwise the band collapses and removeIntro follows. In both cases
	 * the logos shrink to about 0.64 and move to 5 dp from the top.
	 */
	public void animateIntro(final boolean ignoreAdvertising) {
		long start = System.currentTimeMillis();

		float density = LayoutManager.INSTANCE.getDensity();
		introActive = false;


		BallActivity actBall = (BallActivity) getActivity();

		if(actBall != null){
			removeBlackInnerSphere();
			if(advertisingFlag && !ignoreAdvertising && webAdvertisingSplash != null){

				ValueAnimator up = ValueAnimator.ofInt(introHeight, displayHeight);
				up.setDuration(animationDuration);			
				up.addUpdateListener(new AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						Integer value = (Integer) animation.getAnimatedValue();
						imgBlack.getLayoutParams().height = value;
						imgBlack.requestLayout();
					}
				});
				up.addListener(new AnimatorListener() {
					
					public void onAnimationStart(Animator animation) {
						
					}
					
					public void onAnimationRepeat(Animator animation) {
					}
					
					public void onAnimationEnd(Animator animation) {
						imgAdvertisingForward.setVisibility(View.VISIBLE);
						Handler h = new Handler();
						
						Runnable runRemove = new Runnable() {
						    @Override
						    public void run() {
						    	if(textureMode == true){
						    		removeIntro();
						    	} else{
						    		animateBackToMiddle();
						    	}
						    }
						};
						h.postDelayed(runRemove, 7000);
						
					}
					
					public void onAnimationCancel(Animator animation) {
					}
				});
				up.start();
				
				ObjectAnimator adSplash = ObjectAnimator.ofFloat(webAdvertisingSplash, "TranslationY", 100 * density);
				adSplash.setDuration(animationDuration); 
				adSplash.start();
			} else{
			
			
				Shared.renderer().setCoverUp(false);
				
				ValueAnimator down = ValueAnimator.ofInt((int)imgBlack.getY(), 0);
				down.setDuration(animationDuration);
				down.addUpdateListener(new AnimatorUpdateListener() {
					
					public void onAnimationUpdate(ValueAnimator animation) {
						Integer value = (Integer) animation.getAnimatedValue();
						imgBlack.getLayoutParams().height = value;
						imgBlack.requestLayout();
					}
				});
				down.addListener(new AnimatorListener() {
					
					public void onAnimationStart(Animator animation) {
						
					}
					
					public void onAnimationRepeat(Animator animation) {
					}
					
					public void onAnimationEnd(Animator animation) {
						removeIntro();
					}
					
					public void onAnimationCancel(Animator animation) {
					}
				});
				down.start();
			}
			
			// logo animation parameters 
			float logoScaling = 0.64f;
			int upperLength = (int) (5 * LayoutManager.INSTANCE.getDensity());
			
			// imgSponLogo animator
			ObjectAnimator sponX = ObjectAnimator.ofFloat(imgSponLogo, "TranslationX",   -61.5f * LayoutManager.INSTANCE.getDensity());
			sponX.setDuration(animationDuration);
			ObjectAnimator sponY = ObjectAnimator.ofFloat(imgSponLogo, "TranslationY",   -imgSponLogo.getY() + upperLength);
			sponY.setDuration(animationDuration);			
			ObjectAnimator sponScaleX = ObjectAnimator.ofFloat(imgSponLogo, "scaleX",   logoScaling);
			sponScaleX.setDuration(animationDuration);	
			ObjectAnimator sponScaleY = ObjectAnimator.ofFloat(imgSponLogo, "scaleY",   logoScaling);
			sponScaleY.setDuration(animationDuration);	
			
			// imgSponLogo animation set
			final AnimatorSet imgSponAnimSet = new AnimatorSet();
			imgSponAnimSet.play(sponX)
				  .with(sponY)
				  .with(sponScaleX)
				  .with(sponScaleY);

			// imgSponOnline animator
			ObjectAnimator onlineX = ObjectAnimator.ofFloat(imgSponOnline, "TranslationX",   0f);
			onlineX.setDuration(animationDuration);
			ObjectAnimator onlineY = ObjectAnimator.ofFloat(imgSponOnline, "TranslationY",  -imgSponOnline.getY() + upperLength);
			onlineY.setDuration(animationDuration);			
			ObjectAnimator onlineScaleX = ObjectAnimator.ofFloat(imgSponOnline, "scaleX",   logoScaling - 0.02f);
			onlineScaleX.setDuration(animationDuration);	
			ObjectAnimator onlineScaleY = ObjectAnimator.ofFloat(imgSponOnline, "scaleY",   logoScaling - 0.02f);
			onlineScaleY.setDuration(animationDuration);	
			
			// imgSponOnline animation set
			final AnimatorSet imgonlineAnimSet = new AnimatorSet();
			imgonlineAnimSet.play(onlineX)
				  .with(onlineY)
				  .with(onlineScaleX)
				  .with(onlineScaleY);
			
			// imgFussball animator
			ObjectAnimator fussballX = ObjectAnimator.ofFloat(imgFussball, "TranslationX",  61.5f * LayoutManager.INSTANCE.getDensity());
			fussballX.setDuration(animationDuration);
			ObjectAnimator fussballY = ObjectAnimator.ofFloat(imgFussball, "TranslationY",  -imgFussball.getY() + upperLength);
			fussballY.setDuration(animationDuration);			
			ObjectAnimator fussballScaleX = ObjectAnimator.ofFloat(imgFussball, "scaleX",   logoScaling + 0.02f);
			fussballScaleX.setDuration(animationDuration);	
			ObjectAnimator fussballScaleY = ObjectAnimator.ofFloat(imgFussball, "scaleY",   logoScaling + 0.02f);
			fussballScaleY.setDuration(animationDuration);	

			// imgFussball animation set
			final AnimatorSet imgfussballAnimSet = new AnimatorSet();
			imgfussballAnimSet.play(fussballX)
				  .with(fussballY)
				  .with(fussballScaleX)
				  .with(fussballScaleY);

			// start animation
			imgSponAnimSet.start();			
			imgonlineAnimSet.start();			
			imgfussballAnimSet.start();
			
			long end = System.currentTimeMillis();

		}	
	}

	
	/**
	 * Reverses the intro exit: the band shrinks back to introHeight, the logos return to their
	 * original place and scale, and the splash slides off screen. At the end isBackToMiddle makes
	 * updateScene run the exit again, this time without the ad branch.
	 */
	protected void animateBackToMiddle() {
		introActive = true;
		BallActivity actBall = (BallActivity) getActivity();
		if(actBall != null){
			Shared.renderer().setCoverUp(true);
			addBlackInnerSphere();
			hideLeaguesIndicator();			
			imgAdvertisingForward.setVisibility(View.INVISIBLE);
			

			ValueAnimator down = ValueAnimator.ofInt(displayHeight, introHeight);
			down.setDuration(animationDuration);
			down.addUpdateListener(new AnimatorUpdateListener() {
				
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					imgBlack.getLayoutParams().height = value;
					imgBlack.requestLayout();
				}
			});
			down.start();	
			
			// logo animation parameters 
			float logoScaling = 1;
			int upperLength = (int) (5 * LayoutManager.INSTANCE.getDensity());
			// Always 0, so the logos return to their untranslated position.
			int downSetting= (int) (upperLength - upperLength);
			
			// imgSponLogo animator
			ObjectAnimator sponX = ObjectAnimator.ofFloat(imgSponLogo, "TranslationX",  0f);
			sponX.setDuration(animationDuration);
			ObjectAnimator sponY = ObjectAnimator.ofFloat(imgSponLogo, "TranslationY",  downSetting);
			sponY.setDuration(animationDuration);			
			ObjectAnimator sponScaleX = ObjectAnimator.ofFloat(imgSponLogo, "scaleX",   logoScaling);
			sponScaleX.setDuration(animationDuration);	
			ObjectAnimator sponScaleY = ObjectAnimator.ofFloat(imgSponLogo, "scaleY",   logoScaling);	
			sponScaleY.setDuration(animationDuration);		
			
			// imgSponLogo animation set
			final AnimatorSet imgSponAnimSet = new AnimatorSet();
			imgSponAnimSet.play(sponX)
				  .with(sponY)
				  .with(sponScaleX)
				  .with(sponScaleY);

			// imgSponOnline animator
			ObjectAnimator onlineX = ObjectAnimator.ofFloat(imgSponOnline, "TranslationX",   0f);
			onlineX.setDuration(animationDuration);
			ObjectAnimator onlineY = ObjectAnimator.ofFloat(imgSponOnline, "TranslationY",  downSetting);
			onlineY.setDuration(animationDuration);			
			ObjectAnimator onlineScaleX = ObjectAnimator.ofFloat(imgSponOnline, "scaleX",   logoScaling);
			onlineScaleX.setDuration(animationDuration);	
			ObjectAnimator onlineScaleY = ObjectAnimator.ofFloat(imgSponOnline, "scaleY",   logoScaling);
			onlineScaleY.setDuration(animationDuration);	
			
			// imgSponOnline animation set
			final AnimatorSet imgonlineAnimSet = new AnimatorSet();
			imgonlineAnimSet.play(onlineX)
				  .with(onlineY)
				  .with(onlineScaleX)
				  .with(onlineScaleY);

			// imgFussball animator
			ObjectAnimator fussballX = ObjectAnimator.ofFloat(imgFussball, "TranslationX",   0f);
			fussballX.setDuration(animationDuration);
			ObjectAnimator fussballY = ObjectAnimator.ofFloat(imgFussball, "TranslationY",  downSetting);
			fussballY.setDuration(animationDuration);			
			ObjectAnimator fussballScaleX = ObjectAnimator.ofFloat(imgFussball, "scaleX",   logoScaling);
			fussballScaleX.setDuration(animationDuration);	
			ObjectAnimator fussballScaleY = ObjectAnimator.ofFloat(imgFussball, "scaleY",   logoScaling);
			fussballScaleY.setDuration(animationDuration);	
			
			ObjectAnimator adSplash = ObjectAnimator.ofFloat(webAdvertisingSplash, "TranslationY", displayHeight);
			adSplash.setDuration(animationDuration); 

			// imgFussball animation set
			final AnimatorSet imgfussballAnimSet = new AnimatorSet();
			imgfussballAnimSet.play(fussballX)
				  .with(fussballY)
				  .with(fussballScaleX)
				  .with(fussballScaleY)
				  .with(adSplash);

			// start animation
			imgSponAnimSet.start();			
			imgonlineAnimSet.start();			
			imgfussballAnimSet.start();
			imgfussballAnimSet.addListener(new AnimatorListener() {

				public void onAnimationStart(Animator animation) {

				}
				
				public void onAnimationRepeat(Animator animation) {

				}
				
				public void onAnimationEnd(Animator animation) {
					isBackToMiddle = true;
					startRenderer();
				}
				
				public void onAnimationCancel(Animator animation) {

				}
			});

			long end = System.currentTimeMillis();
		}
	}

	/**
	 * Finishes the intro, showing navigation and logo fragments or remembering them for
	 * onHiddenChanged. It sets introGone, unmutes sounds, shows the label and reload button,
	 * overlays faces not loaded yet and requests the magnetic ad.
	 */
	private void removeIntro() {
		Shared.renderer().setCoverUp(false);
		long start = System.currentTimeMillis();


		BallActivity actBall = (BallActivity) getActivity();
		if(actBall != null){

			try {
				final FragmentManager fragmentManager = getFragmentManager();
				NavigationFragment frmNavigation = (NavigationFragment) fragmentManager.findFragmentByTag("frmNavigation");
				if(frmNavigation != null && this != null && isVisible()){
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.show(frmNavigation);
					transaction.commitAllowingStateLoss();
				} else {
					isNavigationFragmentNeeded = true;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// When the black band sits at the top (Y of 10 or less) it is first animated from full
			// height down to that Y before the intro state is finalised; otherwise everything is
			// finalised at once.
			if(imgBlack.getY() <= 10){
				imgAdvertisingForward.setVisibility(View.INVISIBLE);
				ValueAnimator down = ValueAnimator.ofInt(displayHeight, (int)imgBlack.getY());
				down.setDuration(animationDuration);
				down.addUpdateListener(new AnimatorUpdateListener() {

					public void onAnimationUpdate(ValueAnimator animation) {
						Integer value = (Integer) animation.getAnimatedValue();
						imgBlack.getLayoutParams().height = value;
						imgBlack.requestLayout();
					}
				});
				down.addListener(new AnimatorListener() {

					public void onAnimationStart(Animator animation) {

					}

					public void onAnimationRepeat(Animator animation) {
					}

					public void onAnimationEnd(Animator animation) {
						imgSponLogo.setVisibility(View.INVISIBLE);
						imgSponOnline.setVisibility(View.INVISIBLE);
						imgFussball.setVisibility(View.INVISIBLE);
						// Inside this listener "this" is the AnimatorListener, which is why
						// adLoadedListener is passed and why the TaskFinishEvent below has the
						// listener as its source.
						AdTask tskMagnetic = new AdTask(AdTag.BALL_MAGNETIC, null, getActivity(), adLoadedListener);
						tskMagnetic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);				
						introGone = true;
						onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, null));
						volumenLR = 1;
						showLeaguesIndicator();
						layReload.setVisibility(View.VISIBLE);
						// loadOverlay
						loadOverlayAll();

						//show LogoFragment
						try {
							FragmentManager fragmentManager = getFragmentManager();
							SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager.findFragmentByTag("frmSponLogo");
							if(frmSponLogo != null && this != null && isVisible()){
								FragmentTransaction transaction = fragmentManager.beginTransaction();
								transaction.show(frmSponLogo);
								transaction.commitAllowingStateLoss();
							} else {
								isSponLogoFragmentNeeded = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onAnimationCancel(Animator animation) {
					}
				});
				down.start();
				
				ObjectAnimator adSplash = ObjectAnimator.ofFloat(webAdvertisingSplash, "TranslationY", displayHeight);
				adSplash.setDuration(animationDuration);
				adSplash.start();
			} else{
				imgSponLogo.setVisibility(View.INVISIBLE);
				imgSponOnline.setVisibility(View.INVISIBLE);
				imgFussball.setVisibility(View.INVISIBLE);

				

				introGone = true;

				onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, null));
				volumenLR = 1;

				showLeaguesIndicator();

				layReload.setVisibility(View.VISIBLE);	
				// loadOverlay
				loadOverlayAll();

				if(advertisingFlag){
					AdTask tskMagnetic = new AdTask(AdTag.BALL_MAGNETIC, null, getActivity(), this);
					tskMagnetic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}

				//show LogoFragment
				try {
					FragmentManager fragmentManager = getFragmentManager();
					SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager.findFragmentByTag("frmSponLogo");
					if(frmSponLogo != null && this != null && isVisible()){
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.show(frmSponLogo);
						transaction.commitAllowingStateLoss();
					} else {
						isSponLogoFragmentNeeded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}	
		
			removeBlackInnerSphere();
		}
	}

	/**
	 * Slides the magnetic ad from its current Y to the bottom edge of the display on the UI
	 * thread; a missing ad view is ignored.
	 */
	private void hideAdvertisingMagnetic() {
		Looper looper = Looper.myLooper();
		if (looper == null) {
			Looper.prepare();
		}	 
		getActivity().runOnUiThread(new Runnable() {
			public void run() {   
				try{
					ValueAnimator down = ValueAnimator.ofInt((int)webAdvertisingMagnetic.getY(), LayoutManager.INSTANCE.getDisplayHeight());
					down.setDuration(animationDuration);	
					down.addUpdateListener(new AnimatorUpdateListener() {

						public void onAnimationUpdate(ValueAnimator animation) {
							Integer value = (Integer) animation.getAnimatedValue();
							webAdvertisingMagnetic.setY(value);
							webAdvertisingMagnetic.requestLayout();
						}
					});									

					down.start(); 
				} catch (NullPointerException e) {}
			}					
		});
	}
	

	private void showAdvertisingMagnetic() {
		Looper looper = Looper.myLooper();
		if (looper == null) {
			Looper.prepare();
		}	 

		getActivity().runOnUiThread(new Runnable() { 
			public void run() {  
				try{
					// Slides the ad up after 2.5 seconds so its bottom sits 50 dp above the
					// display bottom; for 1280, a 113 pixel ad and density 2 the target Y is 1280
					// - 113 - 100 = 1067.
					ValueAnimator up = ValueAnimator.ofInt((int)webAdvertisingMagnetic.getY(), (int)(LayoutManager.INSTANCE.getDisplayHeight() - webAdvertisingMagnetic.getLayoutParams().height - 50 * LayoutManager.INSTANCE.getDensity()));
					up.setStartDelay(2500);
					up.setDuration(animationDuration);
					up.addUpdateListener(new AnimatorUpdateListener() {

						public void onAnimationUpdate(ValueAnimator animation) {
							Integer value = (Integer) animation.getAnimatedValue();
							webAdvertisingMagnetic.setY(value);
							webAdvertisingMagnetic.requestLayout();
						}
					});
					up.start();
				}catch (NullPointerException e) {}
			}						
		});
	}
	


	private WebView webAdvertisingMagnetic = null;
	private WebView webAdvertisingSplash = null;
	/**
	 * Any ad callback clears skipInterstitial, cancelling the 7 second fallback. A missing splash
	 * ad lets the intro run without it; a present one is sized to the screen width minus 20 dp
	 * with 1.1 times that height (720 at density 2 gives 680 by 748) and parked below the screen
	 * until animated.
	 */
	public void onAdLoaded(AdLoadedEvent event) {
		skipInterstitial = false;
		if (getActivity() != null) {
			
			if (event.getAdTag() == AdTag.SPLASH_SCREEN_INTERSTITIAL) {        		
				if (webAdvertisingSplash == null) { 
					WebView webAd = event.getWebAd();
					if (webAd == null) { 
						noSplashScreen = true;
						animateIntro = true;
					} else {		
						float density = LayoutManager.INSTANCE.getDensity();
						int width = (int) (screenWidth - 20 * density);
						int height = (int) (width * 1.1f);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						webAd.setY(screenHeight);
						webAd.setLayoutParams(params);	

						webAdvertisingSplash = webAd;
						layIntro.addView(webAd, params);	 
						animateIntro = true;
					} 
				}
			} else if (event.getAdTag() == AdTag.BALL_MAGNETIC) {
				// Only the first magnetic ad is used; it is 1/6 as high as wide (680 gives 113),
				// starts below the screen and slides in through showAdvertisingMagnetic.
				if (webAdvertisingMagnetic == null) {
					WebView webAd = event.getWebAd();
					if (webAd != null) {					
						float density = LayoutManager.INSTANCE.getDensity();
						int width = (int) (screenWidth - 20 * density);
						int height = (int) (width / 6);	
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.setMargins(0, 0, 0, (int) (50 * density));
						webAd.setY(screenHeight);
						webAdvertisingMagnetic = webAd;
						layIntro.addView(webAd, params);	
						showAdvertisingMagnetic();
					}					
				}
			}
		}
	}	

		
}
