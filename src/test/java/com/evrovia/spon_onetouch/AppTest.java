package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.fragments.HexagonsFragment;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.homeball.math.Vector3;

import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.gui.CardsView;

import de.spiegel.android.app.sponfussball.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.stream.Stream;

import standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app for a test and drives it as a user would: the ball, the honeycomb, the navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	/** The honeycomb's scroll from one hexagon to the next takes half a second. */
	protected static final long SCROLL = 600;

	protected AppHost host;

	/**
	 * A new folder per test, holding servedWith()'s copy of the backend.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// A new host per test resets the app's statics and starts its own backend.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	protected Fragment fragment(String tag) {
		return host.controller.get().getFragmentManager().findFragmentByTag(tag);
	}

	protected HexagonsFragment honeycombs() {
		return (HexagonsFragment) fragment(HexagonsFragment.TAG);
	}

	protected String current() {
		HexagonView hexagon = honeycombs().getCurrentHexagon();
		return hexagon == null ? null : (String) hexagon.getTag();
	}

	/** Starts the app and taps the face in the middle of the ball, the priority competition's. */
	protected void openHoneycomb() throws Exception {
		startBall();
		tapMiddle();
	}

	protected void startBall() throws Exception {
		host.start();
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
		// A face's texture that finishes loading sets the ball's selected face, so the ball is
		// turned and tapped only once the last one is done.
		host.runUntil(() -> BallFragment.loadOrderCounter == BallFragment.pieceCount && AppHost.tasksIdle(), 60000);
		host.pass(100);
	}

	protected void tapMiddle() throws Exception {
		// This is the middle of the 720x1280 screen, (360, 640).
		tap(AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
	}

	/**
	 * Turns the ball until a face of the competition is in the middle, and taps it: a drag from the
	 * competition's nearest face towards the middle, or, while its faces are all on the far side, one
	 * that brings the nearest over the rim.
	 */
	protected void tapFace(String league) throws Exception {
		turnTo(face -> league.equals(BallFragment.logicLeagues[face]));
		tapMiddle();
	}

	/** Turns the ball until a face that is wanted is the nearest to the eye. */
	protected void turnTo(IntPredicate wanted) throws Exception {
		View ball = host.ball().getView();
		// The ball is dragged at most 40 times, stopping once the nearest of all faces is wanted.
		// The test goes on even if none is reached.
		for (int turn = 0; turn < 40 && !wanted.test(nearestFace(face -> true)); turn++) {
			int nearest = nearestFace(wanted);
			int nearer = 0;
			for (int face = 1; face < BallFragment.pieceCount; face++) {
				// This counts the faces nearer than the target. Fewer than half means the target
				// is on the near side and can be dragged straight.
				nearer += host.place(face).z < host.place(nearest).z ? 1 : 0;
			}
			float x = AppHost.WIDTH / 2, y = AppHost.HEIGHT / 2, dx, dy;
			Vector3 place = host.place(nearest);
			if (nearer < BallFragment.pieceCount / 2) {
				x = (float) place.x;
				y = (float) place.y;
				// Each of the four steps is 1/24 of the way to the middle, a sixth in all. From x
				// 600, dx is -10.
				dx = (AppHost.WIDTH / 2 - x) / 24;
				dy = (AppHost.HEIGHT / 2 - y) / 24;
			} else {
				// A face on the far side comes over the rim that lies opposite to where it shows through.
				double offset = Math.max(1, Math.hypot(place.x - x, place.y - y));
				dx = (float) ((x - place.x) / offset * 12);
				dy = (float) ((y - place.y) / offset * 12);
			}
			host.touch(ball, MotionEvent.ACTION_DOWN, x, y);
			for (int step = 1; step <= 4; step++) {
				host.touch(ball, MotionEvent.ACTION_MOVE, x + dx * step, y + dy * step);
				// A frame after each move lets the ball follow the finger before the next one.
				host.frame();
			}
			host.touch(ball, MotionEvent.ACTION_UP, x + dx * 4, y + dy * 4);
			// This waits for the spin to stop, then 300 ms more to settle before measuring again.
			host.runUntil(() -> !BallFragment.velocityFlag, 5000);
			host.runUntil(() -> false, 300);
		}
	}

	/**
	 * The wanted face nearest to the eye; of all faces, the one in the middle (the ball's selected
	 * face is no proof: a face's texture that finishes loading sets it too).
	 */
	private int nearestFace(IntPredicate wanted) {
		// 0 means no face, which is the result when no face is wanted.
		int nearest = 0;
		for (int face = 1; face < BallFragment.pieceCount; face++) {
			if (wanted.test(face) && (nearest == 0 || host.place(face).z < host.place(nearest).z)) {
				nearest = face;
			}
		}
		return nearest;
	}

	protected void tap(float x, float y) throws Exception {
		View ball = host.ball().getView();
		host.touch(ball, MotionEvent.ACTION_DOWN, x, y);
		host.touch(ball, MotionEvent.ACTION_UP, x, y);
		// The test fails unless a hexagon shows within 30 s; then a second of frames lets it
		// settle.
		assertTrue(host.runUntil(() -> honeycombs() != null && current() != null, 30000));
		host.runUntil(() -> false, 1000);
	}

	protected void sideButton(int id, String destination) throws Exception {
		View button = honeycombs().getView().findViewById(id);
		host.touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		host.touch(button, MotionEvent.ACTION_UP, 5, 5);
		// The button starts a scroll, and the clock is moved past it before waiting.
		host.pass(SCROLL);
		assertTrue(host.runUntil(() -> destination.equals(current()), 10000));
	}

	protected void navigation(int id) {
		// performClick calls the listener without going through touch handling.
		fragment("frmNavigation").getView().findViewById(id).performClick();
	}

	/**
	 * Opens the Bundesliga's honeycomb from its face and moves to the hexagon, through the article
	 * hexagon when the face opened another one.
	 */
	protected void openBundesliga(String hexagon) throws Exception {
		startBall();
		tapFace("BUNDESLIGA");
		Map<String, Integer> toArticle = Map.of("NEWS", R.id.btnSideBottomRight, "GALLERY", R.id.btnSideBottomLeft,
				"RANKINGS", R.id.btnSideTopRight, "MATCHES", R.id.btnSideTopCenter, "STATISTICS", R.id.btnSideTopLeft);
		Map<String, Integer> fromArticle = Map.of("RANKINGS", R.id.btnSideBottomLeft, "MATCHES", R.id.btnSideBottomCenter,
				"STATISTICS", R.id.btnSideBottomRight);
		// This makes no move when the face opened the wanted hexagon, otherwise two at most. A
		// hexagon missing from the maps throws a NullPointerException.
		if (!hexagon.equals(current())) {
			if (!"ARTICLE".equals(current())) {
				sideButton(toArticle.get(current()), "ARTICLE");
			}
			sideButton(fromArticle.get(hexagon), hexagon);
		}
	}

	/** Opens the cards of the first match of the current matchday from the matches hexagon. */
	protected CardsFragment openMatchCards() throws Exception {
		openBundesliga("MATCHES");
		ListView list = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstInitMatches);
		assertTrue(host.runUntil(() -> list.getChildCount() > 0, 10000));
		// An item click on position 0, as a tap on the first row would give.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
		host.runUntil(() -> false, 2000);
		// the matches' first-visit hint is put away
		android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (hint != null && hint.isShowing()) {
			// Closing through the view the user taps runs the app's own close handling.
			hint.findViewById(R.id.layInvisibleClose).performClick();
		}
		return (CardsFragment) fragment("frmCardsMatch");
	}

	/** Swipes the cards section by section to the section. */
	protected void swipeToSection(CardsView cards, int section) throws Exception {
		// One swipe per section up to the target; nothing happens when the target is already
		// reached.
		for (int next = cards.getCurrSection() + 1; next <= section; next++) {
			final int reached = next;
			host.swipeLeft(cards);
			assertTrue(host.runUntil(() -> cards.getCurrSection() == reached, 5000));
		}
	}

	/** Serves a copy of the sample backend in which the file at the path holds the body, or is left out for null. */
	protected BackendStandIn servedWith(String path, byte[] body) throws Exception {
		Path backend = Paths.get("stubs/backend");
		try (Stream<Path> files = Files.walk(backend)) {
			// Files.walk gives each directory before its contents, so the directory exists before
			// its files are copied into it.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, folder.getRoot().toPath().resolve(backend.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The parent is made so a path into a new directory can be written.
		Files.createDirectories(folder.getRoot().toPath().resolve(path).getParent());
		if (body == null) {
			// With null the file is removed; it must exist in the sample, or delete throws
			// NoSuchFileException.
			Files.delete(folder.getRoot().toPath().resolve(path));
		} else {
			Files.write(folder.getRoot().toPath().resolve(path), body);
		}
		// host.stop() stops only the host's first backend, so the caller stops the returned one.
		host.backend.stop();
		BackendStandIn served = new BackendStandIn(folder.getRoot(), 0);
		served.start();
		return served;
	}
}
