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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The jobs of the home ball, through BallActivity as the launcher starts it. */
public class BallActivityTest extends AppTest {

	private void startAndEndIntro() throws Exception {
		host.start();
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
	}

	private static final String INDEX = "GET http://af.spiegel.de/index.json";

	private String label() {
		return ((TextView) host.ball().getView().findViewById(R.id.txtLeagues)).getText().toString();
	}

	private void drag(float fromX, float toX, float y) throws Exception {
		View view = host.ball().getView();
		host.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		for (int step = 1; step <= 10; step++) {
			host.touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y);
			host.frame();
		}
		host.touch(view, MotionEvent.ACTION_UP, toX, y);
	}

	@Test
	public void startsAndTexturesTheFacesFromTheIndex() throws Exception {
		startBall();
		Set<String> shown = new HashSet<String>();
		for (HomeballInformation info : HomeballInformationManager.INSTANCE.getAllInformation()) {
			if (info != null) {
				shown.add(info.getGenerationFlag());
			}
		}
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("main-article-type-1", "default-article", "ranking", "gallery", "begegnungen",
				"image-for-main-article-type-1", "picture-for-galery-as-main-article-type-1", "extended-image-for-main-article", "advertising", "tippspiel")));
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
		host.runUntil(() -> false, 1000);
		int before = BallFragment.resultID;
		drag(600, 120, 640);
		assertTrue(host.runUntil(() -> !BallFragment.velocityFlag, 20000));
		host.runUntil(() -> false, 500);
		assertNotEquals(before, BallFragment.resultID);
		String league = BallFragment.logicLeagues[BallFragment.resultID];
		String expected = league == null || league.equals("") ? " " : ContinentType.valueOf(league).getHeaderName();
		assertEquals(expected, label());
	}

	@Test
	public void theBallButtonTurnsToThePriorityFaceAndTheZoomButtonZooms() throws Exception {
		startAndEndIntro();
		drag(600, 120, 640);
		host.runUntil(() -> !BallFragment.velocityFlag, 10000);
		host.runUntil(() -> false, 1000);
		View navigation = fragment("frmNavigation").getView();
		navigation.findViewById(R.id.imgBall).performClick();
		assertTrue(host.runUntil(() -> "BUNDESLIGA".equals(BallFragment.logicLeagues[BallFragment.resultID]), 20000));
		navigation.findViewById(R.id.imgZoom).performClick();
		assertTrue(host.runUntil(() -> Camera.INSTANCE.getCurrentFov() <= Camera.INSTANCE.getFovPartial(), 20000));
	}

	@Test
	public void theReloadButtonLoadsTheIndexAgain() throws Exception {
		startAndEndIntro();
		final int loads = count(INDEX);
		View reload = host.ball().getView().findViewById(R.id.imgReload);
		host.touch(reload, MotionEvent.ACTION_DOWN, 10, 10);
		host.touch(reload, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(host.runUntil(() -> count(INDEX) > loads && reload.getVisibility() == View.VISIBLE, 30000));
	}

	private int count(String path) {
		int n = 0;
		for (String request : host.backend.getRequests()) {
			if (request.equals(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void tappingAFaceZoomsIntoItsCompetition() throws Exception {
		startAndEndIntro();
		host.runUntil(() -> BallFragment.loadOrderCounter == BallFragment.pieceCount, 60000);
		View view = host.ball().getView();
		host.touch(view, MotionEvent.ACTION_DOWN, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		host.touch(view, MotionEvent.ACTION_UP, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
		assertTrue(host.runUntil(() -> fragment("frmHoneycombs") != null, 30000));
		assertTrue(host.ball().isHidden());
	}

	@Test
	public void anIndexThatCannotBeLoadedShowsTheErrorDialog() throws Exception {
		host.backend.stop();
		host.start();
		assertTrue(host.runUntil(() -> fragment(ErrorDialogFragment.TAG) != null, 30000));
		assertNotNull(((ErrorDialogFragment) fragment(ErrorDialogFragment.TAG)).getDialog());
	}
}
