package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adeven.adjustio.ReferrerReceiver;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.data.LiveModeManager.LiveModeState;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.CardsView;
import com.evrovia.spon_onetouch.gui.HeadlineNextView;
import com.evrovia.spon_onetouch.gui.ShareButton;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformation;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;
import com.evrovia.spon_onetouch.tasks.AdTask;

import com.ralderio.sdk.CvUAT;

import de.spiegel.android.app.sponfussball.R;
import standin.BackendStandIn;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push, sharing and the install referrer, from the start or from what the platform sends. */
public class ServicesTest extends AppTest {

	@Test
	public void theAppRegistersForPushAtStartAndSubscribesToTopNews() throws Exception {
		startBall();
		String token = host.controller.get().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("gcmRegistrationId", null);
		assertTrue(token != null && !token.isEmpty());
		assertTrue(host.runUntil(() -> host.backend.getSubscriptions(token).contains("sp_fussballapp_topmeldung"), 10000));
	}

	@Test
	public void aGoalPushInTheBackgroundPostsANotificationThatOpensTheMatchCards() throws Exception {
		startBall();
		host.controller.pause();
		host.controller.newIntent(goalNotification());
		host.controller.resume();
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
		assertTrue(host.runUntil(() -> AppHost.shows(((CardsFragment) fragment("frmCardsMatch")).getCardsView(), "FC Nordstadt"), 10000));
	}

	@Test
	public void aPushOpenedDuringTheIntroOpensTheMatchCardsWhenTheIntroEndsAfterTheAppWasLeft() throws Exception {
		host.start();
		host.controller.pause();
		host.controller.newIntent(goalNotification());
		host.controller.resume();
		assertTrue(!host.ball().getIntroState());
		host.controller.pause().stop().saveInstanceState(new android.os.Bundle());
		assertTrue(host.runUntil(() -> host.ball().getIntroState(), 60000));
		host.controller.restart().resume();
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
	}

	/** Receives a goal push and gives the intent of the notification that it posts. */
	private Intent goalNotification() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("json", URLEncoder.encode("http://af.spiegel.de/staticgen/fussballticker/json/BL/201314/12/5001.json", "UTF-8"));
		push.putExtra("title", "Tor");
		push.putExtra("description", URLEncoder.encode("Nordstadt - Südhafen 1:0", "UTF-8"));
		new GcmBroadcastReceiver().onReceive(host.controller.get(), push);
		NotificationManager notifications = (NotificationManager) host.controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static final String AD_REQUEST = "vfdeprod.amobee.com/upsteed/wap/adrequest";

	/** The ad server's answer to every ad request: a banner with its image and link. */
	private static final byte[] BANNER = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><bannerxml><imagelink href=\"http://ads.example/angebot\"/>"
			+ "<image src=\"http://images.example/images/image-1001-quadrat.jpg\" mimetype=\"image/jpeg\"/></bannerxml>").getBytes(StandardCharsets.UTF_8);

	@Test
	public void theSplashAdShowsDuringTheIntroUntilItsForwardButtonIsTapped() throws Exception {
		BackendStandIn ads = servedWith(AD_REQUEST, BANNER);
		try {
			host.start();
			assertTrue(host.runUntil(() -> AdTask.adWebViews.containsKey(AdTag.SPLASH_SCREEN_INTERSTITIAL), 30000));
			WebView splash = loaded(AdTag.SPLASH_SCREEN_INTERSTITIAL);
			View forward = host.controller.get().findViewById(R.id.imgAdvertisingForward);
			assertTrue(host.runUntil(() -> splash.isShown() && forward.isShown(), 30000));
			host.screenshot("splash-ad");
			forward.performClick();
			assertTrue(host.runUntil(() -> host.ball().getIntroState(), 30000));
			// the ball's ad face opens the ad's link
			host.runUntil(() -> BallFragment.loadOrderCounter == BallFragment.pieceCount && AppHost.tasksIdle(), 60000);
			turnTo(face -> HomeballInformationManager.INSTANCE.getInfo(face) != null
					&& "advertising".equals(HomeballInformationManager.INSTANCE.getInfo(face).getGenerationFlag()));
			host.touch(host.ball().getView(), android.view.MotionEvent.ACTION_DOWN, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
			host.touch(host.ball().getView(), android.view.MotionEvent.ACTION_UP, AppHost.WIDTH / 2, AppHost.HEIGHT / 2);
			assertTrue(host.runUntil(() -> shadowOf(host.controller.get()).peekNextStartedActivity() != null, 20000));
			assertEquals("http://ads.example/angebot", shadowOf(host.controller.get()).getNextStartedActivity().getDataString());
		} finally {
			ads.stop();
		}
	}

	@Test
	public void adsOfTheAdServerShowInTheHoneycombAndATapOpensTheirLink() throws Exception {
		BackendStandIn ads = servedWith(AD_REQUEST, BANNER);
		try {
			openHoneycomb();
			assertTrue(host.runUntil(() -> AdTask.adWebViews.containsKey(AdTag.ARTICLE_2A_MIDDLE)
					&& AdTask.adWebViews.containsKey(AdTag.RANKINGS_POWERED_BY), 10000));
			WebView poweredBy = loaded(AdTag.RANKINGS_POWERED_BY);
			assertEquals(poweredBy, honeycombs().getView().findViewById(R.id.webAdRankings));
			View ad = loaded(AdTag.ARTICLE_2A_MIDDLE);
			host.pass(100);
			assertEquals(ad, honeycombs().getCurrentHexagon().findViewById(R.id.webAdArticle2A));
			assertTrue(ad.isShown());
			host.tap(ad);
			assertEquals("http://ads.example/angebot", shadowOf(host.controller.get()).getNextStartedActivity().getDataString());
		} finally {
			ads.stop();
		}
	}

	@Test
	public void aBannerAndAnInterstitialOfTheAdServerShowOnTheMatchCards() throws Exception {
		BackendStandIn ads = servedWith(AD_REQUEST, BANNER);
		try {
			CardsView cards = openMatchCards().getCardsView();
			assertTrue(host.runUntil(() -> AdTask.adWebViews.containsKey(AdTag.STATISTIC_BANNER_LOWER_CARD)
					&& AdTask.adWebViews.containsKey(AdTag.STATISTIC_INTERSTITIAL), 10000));
			WebView banner = loaded(AdTag.STATISTIC_BANNER_LOWER_CARD);
			assertTrue(host.runUntil(() -> banner.getParent() instanceof CardView && banner.isShown(), 5000));
			WebView interstitial = loaded(AdTag.STATISTIC_INTERSTITIAL);
			host.swipeLeft(cards);
			assertTrue(host.runUntil(() -> cards.isInterstitialShown() && interstitial.isShown(), 5000));
		} finally {
			ads.stop();
		}
	}

	/** The ad's web view as the platform's has loaded its page. */
	private static WebView loaded(AdTag tag) {
		WebView page = AdTask.adWebViews.get(tag);
		shadowOf(page).getWebViewClient().onPageFinished(page, null);
		return page;
	}

	/** The apptops answer with match 5001 of the Bundesliga live in its second half, its last goal in minute 58. */
	private static byte[] liveApptops(String score) {
		String match = "{\"SAISON\":\"2013/14\",\"UHRZEIT\":\"15:30\",\"SPIELTAG\":\"12\",\"KICKERID\":\"5001\",\"timestamp\":\"1385217000\","
				+ "\"DATUM\":\"23.11.2013\",\"WETTBEWERB\":\"BL\",\"HEIM\":{\"VEREINID\":\"101\",\"content\":\"FC Nordstadt\",\"ultrakurzname\":\"NOR\"},"
				+ "\"GAST\":{\"VEREINID\":\"102\",\"content\":\"SV Suedhafen\",\"ultrakurzname\":\"SUE\"},\"SPIELSTAND\":{\"content\":\"" + score
				+ "\",\"BEENDET\":\"NEIN\",\"PHASE\":\"BEGINN 2. HALBZEIT\",\"MINUTE\":\"60\"},\"SPIELEREIGNISSE\":{\"EREIGNIS\":[{\"VEREINID\":\"101\","
				+ "\"MINUTE\":\"58\",\"SPIELSTAND\":\"" + score + "\",\"TICKERZEIT\":\"16:45\",\"TYP\":\"TOR\"}]}}";
		return ("{\"PAARUNGEN\":{\"PAARUNG\":[" + match + "]}}").getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	public void aLiveMatchMarksItsFaceTheCountdownReloadsItsScoreAnnouncesTheGoalAndItsFaceOpensTheMatchWhoseCardsGetTheNewFigures() throws Exception {
		BackendStandIn live = servedWith("af.spiegel.de/staticgen/fussballticker/json/apptops.json", liveApptops("1:0"));
		Path apptops = folder.getRoot().toPath().resolve("af.spiegel.de/staticgen/fussballticker/json/apptops.json");
		replace(folder.getRoot().toPath().resolve("af.spiegel.de/staticgen/fussballticker/json/BL/201314/12/5001.json"), "END_SECOND_HALF", "START_SECOND_HALF");
		List<Object> sounds = new ArrayList<Object>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("autoreloadFrequency", 10).commit();
		try {
			startBall();
			assertEquals(LiveModeState.LIVE, LiveModeManager.INSTANCE.getLiveModeState());
			assertTrue(host.runUntil(() -> liveFace() > 0, 20000));
			Files.write(apptops, liveApptops("2:0"));
			int before = sounds.size();
			assertTrue(host.runUntil(() -> "2:0".equals(HomeballInformationManager.INSTANCE.getInfo(liveFace()).getLiveMatch().getLiveScore().getScore()), 30000));
			assertTrue(host.runUntil(() -> sounds.size() >= before + 3, 20000));
			tapMiddle();
			assertEquals("MATCHES", current());
			assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
			// the cards of the live match: the card in view, the trainers' card reached later and a duel card
			CardsView cards = ((CardsFragment) fragment("frmCardsMatch")).getCardsView();
			assertTrue(host.runUntil(() -> score(cards, 0, 0).equals("2:1") && score(cards, 0, 2).equals("2:1") && score(cards, 4, 0).equals("2:1"), 20000));
			try (java.nio.file.DirectoryStream<Path> files = Files.newDirectoryStream(folder.getRoot().toPath().resolve("af.spiegel.de/statistik"), "31_c*5001*")) {
				for (Path file : files) {
					replace(file, "2:1", "3:1");
				}
			}
			assertTrue(host.runUntil(() -> score(cards, 0, 0).equals("3:1"), 30000));
			host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
			assertTrue(host.runUntil(() -> AppHost.find(cards, HeadlineNextView.class, "Trainer") != null, 5000));
			host.tap(AppHost.find(cards, HeadlineNextView.class, "Trainer"));
			assertTrue(host.runUntil(() -> score(cards, 0, 2).equals("3:1"), 10000));
			AppHost.find(cards.getContainerAtSubsection(0, 2), ImageButton.class, null).performClick();
			swipeToSection(cards, 4);
			assertTrue(host.runUntil(() -> score(cards, 4, 0).equals("3:1"), 10000));
			// the match ends and leaves the apptops: its matchday is loaded once more, then the live mode ends
			replace(folder.getRoot().toPath().resolve("af.spiegel.de/staticgen/fussballticker/json/BL/201314/12/spieltag.json"), "\"PUNKTE\":\"26\"", "\"PUNKTE\":\"29\"");
			Files.write(apptops, "{\"PAARUNGEN\":{\"PAARUNG\":[]}}".getBytes(StandardCharsets.ISO_8859_1));
			Matchday matchday = DatabaseManager.INSTANCE.getCompetition("BL").getSeasons().get("2013/14").getMatchdays().get(11);
			assertTrue(host.runUntil(() -> matchday.getRankings().get("LIVETABELLE") != null
					&& matchday.getRankings().get("LIVETABELLE").getRankingTeams().stream().anyMatch(team -> "29".equals(team.getPoints())), 30000));
			assertTrue(host.runUntil(() -> LiveModeManager.INSTANCE.getLiveModeState() == LiveModeState.OFF, 30000));
		} finally {
			live.stop();
		}
	}

	/** The score on a card, or "" while the card has none. */
	private static String score(CardsView cards, int section, int subsection) {
		View content = cards.getViewAtSubsection(section, subsection);
		View score = content == null ? null : content.findViewById(R.id.score);
		return score == null ? "" : ((TextView) score).getText().toString();
	}

	private static void replace(Path file, String text, String by) throws java.io.IOException {
		Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).replace(text, by).getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The face that shows a live match, or 0. */
	private static int liveFace() {
		for (int face = 1; face < BallFragment.pieceCount; face++) {
			HomeballInformation info = HomeballInformationManager.INSTANCE.getInfo(face);
			if (info != null && info.getLiveMatch() != null) {
				return face;
			}
		}
		return 0;
	}

	@Test
	public void theInstallReferrerReachesBothReceiversAndTheSdkSendsItsInstallRequestOnce() throws Exception {
		// The SDK's own switch sends over HTTP, to the backend stand-in on this machine.
		CvUAT.useSecureConnection = false;
		System.setProperty("cv.uat.host", "127.0.0.1:" + host.backend.getPort());
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=sample");
		Context context = RuntimeEnvironment.getApplication();
		// The platform grants the manifest's internet permission at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		new InstallReceiver().onReceive(context, install);
		new InstallReceiver().onReceive(context, install);
		assertEquals("utm_source=sample", ReferrerReceiver.getLastReferrer());
		String request = "POST http://127.0.0.1/uat/?req=install";
		for (int wait = 0; wait < 100 && !host.backend.getRequests().contains(request); wait++) {
			host.pass(100);
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		host.pass(100);
		assertEquals(1, host.backend.getRequests().stream().filter(request::equals).count());
	}

	@Test
	public void sharingAnArticleWritesTheScreenshotAndOpensTheChooserWithTheLink() throws Exception {
		openHoneycomb();
		ShareButton share = AppHost.find(honeycombs().getCurrentHexagon(), ShareButton.class, null);
		share.performClick();
		assertTrue(host.runUntil(() -> shadowOf(host.controller.get()).peekNextStartedActivity() != null, 20000));
		Intent chooser = shadowOf(host.controller.get()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
	}

	@Test
	public void theMatchesHintShowsUntilNeverAgainIsTapped() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideBottomCenter, "MATCHES");
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		android.app.Dialog hint = ShadowDialog.getLatestDialog();
		host.screenshot("hint");
		hint.findViewById(R.id.imgNeverShowAgain).performClick();
		assertTrue(!hint.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		sideButton(R.id.btnSideTopLeft, "RANKINGS");
		sideButton(R.id.btnSideBottomRight, "MATCHES");
		host.pass(1000);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}
}
