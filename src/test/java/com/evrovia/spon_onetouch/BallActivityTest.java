package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovia.spon_onetouch.enums.ContinentType;
import de.spiegel.android.app.sponfussball.R;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.fragments.ErrorDialogFragment;
import com.evrovia.spon_onetouch.homeball.Camera;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformation;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;

import org.junit.Test;
import standin.BackendStandIn;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The jobs of the home ball, through BallActivity as the launcher starts it. */
public class BallActivityTest extends AppTest {

	/**
	 * Starts the app and waits up to a minute for the ball's intro state to turn true; callers
	 * rely on the intro being over before they touch the ball.
	 */
	private void startAndEndIntro() throws Exception {
		host.start();
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
	}

	/**
	 * The request as the backend records it, method and URL in one string; the start test and the
	 * reload count match it exactly, so its form must follow the backend's log.
	 */
	private static final String INDEX = "GET http://af.spiegel.de/index.json";

	private String label() {
		return ((TextView) host.ball().getView().findViewById(R.id.txtLeagues)).getText().toString();
	}

	/**
	 * Presses at fromX, moves in ten even steps with a frame after each, and releases at toX. From
	 * 600 to 120 each step moves 48 pixels: 552, 504, and so on down to 120.
	 */
	private void drag(float fromX, float toX, float y) throws Exception {
		View view = host.ball().getView();
		host.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		for (int step = 1; step <= 10; step++) {
			// fromX is a float, so the division is not truncated: at step 3, 600 + (-480) * 3 / 10
			// = 456.
			host.touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y);
			host.frame();
		}
		host.touch(view, MotionEvent.ACTION_UP, toX, y);
	}

	@Test
	public void startsAndTexturesTheFacesFromTheIndex() throws Exception {
		startBall();
		Set<String> shown = new HashSet<String>();
		// Entries can be null and are skipped, so only faces with information add a kind.
		for (HomeballInformation info : HomeballInformationManager.INSTANCE.getAllInformation()) {
			if (info != null) {
				shown.add(info.getGenerationFlag());
			}
		}
		// containsAll lets further kinds pass; the message lists the kinds actually found.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("main-article-type-1", "default-article", "ranking", "gallery", "begegnungen",
				"image-for-main-article-type-1", "picture-for-galery-as-main-article-type-1", "extended-image-for-main-article", "advertising", "tippspiel")));
		// a table face of a league without groups beside the group tables
		assertTrue(Arrays.stream(HomeballInformationManager.INSTANCE.getAllInformation())
				.anyMatch(info -> info != null && "ranking".equals(info.getGenerationFlag()) && "BUNDESLIGA".equals(info.getLeague())));
		// The index must have been fetched from the backend, not only read from elsewhere.
		assertTrue(host.backend.getRequests().toString(), host.backend.getRequests().contains(INDEX));
		host.screenshot("start");
	}

	/** The kind of face that the face shows. */
	private static String kind(int face) {
		HomeballInformation info = HomeballInformationManager.INSTANCE.getInfo(face);
		return info == null ? null : info.getGenerationFlag();
	}

	@Test
	public void theBettingGameFaceOpensTheGameAndAPictureFaceItsArticle() throws Exception {
		startBall();
		turnTo(face -> "tippspiel".equals(kind(face)));
		View ball = host.ball().getView();
		host.touch(ball, MotionEvent.ACTION_DOWN, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		host.touch(ball, MotionEvent.ACTION_UP, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		assertTrue(host.runUntil(() -> shadowOf(host.controller.get()).peekNextStartedActivity() != null, 20000));
		assertEquals("http://tippspiel.example?mob=1", shadowOf(host.controller.get()).getNextStartedActivity().getDataString());
		turnTo(face -> "image-for-main-article-type-1".equals(kind(face)));
		tapMiddle();
		assertEquals("CHAMPLEAGUE", honeycombs().getArguments().getString("com.evrovia.spon_onetouch.CONTINENT"));
		assertEquals("ARTICLE", current());
	}

	@Test
	public void theIntroEndsAndTheNavigationAndLogoShow() throws Exception {
		host.start();
		assertTrue(fragment("frmNavigation").isHidden());
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
		host.runUntil(() -> !fragment("frmNavigation").isHidden() && !fragment("frmSponLogo").isHidden(), 5000);
		assertFalse(fragment("frmNavigation").isHidden());
		assertFalse(fragment("frmSponLogo").isHidden());
	}

	@Test
	public void draggingTurnsTheBallAndTheLabelFollows() throws Exception {
		startAndEndIntro();
		// A condition that is never true makes runUntil simply run the app for the given time,
		// here one second.
		host.runUntil(() -> false, 1000);
		int before = BallFragment.resultID;
		drag(600, 120, 640);
		// The turn is read only after velocityFlag drops and another half second has passed.
		assertTrue(host.runUntil(() -> !BallFragment.velocityFlag, 20000));
		host.runUntil(() -> false, 500);
		assertNotEquals(before, BallFragment.resultID);
		String league = BallFragment.logicLeagues[BallFragment.resultID];
		// The label is a single space when the face's league is null or empty, else that
		// ContinentType's header name.
		String expected = league == null || league.equals("") ? " " : ContinentType.valueOf(league).getHeaderName();
		assertEquals(expected, label());
	}

	@Test
	public void theBallButtonTurnsToThePriorityFaceAndTheZoomButtonZooms() throws Exception {
		startAndEndIntro();
		drag(600, 120, 640);
		// These waits are not asserted; they only let the drag settle so that the ball button has
		// a turn to make.
		host.runUntil(() -> !BallFragment.velocityFlag, 10000);
		host.runUntil(() -> false, 1000);
		View navigation = fragment("frmNavigation").getView();
		navigation.findViewById(R.id.imgBall).performClick();
		assertTrue(host.runUntil(() -> "BUNDESLIGA".equals(BallFragment.logicLeagues[BallFragment.resultID]), 20000));
		navigation.findViewById(R.id.imgZoom).performClick();
		// The zoom is done once the field of view is at or below the partial one.
		assertTrue(host.runUntil(() -> Camera.INSTANCE.getCurrentFov() <= Camera.INSTANCE.getFovPartial(), 20000));
	}

	@Test
	public void theReloadButtonLoadsTheIndexAgainAndTheOtherLayoutShowsItsFacesAtTheStartAndBehindTheCover() throws Exception {
		Path sample = Paths.get("stubs/backend/af.spiegel.de/index.json");
		// ISO-8859-1 maps each byte to one char and back, so the bytes not replaced below are
		// written out unchanged.
		String index = new String(Files.readAllBytes(sample), StandardCharsets.ISO_8859_1);
		// Each replace only acts on exactly this text and spacing in the sample; if one misses,
		// the served index is left closer to the sample and showsTheOtherLayout fails.
		byte[] other = index.replace("\"layout\": \"7-5-3\"", "\"layout\": \"7-4-2\"").replace("\"ZWEITELIGA\": {\"size\": 3", "\"ZWEITELIGA\": {\"size\": 4")
				.replace("\"CHAMPLEAGUE\": {\"size\": 5", "\"CHAMPLEAGUE\": {\"size\": 2").getBytes(StandardCharsets.ISO_8859_1);
		BackendStandIn served = servedWith("af.spiegel.de/index.json", other);
		try {
			startBall();
			assertTrue(showsTheOtherLayout());
			// The file the backend serves; overwriting it changes what the next reload fetches.
			Path served742 = folder.getRoot().toPath().resolve("af.spiegel.de/index.json");
			Files.copy(sample, served742, StandardCopyOption.REPLACE_EXISTING);
			// Looked up once, so every wait below watches the same cover view.
			View cover = host.ball().getView().findViewById(R.id.fullLoading);
			reload(served);
			// A betting game face at 22 is the sample's 7-5-3 layout, so the first reload is back
			// to the sample.
			assertTrue(host.runUntil(() -> cover.getVisibility() != View.VISIBLE && "tippspiel".equals(kind(22)), 60000));
			Files.write(served742, other);
			reload(served);
			// A reload to the other layout must first show the cover, then hide it only once the
			// new faces are in place.
			assertTrue(host.runUntil(() -> cover.getVisibility() == View.VISIBLE, 30000));
			assertTrue(host.runUntil(() -> cover.getVisibility() != View.VISIBLE && showsTheOtherLayout(), 60000));
		} finally {
			served.stop();
		}
	}

	/** Taps the reload button, and waits until the index is loaded again. */
	private void reload(BackendStandIn served) throws Exception {
		// Counted before the tap, so only index requests made after it count; a reload that does
		// not fetch the index again times out.
		final int loads = count(served, INDEX);
		View reload = host.ball().getView().findViewById(R.id.imgReload);
		host.touch(reload, MotionEvent.ACTION_DOWN, 10, 10);
		host.touch(reload, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(host.runUntil(() -> count(served, INDEX) > loads, 30000));
	}

	/** The 7-4-2 layout's faces: the Zweite Liga's table where 7-5-3 has the Champions League's, the Champions League's matches where it has the betting game. */
	private static boolean showsTheOtherLayout() {
		// kind(3) is null when face 3 has no information, and the && then stops before
		// getInfo(3).getLeague() is called on null.
		return "ranking".equals(kind(3)) && "ZWEITELIGA".equals(HomeballInformationManager.INSTANCE.getInfo(3).getLeague()) && "begegnungen".equals(kind(22));
	}

	private static int count(BackendStandIn backend, String path) {
		int n = 0;
		for (String request : backend.getRequests()) {
			if (request.equals(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void tappingAFaceZoomsIntoItsCompetition() throws Exception {
		startAndEndIntro();
		// Not asserted: it gives every piece up to a minute to load before the tap.
		host.runUntil(() -> BallFragment.loadOrderCounter == BallFragment.pieceCount, 60000);
		View view = host.ball().getView();
		host.touch(view, MotionEvent.ACTION_DOWN, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		host.touch(view, MotionEvent.ACTION_UP, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		assertTrue(host.runUntil(() -> fragment("frmHoneycombs") != null, 30000));
		assertTrue(host.ball().isHidden());
	}

	@Test
	public void anIndexThatCannotBeLoadedShowsTheErrorDialog() throws Exception {
		// The backend is stopped before the start, so the index load fails.
		host.backend.stop();
		host.start();
		assertTrue(host.runUntil(() -> fragment(ErrorDialogFragment.TAG) != null, 30000));
		assertNotNull(((ErrorDialogFragment) fragment(ErrorDialogFragment.TAG)).getDialog());
	}
}
