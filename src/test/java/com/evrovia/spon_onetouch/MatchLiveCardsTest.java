package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.fragments.ComparisonFragment;
import com.evrovia.spon_onetouch.fragments.LineupFragment;
import com.evrovia.spon_onetouch.fragments.TickerFragment;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.CardsView;
import com.evrovia.spon_onetouch.gui.HeadlineNextView;
import com.evrovia.spon_onetouch.gui.LineupPlayerView;
import com.evrovia.spon_onetouch.gui.TimelineView;

import de.spiegel.android.app.sponfussball.R;
import standin.BackendStandIn;

import org.junit.Test;

/** The match cards that live on the match's ticker and lineups: ticker, lineup, comparisons. */
public class MatchLiveCardsTest extends AppTest {

	/** The card fragment of the class that the cards host. */
	private <T extends android.app.Fragment> T card(Class<T> type) {
		for (android.app.Fragment fragment : host.controller.get().getFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	@Test
	public void theTickerOfAMatchListsItsEventsAndItsTimelineScrollsThem() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
		host.pass(1000);
		assertTrue(host.runUntil(() -> card(TickerFragment.class) != null, 10000));
		View ticker = card(TickerFragment.class).getView();
		assertTrue(host.runUntil(() -> AppHost.shows(ticker, "Schluss.") && AppHost.shows(ticker, "Spielzug in Minute 87."), 20000));
		host.screenshot("ticker");
		View card = ticker;
		while (!(card instanceof CardView)) {
			card = (View) card.getParent();
		}
		View loading = card.findViewById(R.id.pgbLoad);
		assertTrue(host.runUntil(() -> !loading.isShown(), 5000));
		TimelineView timeline = AppHost.find(ticker, TimelineView.class, null);
		assertTrue(host.drawsOn(ticker.findViewById(R.id.txtMinute), null) && host.drawsOn(timeline.txtMinuteZero, null));
		ListView list = AppHost.find(ticker, ListView.class, null);
		int[] location = new int[2];
		timeline.getLocationOnScreen(location);
		host.touch(timeline, MotionEvent.ACTION_DOWN, 5, location[1] + timeline.getHeight() - 2);
		host.touch(timeline, MotionEvent.ACTION_UP, 5, location[1] + timeline.getHeight() - 2);
		assertTrue(host.runUntil(() -> AppHost.shows(ticker, "Der Ball rollt.") && list.getFirstVisiblePosition() > 0, 3000));
	}

	@Test
	public void offlineTheTickerCardSaysThatItHasNoDataAndTheConnectionDialogShowsAgainAfterBack() throws Exception {
		openBundesliga("MATCHES");
		ListView list = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstInitMatches);
		assertTrue(host.runUntil(() -> list.getChildCount() > 0, 10000));
		ConnectivityManager connectivity = (ConnectivityManager) host.controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
		CardsView cards = ((CardsFragment) fragment("frmCardsMatch")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.find(cards, HeadlineNextView.class, "Liveticker") != null, 10000));
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
		assertTrue(host.runUntil(() -> card(TickerFragment.class) != null
				&& card(TickerFragment.class).getView().findViewById(R.id.txtNoData).isShown(), 10000));
		// the connection dialog, put away with Back, shows again at the next check of the connection
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Level3ConnectionDialog && dialog.isShowing());
		dialog.onBackPressed();
		assertTrue(!Level31DataSource.getReference().isConnected(host.controller.get()));
		assertTrue(host.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	@Test
	public void theLineupShowsThePlayersAndATappedJerseyOpensThePlayersMatchCard() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		swipeToSection(cards, 1);
		assertTrue(host.runUntil(() -> lineup(false) != null && AppHost.find(lineup(false).getView(), LineupPlayerView.class, null) != null, 10000));
		host.pass(3000);
		host.screenshot("lineup");
		LineupPlayerView jersey = AppHost.find(lineup(false).getView(), LineupPlayerView.class, null);
		int left = (jersey.getWidth() - (int) jersey.getResources().getDimension(R.dimen.lineup_player_jersey_width)) / 2;
		assertTrue(host.drawsOn(jersey, new android.graphics.Rect(left, 0, left + 4, 4)));
		CardsView player = openPlayer(jersey);
		assertTrue(host.runUntil(() -> AppHost.shows(player, "Im Spiel") && AppHost.shows(player, "2:1"), 10000));
	}

	/** Taps the jersey and waits for the player's cards of the match. */
	private CardsView openPlayer(LineupPlayerView jersey) throws Exception {
		host.touch(jersey, MotionEvent.ACTION_DOWN, 5, 5);
		host.touch(jersey, MotionEvent.ACTION_MOVE, 5, 5);
		host.touch(jersey, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(host.runUntil(() -> fragment("frmCardsPlayer") != null && fragment("frmCardsPlayer").getView() != null, 20000));
		return ((CardsFragment) fragment("frmCardsPlayer")).getCardsView();
	}

	@Test
	public void thePlayersHeatmapCardShowsHisHeatmapAndFigures() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		swipeToSection(cards, 1);
		assertTrue(host.runUntil(() -> lineup(false) != null && AppHost.find(lineup(false).getView(), LineupPlayerView.class, null) != null, 10000));
		host.pass(3000);
		CardsView player = openPlayer(AppHost.find(lineup(false).getView(), LineupPlayerView.class, null));
		assertTrue(host.runUntil(() -> AppHost.find(player, HeadlineNextView.class, "Heatmap") != null, 10000));
		host.tap(AppHost.find(player, HeadlineNextView.class, "Heatmap"));
		host.pass(1000);
		View heatmap = player.findViewById(R.id.heatmap);
		TextView contacts = (TextView) player.findViewById(R.id.ballkontakte_value);
		assertTrue(host.runUntil(() -> host.drawsOn(heatmap, null) && contacts.getText().toString().matches("[1-9][0-9]*"), 10000));
		host.screenshot("heatmap");
	}

	@Test
	public void aMatchWithoutLineupDataShowsTheLineupsNoDataState() throws Exception {
		showsNoLineupWithout("af.spiegel.de/staticgen/fussballticker/json/BL/201314/12/5001-stat.json");
	}

	@Test
	public void aMatchWhoseSquadCannotBeLoadedShowsTheLineupsNoDataState() throws Exception {
		showsNoLineupWithout("af.spiegel.de/staticgen/fussballticker/json/BL/201314/kader.json");
	}

	/** Opens the match's lineup while the backend lacks the file, and sees its no-data state. */
	private void showsNoLineupWithout(String file) throws Exception {
		BackendStandIn served = servedWith(file, null);
		try {
			CardsView cards = openMatchCards().getCardsView();
			swipeToSection(cards, 1);
			assertTrue(host.runUntil(() -> lineup(false) != null && lineup(false).getView().findViewById(R.id.lineup_no_data).isShown(), 10000));
			assertTrue(host.drawsOn(lineup(false).getView().findViewById(R.id.lineup_no_data), null));
		} finally {
			served.stop();
		}
	}

	/** The lineup card, or the lineup of the free comparison. */
	private LineupFragment lineup(boolean comparison) {
		for (android.app.Fragment fragment : host.controller.get().getFragmentManager().getFragments()) {
			if (fragment instanceof LineupFragment && ((LineupFragment) fragment).isComparison() == comparison && fragment.getView() != null) {
				return (LineupFragment) fragment;
			}
		}
		return null;
	}

	/** The jerseys on the pitch that are shown. */
	private static void jerseys(View root, java.util.List<LineupPlayerView> found) {
		if (root instanceof LineupPlayerView && root.isShown() && ((View) root.getParent()).getId() == R.id.lineup_layout) {
			found.add((LineupPlayerView) root);
		} else if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				jerseys(((android.view.ViewGroup) root).getChildAt(i), found);
			}
		}
	}

	@Test
	public void aJerseyDraggedOntoAnotherOpensTheComparisonOfTheTwoPlayers() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		swipeToSection(cards, 3);
		java.util.List<LineupPlayerView> players = new java.util.ArrayList<LineupPlayerView>();
		assertTrue(host.runUntil(() -> {
			players.clear();
			if (lineup(true) != null) {
				jerseys(lineup(true).getView(), players);
			}
			return players.size() == 22;
		}, 10000));
		host.pass(3000);
		LineupPlayerView home = players.get(5), guest = players.get(16);
		assertTrue(home.isHome() && !guest.isHome());
		int[] from = new int[2], to = new int[2];
		home.getLocationOnScreen(from);
		guest.getLocationOnScreen(to);
		host.touch(home, MotionEvent.ACTION_DOWN, from[0] + 5, from[1] + 5);
		for (int step = 1; step <= 10; step++) {
			host.touch(home, MotionEvent.ACTION_MOVE, from[0] + 5 + (to[0] - from[0]) * step / 10f, from[1] + 5 + (to[1] - from[1]) * step / 10f);
			host.frame();
		}
		host.touch(home, MotionEvent.ACTION_UP, to[0] + 5, to[1] + 5);
		assertTrue(host.runUntil(() -> host.controller.get().getFragmentManager().findFragmentById(R.id.layCardsController) instanceof ComparisonFragment, 10000));
		View comparison = host.controller.get().getFragmentManager().findFragmentById(R.id.layCardsController).getView();
		assertTrue(host.runUntil(() -> AppHost.shows(comparison, " vs. ") && AppHost.shows(comparison, "2:1"), 10000));
		host.screenshot("comparison");
	}

	@Test
	public void theComparisonCardsPageThroughThePlayersByPosition() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		swipeToSection(cards, 4);
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Adler vs. Adler2"), 10000));
		assertTrue(host.runUntil(() -> AppHost.find(cards, HeadlineNextView.class, "Berg vs. Berg2") != null, 10000));
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Berg vs. Berg2"));
		host.pass(1000);
		assertEquals(1, cards.getCurrSubsection());
		assertTrue(AppHost.shows(cards, "Eck vs. Eck2"));
	}
}
