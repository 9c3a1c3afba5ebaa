package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.fragments.FullScreenImageFragment;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.CardWebView;
import com.evrovia.spon_onetouch.gui.CardsView;
import com.evrovia.spon_onetouch.gui.CircleDiagramSmallView;
import com.evrovia.spon_onetouch.gui.ComparisonBarView;
import com.evrovia.spon_onetouch.gui.FormkurveView;
import com.evrovia.spon_onetouch.gui.HeadlineNextView;
import com.evrovia.spon_onetouch.gui.SectionContainer;
import com.evrovia.spon_onetouch.gui.SeasonTrendView;
import com.evrovia.spon_onetouch.gui.ShareButton;
import com.evrovia.spon_onetouch.gui.TopListBarView;
import com.evrovia.spon_onetouch.gui.VerticalTextView;

import de.spiegel.android.app.sponfussball.R;
import standin.BackendStandIn;

import org.junit.Test;

/** The jobs of level 3, the cards, driven as a user would from the ball. */
public class CardsTest extends AppTest {

	@Test
	public void aTappedMatchOpensItsCardsWhoseTeaserTopButtonAndSectionsMove() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		// Both the score and the home team must be shown before the cards are used.
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "2:1") && AppHost.shows(cards, "FC Nordstadt"), 10000));
		host.screenshot("match-cards");
		// The cards open scrolled to the top.
		assertEquals(0, AppHost.find(cards, ScrollView.class, null).getScrollY());
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Liveticker"));
		host.pass(1000);
		// Tapping the Liveticker headline moves to subsection 1; the ImageButton that find returns
		// moves back to 0.
		assertEquals(1, cards.getCurrSubsection());
		AppHost.find(cards, ImageButton.class, null).performClick();
		host.pass(1000);
		assertEquals(0, cards.getCurrSubsection());
		swipeToSection(cards, 2);
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "Ballbesitz und Zweikämpfe"), 5000));
		// the section's first card: its content right of the strips of the sections in front, its bars left of its label
		CardView statistics = cards.getContainerAtSubsection(2, 0);
		// Three parents up from the card is its SectionContainer; the cast fails if the layout
		// nesting changes.
		View strips = ((SectionContainer) statistics.getParent().getParent().getParent()).getLeftBorderLayout();
		// The width must be above zero, so collapsed strips cannot pass the check.
		assertTrue(strips.getWidth() > 0 && statistics.getContentView().getLeft() >= strips.getWidth());
		Rect label = AppHost.bounds(AppHost.find(statistics, VerticalTextView.class, null));
		assertTrue(AppHost.bounds(AppHost.find(statistics, ComparisonBarView.class, null)).right <= label.left);
		// the next card: its top button beside its share button
		CardView shots = cards.getContainerAtSubsection(2, 1);
		View share = AppHost.find(shots, ShareButton.class, null);
		View top = AppHost.find(shots, ImageButton.class, null);
		// The top button and the share button must not overlap anywhere.
		assertTrue(!Rect.intersects(AppHost.bounds(share), AppHost.bounds(top)));
	}

	@Test
	public void aCardWhoseDataCannotBeLoadedSaysSo() throws Exception {
		// Only this match's statistics path is given null content, so only those cards lack their
		// data.
		BackendStandIn served = servedWith("af.spiegel.de/statistik/31_d2.json__liga_1_saison_2013_14_spiel_5001", null);
		try {
			CardsView cards = openMatchCards().getCardsView();
			swipeToSection(cards, 2);
			// The failing card keeps its title and shows the no-data text.
			assertTrue(host.runUntil(() -> AppHost.shows(cards, "Torschüsse") && AppHost.shows(cards, "keine Daten"), 10000));
		} finally {
			served.stop();
		}
	}

	/** Opens the cards of the first team of the table from the rankings hexagon. */
	private CardsView openTeamCards() throws Exception {
		openBundesliga("RANKINGS");
		ListView table = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstInitRanking);
		// performItemClick needs a laid-out row, hence the wait for children.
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
		// The picture is clicked only once it has a drawable.
		assertTrue(host.runUntil(() -> ((ImageView) picture).getDrawable() != null, 10000));
		picture.performClick();
		// The full-screen picture takes the place of the cards in layCardsController.
		assertTrue(host.runUntil(() -> host.controller.get().getFragmentManager().findFragmentById(R.id.layCardsController) instanceof FullScreenImageFragment, 10000));
	}

	@Test
	public void theTeamsFormCurveDrawsItsTablePlaces() throws Exception {
		CardsView cards = openTeamCards();
		swipeToSection(cards, 1);
		assertTrue(host.runUntil(() -> AppHost.find(cards, FormkurveView.class, null) != null, 10000));
		FormkurveView curve = AppHost.find(cards, FormkurveView.class, null);
		assertTrue(host.runUntil(() -> host.drawsOn(curve, null), 10000));
		host.screenshot("form-curve");
	}

	@Test
	public void theTeamsSeasonTrendDrawsItsPointsOnceReached() throws Exception {
		CardsView cards = openTeamCards();
		swipeToSection(cards, 1);
		assertTrue(host.runUntil(() -> AppHost.find(cards, HeadlineNextView.class, "Saisonverlauf") != null, 10000));
		host.tap(AppHost.find(cards, HeadlineNextView.class, "Saisonverlauf"));
		host.pass(1000);
		assertEquals(1, cards.getCurrSubsection());
		View card = cards.getContainerAtSubsection(1, 1);
		assertTrue(host.runUntil(() -> AppHost.find(card, SeasonTrendView.class, null) != null
				&& host.drawsOn(AppHost.find(card, SeasonTrendView.class, null), null), 10000));
		host.screenshot("season-trend");
	}

	@Test
	public void theTeamsPassRateShowsTwoArcsAndItsWebCardGetsItsData() throws Exception {
		CardsView cards = openTeamCards();
		swipeToSection(cards, 2);
		assertTrue(host.runUntil(() -> AppHost.find(cards.getContainerAtSubsection(2, 0), CircleDiagramSmallView.class, null) != null, 10000));
		CircleDiagramSmallView circle = AppHost.find(cards.getContainerAtSubsection(2, 0), CircleDiagramSmallView.class, null);
		// the row through the circle's middle crosses both arcs at a quarter and three quarters
		int middle = circle.getHeight() - (int) circle.getResources().getDimension(R.dimen.circle_diagram_small_radius);
		assertTrue(host.runUntil(() -> {
			Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
			circle.draw(new Canvas(drawn));
			boolean value = false, average = false;
			for (int x = 0; x < drawn.getWidth(); x++) {
				// Colours are compared exactly, as opaque ARGB; a change to either arc's colour
				// breaks the check.
				value |= drawn.getPixel(x, middle) == 0xff57779b;
				average |= drawn.getPixel(x, middle) == 0xff676767;
			}
			return value && average;
		}, 5000));
		// The second card of section 2 is a web card.
		CardWebView web = (CardWebView) cards.getContainerAtSubsection(2, 1).getContentView();
		assertEquals("file:///android_asset/html_templates/32_results.html", shadowOf(web).getLastLoadedUrl());
		// the host's WebView loads no page: its end is told to the card's client as a device's would
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// The data arrives as a javascript: URL loaded after the page end, carrying the opponent's
		// name.
		assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:injectData('32_results', '")
				&& shadowOf(web).getLastLoadedUrl().contains("SV Südhafen"), 10000));
		// a tapped link of the page: the opponent's cards
		android.app.Fragment team = fragment("frmCardsTeam");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/html_templates/team/102");
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != team && fragment("frmCardsTeam").getView() != null
				&& AppHost.shows(fragment("frmCardsTeam").getView(), "SV Südhafen"), 20000));
	}

	@Test
	public void aPlayerOfTheSquadOpensHisCards() throws Exception {
		CardsView match = openMatchCards().getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(match, "FC Nordstadt"), 10000));
		match.findViewById(R.id.home_team_txt).performClick();
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != null && fragment("frmCardsTeam").getView() != null, 20000));
		CardsView cards = ((CardsFragment) fragment("frmCardsTeam")).getCardsView();
		// More than one child is needed because the second player, at index 1, is tapped.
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
		TopListBarView bar = AppHost.find(cards, TopListBarView.class, null);
		int text = (int) bar.getResources().getDimension(R.dimen.statistics_name_text_size);
		// The area starts 1.5 name text sizes down, so drawing above it does not count: a text
		// size of 20 starts it at y = 30.
		assertTrue(host.runUntil(() -> host.drawsOn(bar, new android.graphics.Rect(0, 3 * text / 2, bar.getWidth(), bar.getHeight())), 5000));
		host.runUntil(() -> false, 1000);
		host.screenshot("top-list");
	}

	@Test
	public void aLinkInACardOpensTheLinkedCardsAndBackClosesThem() throws Exception {
		CardsView cards = openMatchCards().getCardsView();
		assertTrue(host.runUntil(() -> AppHost.shows(cards, "FC Nordstadt"), 10000));
		cards.findViewById(R.id.home_team_txt).performClick();
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") != null && fragment("frmCardsTeam").getView() != null
				&& AppHost.shows(fragment("frmCardsTeam").getView(), "Verein und Stadion"), 20000));
		host.controller.get().onBackPressed();
		// Back removes the team cards, and the match cards under them are shown again.
		assertTrue(host.runUntil(() -> fragment("frmCardsTeam") == null, 10000));
		assertTrue(fragment("frmCardsMatch").getView().isShown());
	}

}
