package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.fragments.ComparisonFragment;
import com.evrovia.spon_onetouch.fragments.FullScreenImageFragment;
import com.evrovia.spon_onetouch.fragments.LineupFragment;
import com.evrovia.spon_onetouch.fragments.TickerFragment;
import com.evrovia.spon_onetouch.gui.CardsView;
import com.evrovia.spon_onetouch.gui.HeadlineNextView;
import com.evrovia.spon_onetouch.gui.LineupPlayerView;
import com.evrovia.spon_onetouch.gui.TimelineView;
import com.evrovia.spon_onetouch.gui.TopListBarView;

import de.spiegel.android.app.sponfussball.R;

import java.util.Map;

import org.junit.Test;

/** The jobs of level 3, the cards, driven as a user would from the ball. */
public class CardsTest extends AppTest {

	/**
	 * Opens the Bundesliga's honeycomb from its face and moves to the hexagon, through the article
	 * hexagon when the face opened another one.
	 */
	private void openBundesliga(String hexagon) throws Exception {
		startBall();
		tapFace("BUNDESLIGA");
		Map<String, Integer> toArticle = Map.of("NEWS", R.id.btnSideBottomRight, "GALLERY", R.id.btnSideBottomLeft,
				"RANKINGS", R.id.btnSideTopRight, "MATCHES", R.id.btnSideTopCenter, "STATISTICS", R.id.btnSideTopLeft);
		Map<String, Integer> fromArticle = Map.of("RANKINGS", R.id.btnSideBottomLeft, "MATCHES", R.id.btnSideBottomCenter,
				"STATISTICS", R.id.btnSideBottomRight);
		if (!hexagon.equals(current())) {
			if (!"ARTICLE".equals(current())) {
				sideButton(toArticle.get(current()), "ARTICLE");
			}
			sideButton(fromArticle.get(hexagon), hexagon);
		}
	}

	/** Opens the cards of the first match of the current matchday from the matches hexagon. */
	private CardsFragment openMatchCards() throws Exception {
		openBundesliga("MATCHES");
		ListView list = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstInitMatches);
		assertTrue(host.runUntil(() -> list.getChildCount() > 0, 10000));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(host.runUntil(() -> fragment("frmCardsMatch") != null && fragment("frmCardsMatch").getView() != null, 20000));
		host.runUntil(() -> false, 2000);
		return (CardsFragment) fragment("frmCardsMatch");
	}

	@Test
	public void aTappedMatchOpensItsCardsWhoseTeaserTopButtonAndSectionsMove() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "2:1") && AppHost.shows(cards, "FC Nordstadt"), 10000));
		host.screenshot("match-cards");
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
		host.pass(1000);
		assertEquals(1, cards.getCurrSubsection());
		AppHost.find(cards, ImageButton.class, null).performClick();
		host.pass(1000);
		assertEquals(0, cards.getCurrSubsection());
		host.swipeLeft(cards);
		assertTrue(host.runUntil(() -> cards.getCurrSection() == 1, 5000));
		host.swipeLeft(cards);
		assertTrue(host.runUntil(() -> cards.getCurrSection() == 2, 5000));
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Ballbesitz und Zweikämpfe"), 5000));
	}

	@Test
	public void aCardWhoseDataCannotBeLoadedSaysSo() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		host.swipeLeft(cards);
		assertTrue(host.runUntil(() -> cards.getCurrSection() == 1, 5000));
		host.swipeLeft(cards);
		assertTrue(host.runUntil(() -> cards.getCurrSection() == 2, 5000));
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Torschüsse") && AppHost.shows(cards, "keine Daten"), 10000));
	}

	/** Opens the cards of the first team of the table from the rankings hexagon. */
	private CardsView openTeamCards() throws Exception {
		openBundesliga("RANKINGS");
		ListView table = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstInitRanking);
		assertTrue(host.runUntil(() -> table.getChildCount() > 0, 10000));
		table.performItemClick(table.getChildAt(0), 0, table.getItemIdAtPosition(0));
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != null && fragment("frmCardsTeam").getView() != null, 20000));
		CardsView cards = ((CardsFragment) fragment("frmCardsTeam")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "FC Nordstadt"), 10000));
		return cards;
	}

	@Test
	public void aTappedTeamOpensItsCardsAndItsPictureFullScreen() throws Exception {
		CardsView cards = openTeamCards();
		host.screenshot("team-cards");
		View picture = cards.findViewById(R.id.team_img);
		assertTrue(host.runUntil(() -> ((ImageView) picture).getDrawable() != null, 10000));
		picture.performClick();
		assertTrue(host.runUntil(() -> host.controller.get().getFragmentManager().findFragmentById(R.id.layCardsController) instanceof FullScreenImageFragment, 10000));
	}

	@Test
	public void aPlayerOfTheSquadOpensHisCards() throws Exception {
		CardsView match = openMatchCards().getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(match, "FC Nordstadt"), 10000));
		match.findViewById(R.id.home_team_txt).performClick();
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != null && fragment("frmCardsTeam").getView() != null, 20000));
		CardsView cards = ((CardsFragment) fragment("frmCardsTeam")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.find(cards, GridView.class, null) != null && AppHost.find(cards, GridView.class, null).getChildCount() > 1, 10000));
		GridView squad = AppHost.find(cards, GridView.class, null);
		squad.performItemClick(squad.getChildAt(1), 1, squad.getItemIdAtPosition(1));
		assertTrue(host.runUntil(() -> fragment("frmCardsPlayer") != null && fragment("frmCardsPlayer").getView() != null, 20000));
		CardsView player = ((CardsFragment) fragment("frmCardsPlayer")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(player, "Spielerprofil") && AppHost.shows(player, "Berg"), 10000));
	}

	@Test
	public void aTopListOfTheStatisticsHexagonOpensItsCards() throws Exception {
		openBundesliga("STATISTICS");
		View row = AppHost.find(honeycombs().getCurrentHexagon(), TextView.class, "Top-Spieler");
		((View) row.getParent()).performClick();
		assertTrue(host.runUntil(() -> fragment("frmCardsTopTen") != null && fragment("frmCardsTopTen").getView() != null, 20000));
		CardsView cards = ((CardsFragment) fragment("frmCardsTopTen")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Die besten Torschützen") && AppHost.find(cards, TopListBarView.class, null) != null, 10000));
		host.screenshot("top-list");
	}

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
	public void theTickerListsTheMatchEventsAndItsTimelineScrollsThem() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
		host.pass(1000);
		assertTrue(host.runUntil(() -> card(TickerFragment.class) != null, 10000));
		View ticker = card(TickerFragment.class).getView();
		assertTrue(host.runUntil(() -> AppHost.shows(ticker, "Schluss.") && AppHost.shows(ticker, "Spielzug in Minute 87."), 10000));
		TimelineView timeline = AppHost.find(ticker, TimelineView.class, null);
		ListView list = AppHost.find(ticker, ListView.class, null);
		int[] location = new int[2];
		timeline.getLocationOnScreen(location);
		host.touch(timeline, MotionEvent.ACTION_DOWN, 5, location[1] + timeline.getHeight() - 2);
		host.touch(timeline, MotionEvent.ACTION_UP, 5, location[1] + timeline.getHeight() - 2);
		assertTrue(host.runUntil(() -> AppHost.shows(ticker, "Der Ball rollt.") && list.getFirstVisiblePosition() > 0, 3000));
	}

	@Test
	public void theLineupShowsThePlayersAndATappedJerseyOpensThePlayersMatchCard() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		host.swipeLeft(cards);
		assertTrue(host.runUntil(() -> cards.getCurrSection() == 1, 5000));
		assertTrue(host.runUntil(() -> lineup(false) != null && AppHost.find(lineup(false).getView(), LineupPlayerView.class, null) != null, 10000));
		host.pass(3000);
		LineupPlayerView jersey = AppHost.find(lineup(false).getView(), LineupPlayerView.class, null);
		host.touch(jersey, MotionEvent.ACTION_DOWN, 5, 5);
		host.touch(jersey, MotionEvent.ACTION_MOVE, 5, 5);
		host.touch(jersey, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(host.runUntil(() -> fragment("frmCardsPlayer") != null && fragment("frmCardsPlayer").getView() != null, 20000));
		CardsView player = ((CardsFragment) fragment("frmCardsPlayer")).getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(player, "Im Spiel") && AppHost.shows(player, "2:1"), 10000));
	}

	@Test
	public void aLinkInACardOpensTheLinkedCardsAndBackClosesThem() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "FC Nordstadt"), 10000));
		cards.findViewById(R.id.home_team_txt).performClick();
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != null && fragment("frmCardsTeam").getView() != null
				&& AppHost.shows(fragment("frmCardsTeam").getView(), "Verein und Stadion"), 20000));
		host.controller.get().onBackPressed();
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") == null, 10000));
		assertTrue(fragment("frmCardsMatch").getView().isShown());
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
		for (int section = 1; section <= 3; section++) {
			final int next = section;
			host.swipeLeft(cards);
			assertTrue(host.runUntil(() -> cards.getCurrSection() == next, 5000));
		}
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
		for (int section = 1; section <= 4; section++) {
			final int next = section;
			host.swipeLeft(cards);
			assertTrue(host.runUntil(() -> cards.getCurrSection() == next, 5000));
		}
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Adler vs. Adler2"), 10000));
		assertTrue(host.runUntil(() -> AppHost.find(cards, HeadlineNextView.class, "Berg vs. Berg2") != null, 10000));
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Berg vs. Berg2"));
		host.pass(1000);
		assertEquals(1, cards.getCurrSubsection());
		assertTrue(AppHost.shows(cards, "Eck vs. Eck2"));
	}
}
