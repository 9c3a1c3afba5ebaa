package com.evrovia.spon_onetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;


import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.StatisticsFragment;

import de.spiegel.android.app.sponfussball.R;
import standin.BackendStandIn;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;

/** The jobs of level 2 and 2B, driven as a user would from the ball. */
public class HexagonsTest extends AppTest {

	@Test
	public void aTappedFaceOpensTheHoneycombWhoseButtonsMoveAndTheBallButtonReturns() throws Exception {
		openHoneycomb();
		assertEquals("ARTICLE", current());
		assertTrue(host.ball().isHidden());
		host.screenshot("honeycomb");
		sideButton(R.id.btnSideBottomCenter, "MATCHES");
		sideButton(R.id.btnSideTopLeft, "RANKINGS");
		navigation(R.id.imgBall);
		host.pass(SCROLL);
		assertTrue(host.runUntil(() -> honeycombs() == null, 20000));
		assertTrue(!host.ball().isHidden());
	}

	@Test
	public void theArticleHexagonZoomsToTheFullArticle() throws Exception {
		openHoneycomb();
		TextView headline = (TextView) honeycombs().getCurrentHexagon().findViewById(R.id.txtHeadline);
		assertTrue(host.runUntil(() -> headline.getText().toString().contains("Spitzenspiel"), 10000));
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailArticle") != null && fragment("frmDetailArticle").getView() != null, 10000));
		host.runUntil(() -> false, 1500);
		host.screenshot("article");
		TextView text = (TextView) fragment("frmDetailArticle").getView().findViewById(R.id.txtArticle);
		assertTrue(text.getText().toString().contains("Spitzenspiel"));
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailArticle") == null, 10000));
	}

	@Test
	public void aTappedTopicArticleLoadsIntoTheArticleHexagon() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideTopLeft, "NEWS");
		ListView list = (ListView) honeycombs().getCurrentHexagon().findViewById(R.id.lstTopicArticles);
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		host.pass(SCROLL);
		assertTrue(host.runUntil(() -> "ARTICLE".equals(current()), 10000));
		TextView headline = (TextView) honeycombs().getCurrentHexagon().findViewById(R.id.txtHeadline);
		assertTrue(host.runUntil(() -> headline.getText().toString().contains("Talburg"), 10000));
	}

	@Test
	public void theMatchesHexagonSwipesBetweenMatchdaysAndZoomsToItsDetailWithThePicker() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideBottomCenter, "MATCHES");
		View matches = honeycombs().getCurrentHexagon();
		ViewPager pager = (ViewPager) matches.findViewById(R.id.pagMatchdays);
		TextView name = (TextView) matches.findViewById(R.id.txtMatchdayname);
		assertEquals("12. Spieltag", name.getText().toString());
		host.swipeLeft(pager);
		assertTrue(host.runUntil(() -> name.getText().toString().equals("13. Spieltag"), 10000));
		tapWhereShown(matches.findViewById(R.id.imgPagerPrev));
		assertTrue(host.runUntil(() -> name.getText().toString().equals("12. Spieltag"), 10000));
		tapWhereShown(matches.findViewById(R.id.imgPagerNext));
		assertTrue(host.runUntil(() -> name.getText().toString().equals("13. Spieltag"), 10000));
		host.screenshot("matches");
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailMatches") != null && fragment("frmDetailMatches").getView() != null, 10000));
		View detail = fragment("frmDetailMatches").getView();
		pickMatchday(detail, 11);
		assertEquals(10, ((ViewPager) detail.findViewById(R.id.pagMatchdays)).getCurrentItem());
		assertEquals("11.", ((TextView) detail.findViewById(R.id.txtMatchday)).getText().toString());
	}

	/** Taps the view's parent in the view's middle: the view gets the tap only where it lies on top. */
	private void tapWhereShown(View view) {
		View parent = (View) view.getParent();
		float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
		host.touch(parent, MotionEvent.ACTION_DOWN, x, y);
		host.touch(parent, MotionEvent.ACTION_UP, x, y);
	}

	/** The games played by the first team of the shown table. */
	private static String games(View detail) {
		TextView games = (TextView) detail.findViewById(R.id.txtMatches);
		return games == null ? "" : games.getText().toString();
	}

	/** Opens the matchday picker of a detail screen, which lists each matchday once with the shown one in the middle, and taps the matchday's entry. */
	private void pickMatchday(View detail, int number) throws Exception {
		String shown = ((TextView) detail.findViewById(R.id.txtMatchday)).getText().toString();
		host.tap(detail.findViewById(R.id.txtMatchday));
		assertTrue(host.runUntil(() -> detail.findViewById(R.id.pickerMatchday).getVisibility() == View.VISIBLE, 5000));
		ViewGroup entries = (ViewGroup) detail.findViewById(R.id.layMatchdayEntries);
		View picker = detail.findViewById(R.id.scrMatchdayPicker);
		assertTrue(host.runUntil(() -> {
			java.util.Set<Integer> listed = new java.util.HashSet<Integer>();
			int middle = picker.getScrollX() + picker.getWidth() / 2;
			String centred = null;
			for (int i = 0; i < entries.getChildCount(); i++) {
				View entry = entries.getChildAt(i);
				if (entry.getTag() instanceof MatchdayInfo) {
					int listedNumber = ((MatchdayInfo) entry.getTag()).getMatchday().getNumber();
					assertTrue(listed.add(listedNumber));
					if (entry.getLeft() <= middle && middle < entry.getRight()) {
						centred = listedNumber + ".";
					}
				}
			}
			return shown.equals(centred);
		}, 5000));
		for (int i = 0; i < entries.getChildCount(); i++) {
			Object info = entries.getChildAt(i).getTag();
			if (info instanceof MatchdayInfo && ((MatchdayInfo) info).getMatchday().getNumber() == number) {
				host.tap(entries.getChildAt(i));
			}
		}
		assertTrue(host.runUntil(() -> detail.findViewById(R.id.pickerMatchday).getVisibility() == View.GONE, 5000));
	}

	@Test
	public void theRankingsHexagonShowsTheTablesByTypeAndZoomsToTheirDetailWithThePicker() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideBottomLeft, "RANKINGS");
		View rankings = honeycombs().getCurrentHexagon();
		ViewPager pager = (ViewPager) rankings.findViewById(R.id.pagRankings);
		assertTrue(host.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10000));
		host.swipeLeft(pager);
		assertTrue(host.runUntil(() -> pager.getCurrentItem() == 1, 10000));
		ListView table = (ListView) pager.findViewWithTag("lstRanking");
		assertTrue(host.runUntil(() -> table.getChildCount() > 0, 10000));
		assertEquals("NOR", ((TextView) table.findViewById(R.id.txtTeamname)).getText().toString());
		// each place keeps its own colour
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i).getBackground() instanceof LayerDrawable) {
				colours.add(((ColorDrawable) ((LayerDrawable) table.getChildAt(i).getBackground()).findDrawableByLayerId(R.id.itemRankingColor)).getColor());
			}
		}
		assertTrue(colours.toString(), colours.size() > 1);
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailRankings") != null && fragment("frmDetailRankings").getView() != null, 10000));
		View detail = fragment("frmDetailRankings").getView();
		assertTrue(host.runUntil(() -> games(detail).equals("11"), 10000));
		pickMatchday(detail, 11);
		assertTrue(host.runUntil(() -> games(detail).equals("10"), 10000));
		assertEquals("11.", ((TextView) detail.findViewById(R.id.txtMatchday)).getText().toString());
		pickMatchday(detail, 12);
		assertTrue(host.runUntil(() -> games(detail).equals("11"), 10000));
		host.screenshot("tables-detail");
	}

	@Test
	public void theGalleryHexagonShowsItsPicturesAndZoomsToTheFullScreenGallery() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideTopRight, "GALLERY");
		TextView description = (TextView) honeycombs().getCurrentHexagon().findViewById(R.id.txtDescription);
		assertTrue(host.runUntil(() -> description.getText().toString().contains("Bild 1"), 10000));
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailGallery") != null && fragment("frmDetailGallery").getView() != null, 10000));
		host.runUntil(() -> false, 1000);
		host.screenshot("gallery");
	}

	@Test
	public void aThumbnailOfTheArticleGalleryOpensTheFullScreenGallery() throws Exception {
		openHoneycomb();
		ViewPager thumbnails = (ViewPager) honeycombs().getCurrentHexagon().findViewById(R.id.pagGallery);
		assertTrue(host.runUntil(() -> thumbnails.getVisibility() == View.VISIBLE && thumbnails.getChildCount() > 0, 10000));
		thumbnails.getChildAt(0).performClick();
		assertTrue(host.runUntil(() -> fragment("frmDetailGallery") != null && fragment("frmDetailGallery").getView() != null, 10000));
	}

	@Test
	public void aHexagonWhoseLoadFailsShowsItsErrorPanelAndReloadsFromIt() throws Exception {
		startBall();
		host.backend.stop();
		tapMiddle();
		sideButton(R.id.btnSideTopLeft, "NEWS");
		View news = honeycombs().getCurrentHexagon();
		View error = news.findViewById(R.id.lay_error);
		assertTrue(host.runUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
		BackendStandIn backend = new BackendStandIn(new File("stubs/backend"), 0);
		backend.start();
		try {
			news.findViewById(R.id.btn_reload).performClick();
			ListView list = (ListView) news.findViewById(R.id.lstTopicArticles);
			assertTrue(host.runUntil(() -> error.getVisibility() != View.VISIBLE && list.getChildCount() > 0, 10000));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void aDatabaseRowOfTheStatisticsOverlayJumpsToItsHexagonAndZoomsItFromADetail() throws Exception {
		openHoneycomb();
		sideButton(R.id.btnSideBottomLeft, "RANKINGS");
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailRankings") != null && fragment("frmDetailRankings").getView() != null, 10000));
		navigation(R.id.imgStatistics);
		View overlay = fragment(StatisticsFragment.TAG).getView();
		assertTrue(host.runUntil(() -> AppHost.shows(overlay, "Datenbank Spiele"), 10000));
		host.tap((View) AppHost.find(overlay, TextView.class, "Datenbank Spiele").getParent());
		host.pass(SCROLL);
		assertTrue(host.runUntil(() -> "MATCHES".equals(current()) && fragment("frmDetailMatches") != null
				&& fragment("frmDetailMatches").getView() != null && fragment(StatisticsFragment.TAG).isHidden(), 10000));
	}

	@Test
	public void theCupsFaceOpensItsHoneycombWithTheCupCalendar() throws Exception {
		startBall();
		tapFace("DFBPOKAL");
		sideButton(R.id.btnSideBottomCenter, "CALENDAR");
		View calendar = honeycombs().getCurrentHexagon();
		assertTrue(host.runUntil(() -> AppHost.shows(calendar, "Finale in Berlin"), 5000));
	}

	@Test
	public void aSubcompetitionHexagonShowsItsTableAndMatchesAndZoomsToItsDetail() throws Exception {
		startBall();
		tapFace("ANDERE_INTERNATIONALE_LIGEN");
		sideButton(R.id.btnSideBottomCenter, "TUR");
		View subcompetition = honeycombs().getCurrentHexagon();
		assertTrue(host.runUntil(() -> AppHost.shows(subcompetition, "BOS") && AppHost.shows(subcompetition, "2:2"), 10000));
		ListView table = (ListView) subcompetition.findViewById(R.id.pagSubcompetition).findViewById(R.id.lstRanking);
		assertTrue(host.runUntil(() -> AppHost.shows(table, "KAR"), 10000));
		navigation(R.id.imgZoom);
		assertTrue(host.runUntil(() -> fragment("frmDetailSubcompetition") != null && fragment("frmDetailSubcompetition").getView() != null
				&& AppHost.shows(fragment("frmDetailSubcompetition").getView(), "BOS"), 10000));
	}

	@Test
	public void theNewsArchiveFromTheNavigationOpensAnArticle() throws Exception {
		startBall();
		navigation(R.id.imgGeneralArticles);
		assertTrue(host.runUntil(() -> fragment("frmGeneralArticlesList") != null && fragment("frmGeneralArticlesList").getView() != null, 10000));
		ListView list = (ListView) fragment("frmGeneralArticlesList").getView().findViewById(android.R.id.list);
		assertTrue(host.runUntil(() -> list.getChildCount() > 2, 10000));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertTrue(host.runUntil(() -> fragment("frmGeneralArticle") != null && fragment("frmGeneralArticle").getView() != null, 10000));
		TextView article = (TextView) fragment("frmGeneralArticle").getView().findViewById(R.id.txtArticle);
		assertTrue(host.runUntil(() -> article.getText().toString().contains("Zweiter Absatz"), 10000));
	}

	@Test
	public void theGroupsAndGroupsMatchesHexagonsShowTheGroupsAndZoomToTheirDetail() throws Exception {
		String day = "af.spiegel.de/staticgen/fussballticker/json/CL/201314/5/spieltag.json";
		BackendStandIn served = servedWith(day, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend", day)));
		try {
			startBall();
			tapFace("CHAMPLEAGUE");
			assertEquals("CHAMPLEAGUE", honeycombs().getArguments().getString("com.evrovia.spon_onetouch.CONTINENT"));
			assertEquals("MATCHES", current());
			// the cup's matchdays: the play-offs' two and the group stage's six, at the current one
			ViewPager matchdays = (ViewPager) honeycombs().getCurrentHexagon().findViewById(R.id.pagMatchdays);
			assertTrue(host.runUntil(() -> matchdays.getAdapter() != null && matchdays.getAdapter().getCount() == 8 && matchdays.getCurrentItem() == 6, 10000));
			matchdays.setCurrentItem(1);
			TextView name = (TextView) honeycombs().getCurrentHexagon().findViewById(R.id.txtMatchdayname);
			assertTrue(host.runUntil(() -> name.getText().toString().equals("Play-off, Rückspiel"), 10000));
			host.screenshot("cup-matches");
			navigation(R.id.imgZoom);
			assertTrue(host.runUntil(() -> fragment("frmDetailMatches") != null && fragment("frmDetailMatches").getView() != null, 10000));
			ViewPager detail = (ViewPager) fragment("frmDetailMatches").getView().findViewById(R.id.pagMatchdays);
			assertTrue(host.runUntil(() -> detail.getAdapter() != null && detail.getAdapter().getCount() == 8, 10000));
			navigation(R.id.imgZoom);
			assertTrue(host.runUntil(() -> fragment("frmDetailMatches") == null, 10000));
			sideButton(R.id.btnSideTopLeft, "GROUPS");
			View groups = honeycombs().getCurrentHexagon();
			assertTrue(host.runUntil(() -> AppHost.shows(groups, "RCO"), 10000));
			navigation(R.id.imgZoom);
			assertTrue(host.runUntil(() -> fragment("frmDetailGroups") != null && fragment("frmDetailGroups").getView() != null, 10000));
			navigation(R.id.imgZoom);
			assertTrue(host.runUntil(() -> fragment("frmDetailGroups") == null, 10000));
			sideButton(R.id.btnSideBottomRight, "MATCHES");
			sideButton(R.id.btnSideTopRight, "GROUPSMATCHES");
			View groupsMatches = honeycombs().getCurrentHexagon();
			assertTrue(host.runUntil(() -> AppHost.shows(groupsMatches, "1:1"), 10000));
			// the matches of every matchday, the last one's too
			ListAdapter listed = AppHost.find(groupsMatches, StickyListHeadersListView.class, null).getWrappedAdapter();
			assertTrue(IntStream.range(0, listed.getCount() - 1)
					.anyMatch(i -> listed.isEnabled(i) && listed.getItem(i) instanceof Match && ((Match) listed.getItem(i)).getMatchday().equals("6")));
			host.screenshot("groups-matches");
			// a live update of the matchday, as the live mode loads and shows it: its new score and table
			java.nio.file.Path copy = folder.getRoot().toPath().resolve(day);
			java.nio.file.Files.write(copy, new String(java.nio.file.Files.readAllBytes(copy), "ISO-8859-1")
					.replace("\"1:1\"", "\"5:4\"").replace("\"PUNKTE\":\"26\"", "\"PUNKTE\":\"33\"").getBytes("ISO-8859-1"));
			DatabaseManager.INSTANCE.mapSpieltagJson(DatabaseManager.INSTANCE.getCompetition("CL"), "2013/14", 5);
			honeycombs().updateLiveContents();
			assertTrue(host.runUntil(() -> AppHost.shows(groupsMatches, "5:4") && AppHost.shows(groupsMatches, "33"), 10000));
			assertTrue(IntStream.range(0, listed.getCount() - 1)
					.anyMatch(i -> listed.isEnabled(i) && listed.getItem(i) instanceof Match && ((Match) listed.getItem(i)).getMatchday().equals("6")));
		} finally {
			served.stop();
		}
	}

	@Test
	public void aLinkInTheArticleOpensTheLinkedArticle() throws Exception {
		openHoneycomb();
		TextView text = (TextView) honeycombs().getCurrentHexagon().findViewById(R.id.txtArticlePreAd);
		assertTrue(host.runUntil(() -> text.getText() instanceof Spanned
				&& ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class).length == 2, 10000));
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] links = spanned.getSpans(0, text.length(), ClickableSpan.class);
		java.util.Arrays.sort(links, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
		links[0].onClick(text);
		assertTrue(host.runUntil(() -> fragment("frmGeneralArticles") != null && fragment("frmGeneralArticles").getView() != null
				&& AppHost.shows(fragment("frmGeneralArticles").getView(), "Bergheim dreht die Partie"), 10000));
		host.screenshot("linked-article");
	}
}
