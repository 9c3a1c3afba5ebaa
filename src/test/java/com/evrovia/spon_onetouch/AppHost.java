package com.evrovia.spon_onetouch;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;

import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.homeball.StaticValues;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;
import com.evrovia.spon_onetouch.homeball.math.Miniglu;
import com.evrovia.spon_onetouch.homeball.math.Vector3;
import com.evrovia.spon_onetouch.homeball.textures.HomeBallTextureManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import min3d.Shared;
import standin.BackendStandIn;
import standin.GLStandIn;

/**
 * Plays the phone around the app: the backend stand-in on this machine, a connected network, and
 * the GL host that calls the renderer's callbacks frame by frame while the main looper runs.
 */
public class AppHost {

	/**
	 * These sizes match the tests' w360dp-h640dp-xhdpi qualifiers at 2 pixels per dp.
	 */
	public static final int WIDTH = 720;
	public static final int HEIGHT = 1280;

	public final BackendStandIn backend;
	public final GL11 gl = GLStandIn.create(true);
	public ActivityController<BallActivity> controller;

	public AppHost() throws Exception {
		// A new process starts the ball's statics at their first values; Robolectric keeps them
		// from test to test.
		BallFragment.textureMode = false;
		BallFragment.loadOrderCounter = 1;
		BallFragment.layoutChanged = false;
		ReflectionHelpers.setStaticField(com.evrovia.spon_onetouch.tasks.TextureLoadTask.class, "tippspiel", null);
		HomeballInformationManager.INSTANCE.reset();
		BallActivity.isNavigationClick = BallActivity.isDoubleTapLevel2 = BallActivity.isDoubleTapLevel2B = false;
		BallActivity.isLinkClickLevel2 = BallActivity.isLinkClickLevel2B = false;
		ReflectionHelpers.setStaticField(com.evrovia.spon_onetouch.data.Level31DataSource.class, "reference", null);
		com.evrovia.spon_onetouch.data.DatabaseManager database = com.evrovia.spon_onetouch.data.DatabaseManager.INSTANCE;
		database.reset();
		ReflectionHelpers.setField(database, "hash", 0);
		ReflectionHelpers.setField(database, "needToReload", true);
		ReflectionHelpers.<java.util.Map<?, ?>>getField(database, "hContinents").clear();
		backend = new BackendStandIn(new File("stubs/backend"), 0);
		backend.start();
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// Set so that getTypeName() gives "WIFI", as on a phone.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Both the per-type entry and the active network are set, so either way of asking finds
		// wifi connected.
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/** Starts the app as the launcher does and creates its GL surface. */
	public BallActivity start() {
		// A phone that is used by touch is in touch mode, and with the app's target SDK (34) its
		// windows then give no view focus by themselves, so no scroll view scrolls to a list. The
		// test configuration names no manifest, and Robolectric's older default target would hand
		// focus to the first list that shows.
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// With the compatibility check marked done, the next value is not worked out again from
		// the target SDK.
		ReflectionHelpers.setStaticField(android.view.ViewRootImpl.class, "sCompatibilityDone", true);
		ReflectionHelpers.setStaticField(android.view.ViewRootImpl.class, "sAlwaysAssignFocus", false);
		// setup() runs create, start, postCreate, resume and visible, as a launch does.
		controller = Robolectric.buildActivity(BallActivity.class).setup();
		// It is a daemon, so a test that fails before stop() does not keep the JVM alive.
		clockKeeper.setDaemon(true);
		clockKeeper.start();
		Shared.renderer().onSurfaceCreated(gl, null);
		// The surface has the same size as render()'s bitmap, so place() projects into that
		// bitmap's pixels.
		Shared.renderer().onSurfaceChanged(gl, WIDTH, HEIGHT);
		return controller.get();
	}

	public BallFragment ball() {
		return (BallFragment) controller.get().getFragmentManager().findFragmentByTag("frmHomeball");
	}

	/** Runs one frame: the looper for 16 ms or the real time since the last frame, then a GL frame. */
	public void frame() {
		// The app's clock goes at least as fast as the real one, as background threads that wait
		// on it (the honeycomb's scroll) expect.
		long now = System.currentTimeMillis();
		// The first frame steps 16 ms; later frames step by the real gap, at least 16. For
		// example, 40 ms of real time gives a 40 ms step.
		long step = lastFrame == 0 ? 16 : Math.max(16, now - lastFrame);
		lastFrame = now;
		// The honeycomb's scroll thread spins on the clock until the scroll ends, posting a step
		// each turn; the clock jumps to that end so the steps cannot flood the looper.
		android.app.Fragment honeycombs = controller.get().getFragmentManager().findFragmentByTag("frmHoneycombs");
		android.widget.Scroller scroller = honeycombs == null ? null : (android.widget.Scroller) ReflectionHelpers.getField(honeycombs, "scroller");
		if (scroller != null && !scroller.isFinished()) {
			// A running scroll of 600 ms makes this frame's step at least 600 ms.
			step = Math.max(step, scroller.getDuration());
		}
		// This is shared with clockKeeper through a volatile field, and is null while no honeycomb
		// shows.
		honeycombScroller = scroller;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		Shared.renderer().onDrawFrame(gl);
		// The screen is drawn each frame too, which moves scrolling views on (computeScroll).
		if (screen == null) {
			// The canvas is made once and drawn over each frame.
			screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(WIDTH, HEIGHT, android.graphics.Bitmap.Config.ARGB_8888));
		}
		controller.get().getWindow().getDecorView().draw(screen);
	}

	private android.graphics.Canvas screen;

	private long lastFrame;

	/** The honeycomb's scroller as the last frame saw it, for the clock keeper. */
	private volatile android.widget.Scroller honeycombScroller;

	/**
	 * A scroll started inside the looper spins the same way before the next frame; this thread
	 * moves the clock past its end then.
	 */
	private final Thread clockKeeper = new Thread(new Runnable() {
		@Override
		public void run() {
			// The loop runs until stop() interrupts it, looking every 5 ms.
			while (true) {
				android.widget.Scroller scroller = honeycombScroller;
				if (scroller != null && !scroller.isFinished()) {
					// This moves the clock 1 ms past the scroll's end: a duration of 600 with 450
					// passed gives 151 ms.
					long left = scroller.getDuration() - scroller.timePassed();
					if (left > 0) {
						org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(left + 1));
					}
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	});

	/**
	 * Lets the app's clock run on at once: a background thread that spins on it until an animation
	 * ends (the honeycomb's scroll) then stops at once instead of flooding the looper.
	 */
	public void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs frames until the condition holds or the time (real, for the background tasks) is up. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		// Real time bounds the loop, while each frame moves the app's clock on by 16 ms or more.
		// It gives false on timeout; callers with a condition of false use it as a plain wait.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The short real sleep gives background tasks time on their own threads.
			Thread.sleep(2);
		}
		return false;
	}

	/** Hands a one-finger touch to the view as the screen would. */
	public void touch(android.view.View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled at once, so a view must not keep it past dispatch.
		event.recycle();
	}

	/** Whether a text view under the root shows the text. */
	public static boolean shows(android.view.View root, String text) {
		// Only shown views count, and the match is a case-sensitive substring, so "ALL" matches
		// "BALL".
		if (root instanceof android.widget.TextView && root.isShown()) {
			return ((android.widget.TextView) root).getText().toString().contains(text);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first shown view of the class under the root that shows the text, or any text for null. */
	public static <T extends android.view.View> T find(android.view.View root, Class<T> type, String text) {
		// A hidden view hides its subtree, so the search stops there. A matching group is returned
		// before its children.
		if (!root.isShown()) {
			return null;
		}
		if (type.isInstance(root) && (text == null || shows(root, text))) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view in its top left corner. */
	public void tap(android.view.View view) {
		// Both events land at (5,5) in the view's own pixels.
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	/** Swipes a finger across the view from right to left in a tenth of a second. */
	public void swipeLeft(android.view.View view) {
		long down = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// The swipe goes from 90% to 10% of the width at half height. On a 720-pixel view that is
		// 648 to 72, in ten moves of 57.6 pixels, 10 ms apart.
		float from = view.getWidth() * 0.9f;
		float to = view.getWidth() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
		}
		// The finger lifts at 110 ms, 10 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** Where the view lies in the window. */
	public static android.graphics.Rect bounds(android.view.View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** Draws what the screen shows into a PNG file. */
	public File screenshot(String name) throws java.io.IOException {
		android.graphics.Bitmap bitmap = render();
		// The path is relative to the working directory, and parent directories are made as
		// needed.
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Whether the view changes what the screen shows in the area (in the view's pixels; null for all of it). */
	public boolean drawsOn(android.view.View view, android.graphics.Rect area) {
		android.graphics.Bitmap with = render();
		// the whole view where it shows, turned or not, or the area of the unturned view
		android.graphics.Rect rect = new android.graphics.Rect();
		if (area == null) {
			view.getGlobalVisibleRect(rect);
		} else {
			rect.set(area);
			// The area is in the view's own pixels; the view's window position moves it into
			// screen pixels.
			rect.offset(bounds(view).left, bounds(view).top);
		}
		// The rectangle is clipped to the screen. An area wholly off screen cannot change it, so
		// the answer is false.
		if (!rect.intersect(0, 0, WIDTH, HEIGHT)) {
			return false;
		}
		int visibility = view.getVisibility();
		// INVISIBLE keeps the layout, so other views stay put and only this view's pixels can
		// differ.
		view.setVisibility(android.view.View.INVISIBLE);
		android.graphics.Bitmap without = render();
		// Visibility is put back before comparing, so the caller's view is left as it was.
		view.setVisibility(visibility);
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				if (with.getPixel(x, y) != without.getPixel(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/** What the screen shows. */
	private android.graphics.Bitmap render() {
		android.view.View root = controller.get().getWindow().getDecorView();
		// The root is laid out at exactly 720x1280, so the views and the bitmap agree pixel for
		// pixel.
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(WIDTH, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(HEIGHT, android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
		clearEndedAnimations(root);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(WIDTH, HEIGHT, android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		root.draw(canvas);
		// The ball is painted over the views and before any dialog, so a dialog covers it as on
		// the phone.
		if (!ball().isHidden()) {
			drawBall(canvas);
		}
		// A dialog that shows has its own window, centred over the activity's.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			android.view.View window = dialog.getWindow().getDecorView();
			// AT_MOST lets the dialog take its own size, up to the screen.
			window.measure(android.view.View.MeasureSpec.makeMeasureSpec(WIDTH, android.view.View.MeasureSpec.AT_MOST),
					android.view.View.MeasureSpec.makeMeasureSpec(HEIGHT, android.view.View.MeasureSpec.AT_MOST));
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			// For example, a 600x400 dialog is shifted by (60, 440).
			canvas.translate((WIDTH - window.getWidth()) / 2f, (HEIGHT - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Robolectric's canvas leaves out a view whose alpha animation has ended and holds its last
	 * state (fillAfter, the side buttons' fade-in), so ended animations are cleared before a screenshot.
	 */
	private static void clearEndedAnimations(android.view.View view) {
		if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
			view.clearAnimation();
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				clearEndedAnimations(((android.view.ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The GL stand-in draws no pixels, so the textures of the faces on the near half are laid at the places the
	 * renderer's matrices project them to, the nearest last.
	 */
	private void drawBall(android.graphics.Canvas canvas) {
		// Faces are sorted by depth. Adding the face number times 1e-6 keeps two faces of equal
		// depth from replacing each other in the map.
		java.util.TreeMap<Double, Integer> faces = new java.util.TreeMap<Double, Integer>();
		java.util.Map<Integer, Vector3> places = new java.util.HashMap<Integer, Vector3>();
		// Faces are numbered from 1; the tests use 0 as "no face".
		for (int i = 1; i < StaticValues.INSTANCE.getPieceVectorPosition().length; i++) {
			Vector3 place = place(i);
			// Faces whose texture has not loaded are left out and count for neither half.
			if (HomeBallTextureManager.getContent(i) != null) {
				faces.put(place.z + i * 1e-6, i);
				places.put(i, place);
			}
		}
		// Smaller z is nearer. This takes the nearer half of the textured faces, e.g. 7 of 15 by
		// integer division. Reversing the list draws the nearest last, on top.
		java.util.List<Integer> front = new java.util.ArrayList<Integer>(faces.values()).subList(0, faces.size() / 2);
		java.util.Collections.reverse(front);
		// Each face is drawn 160 pixels wide (2 × 720/9), centred on its projected place.
		int half = WIDTH / 9;
		for (int i : front) {
			Vector3 at = places.get(i);
			canvas.drawBitmap(HomeBallTextureManager.getContent(i), null, new android.graphics.Rect((int) at.x - half, (int) at.y - half,
					(int) at.x + half, (int) at.y + half), null);
		}
	}

	/** Where the renderer's matrices put the face on the screen, its depth in z. */
	public Vector3 place(int face) {
		Vector3 piece = StaticValues.INSTANCE.getPieceVectorPosition()[face];
		Vector3 place = new Vector3(0, 0, 0);
		// Positions are divided by 3 before projecting, so (3, 0, -6) becomes (1, 0, -2).
		Miniglu.gluGetScreenLocation(gl, (float) piece.x / 3, (float) piece.y / 3, (float) piece.z / 3, true, place);
		return place;
	}

	/** Whether the app's queue of background tasks is empty. */
	public static boolean tasksIdle() {
		// Idle means nothing running and nothing queued on AsyncTask's serial executor. Tasks sent
		// to other executors are not counted.
		Object tasks = android.os.AsyncTask.SERIAL_EXECUTOR;
		return ReflectionHelpers.getField(tasks, "mActive") == null
				&& ((java.util.Collection<?>) ReflectionHelpers.getField(tasks, "mTasks")).isEmpty();
	}

	public void stop() {
		// The app's tasks share one queue from test to test: the ones still running finish against
		// this test's server, so none waits on a server that is gone.
		try {
			if (controller != null) {
				// This waits up to 20 s of real time, and a timeout is not an error here.
				// controller is null when start() never ran.
				runUntil(AppHost::tasksIdle, 20000);
			}
		} catch (InterruptedException e) {
			// The interrupt is kept for the caller, and the rest of stop() still runs.
			Thread.currentThread().interrupt();
		}
		// The clock keeper ends at its next sleep.
		clockKeeper.interrupt();
		// The honeycomb's scroll thread spins until its scroll ends; it ends it now, as the clock
		// stops with the test.
		android.app.Fragment honeycombs = controller == null ? null : controller.get().getFragmentManager().findFragmentByTag("frmHoneycombs");
		if (honeycombs != null && ReflectionHelpers.getField(honeycombs, "scroller") != null) {
			((android.widget.Scroller) ReflectionHelpers.getField(honeycombs, "scroller")).abortAnimation();
		}
		// The backend is stopped last, once the tasks that use it have finished.
		backend.stop();
	}
}
