package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.gui.ShareButton;

import de.spiegel.android.app.sponfussball.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("json", URLEncoder.encode("http://af.spiegel.de/staticgen/fussballticker/json/BL/201314/12/5001.json", "UTF-8"));
		push.putExtra("title", "Tor");
		push.putExtra("description", URLEncoder.encode("Nordstadt - Südhafen 1:0", "UTF-8"));
		new GcmBroadcastReceiver().onReceive(host.controller.get(), push);
		NotificationManager notifications = (NotificationManager) host.controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		host.controller.newIntent(open);
		host.controller.resume();
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
		assertTrue(host.runUntil(() -> AppHost.shows(((CardsFragment) fragment("frmCardsMatch")).getCardsView(), "FC Nordstadt"), 10000));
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
		hint.findViewById(R.id.imgNeverShowAgain).performClick();
		assertTrue(!hint.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		sideButton(R.id.btnSideTopLeft, "RANKINGS");
		sideButton(R.id.btnSideBottomRight, "MATCHES");
		host.pass(1000);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}
}
