package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.support.v4.view.ViewPager;

import com.evrovia.spon_onetouch.managers.CensusManager;
import com.google.analytics.tracking.android.EasyTracker;

import de.infonline.lib.IOLSession;

import de.spiegel.android.app.sponfussball.R;

import org.junit.Test;

/** The settings from the navigation, driven as a user would. */
public class SettingsTest extends AppTest {

	private ListView openSettings() throws Exception {
		startBall();
		navigation(R.id.imgSettings);
		assertTrue(host.runUntil(() -> fragment("frmSettings") != null && fragment("frmSettings").getView() != null, 10000));
		// Waits for at least 10 rows. Rows by position: 0 notifications, 1 sounds, 2 reload, 3
		// recommend, 4 rate, 5 help, 7 imprint, 9 tracking, 10 version.
		ListView list = (ListView) fragment("frmSettings").getView().findViewById(android.R.id.list);
		assertTrue(host.runUntil(() -> list.getChildCount() > 9, 10000));
		return list;
	}

	private void row(ListView list, int position) {
		// getChildAt counts visible rows, so the index equals the adapter position only while the
		// list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private View opened(String tag) throws Exception {
		assertTrue(host.runUntil(() -> fragment(tag) != null && fragment(tag).getView() != null, 10000));
		return fragment(tag).getView();
	}

	@Test
	public void theImprintShowsItsText() throws Exception {
		row(openSettings(), 7);
		WebView page = (WebView) opened("frmSettingsImprint").findViewById(R.id.webImprint);
		// The imprint is loaded as data with a base URL, so its text is read from the last such
		// load.
		assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
				&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Impressum"), 10000));
	}

	@Test
	public void aGoalAlertSwitchedOnIsSentToThePushServerAndShownSwitchedNextTime() throws Exception {
		ListView settings = openSettings();
		row(settings, 0);
		View notifications = opened("frmSettingsNotifications");
		assertTrue(host.runUntil(() -> AppHost.find(notifications, Switch.class, null) != null, 10000));
		Switch topNews = AppHost.find(notifications, Switch.class, null);
		boolean before = topNews.isChecked();
		topNews.performClick();
		assertTrue(host.runUntil(() -> host.backend.getRequests().stream().filter(r -> r.contains("updateProfile")).count() > 1, 10000));
		host.controller.get().onBackPressed();
		host.pass(1000);
		// Reopened from the same list, so the switch state is read again.
		row(settings, 0);
		View again = opened("frmSettingsNotifications");
		assertTrue(host.runUntil(() -> AppHost.find(again, Switch.class, null) != null, 10000));
		assertEquals(!before, AppHost.find(again, Switch.class, null).isChecked());
	}

	@Test
	public void theSoundSwitchesKeepTheChoice() throws Exception {
		row(openSettings(), 1);
		View sounds = opened("frmSettingsSounds");
		assertTrue(host.runUntil(() -> AppHost.find(sounds, Switch.class, null) != null, 10000));
		// Read with the same default both times, so an unset key still shows the toggle.
		boolean before = host.controller.get().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isGoalSoundActive", true);
		AppHost.find(sounds, Switch.class, null).performClick();
		assertEquals(!before, host.controller.get().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isGoalSoundActive", true));
	}

	@Test
	public void recommendingTheAppOpensTheMailChooser() throws Exception {
		row(openSettings(), 3);
		Intent started = shadowOf(host.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void ratingTheAppOpensItsStorePage() throws Exception {
		row(openSettings(), 4);
		Intent started = shadowOf(host.controller.get()).getNextStartedActivity();
		assertTrue(started.getData().toString().startsWith("market://details?id="));
	}

	@Test
	public void theReloadFrequencyKeepsTheChosenInterval() throws Exception {
		row(openSettings(), 2);
		View reload = opened("frmSettingsReload");
		assertTrue(host.runUntil(() -> AppHost.find(reload, Switch.class, null) != null, 10000));
		Switch everyTenSeconds = AppHost.find(reload, Switch.class, null);
		// Unchecking first makes the click always switch it on, whatever the stored state; 30 is
		// the default read when the key is unset.
		everyTenSeconds.setChecked(false);
		everyTenSeconds.performClick();
		assertEquals(10, host.controller.get().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("autoreloadFrequency", 30));
	}

	@Test
	public void theHelpPagesPage() throws Exception {
		row(openSettings(), 5);
		ViewPager pages = (ViewPager) opened("frmSettingsFaq").findViewById(R.id.pagFaq);
		assertEquals(7, pages.getAdapter().getCount());
		host.swipeLeft(pages);
		assertTrue(host.runUntil(() -> pages.getCurrentItem() == 1, 5000));
	}

	@Test
	public void theLastRowShowsTheVersion() throws Exception {
		ListView settings = openSettings();
		assertTrue(AppHost.shows(settings.getChildAt(10), host.controller.get().getPackageManager()
				.getPackageInfo(host.controller.get().getPackageName(), 0).versionName));
	}

	@Test
	public void aScreenViewIsTrackedUntilTrackingIsSwitchedOff() throws Exception {
		ListView settings = openSettings();
		// Leaves the settings so the event is sent from the main screen.
		host.controller.get().onBackPressed();
		CensusManager.INSTANCE.sendEvent("BL", "L2News", null);
		// Waits until the census request has gone out, so the counts below include it.
		assertTrue(host.runUntil(() -> host.backend.getRequests().stream().anyMatch(r -> r.contains("nm_trck.gif")), 10000));
		int hits = EasyTracker.getInstance(host.controller.get()).getSentHits().size();
		int logged = IOLSession.getLoggedEvents().size() + IOLSession.getSentEvents().size();
		assertTrue(hits > 0 && logged > 0);
		navigation(R.id.imgSettings);
		row(settings, 9);
		View census = opened("frmSettingsCensus");
		assertTrue(host.runUntil(() -> AppHost.find(census, Switch.class, null) != null, 10000));
		ListView switches = (ListView) census.findViewById(android.R.id.list);
		// Only checked switches are clicked, since clicking an unchecked one would switch tracking
		// on.
		for (int i = 0; i < switches.getChildCount(); i++) {
			Switch tracking = AppHost.find(switches.getChildAt(i), Switch.class, null);
			if (tracking != null && tracking.isChecked()) {
				tracking.performClick();
			}
		}
		assertTrue(!IOLSession.isRunning());
		int loggedBefore = IOLSession.getLoggedEvents().size() + IOLSession.getSentEvents().size();
		CensusManager.INSTANCE.sendEvent("BL", "L2News", null);
		// With tracking off, neither the analytics hits nor the logged and sent events may grow.
		assertEquals(hits, EasyTracker.getInstance(host.controller.get()).getSentHits().size());
		assertEquals(loggedBefore, IOLSession.getLoggedEvents().size() + IOLSession.getSentEvents().size());
	}
}
