package com.evrovia.spon_onetouch.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrovia.spon_onetouch.AppHost;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The data layer against the backend stand-in and its sample data. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	private AppHost host;
	/**
	 * The same instance serves every test, so whatever it keeps outlives a single test.
	 */
	private final DatabaseManager db = DatabaseManager.INSTANCE;

	@Before
	public void setUp() throws Exception {
		// A new host is started for every test and stopped in tearDown.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		// unreachableServerRaisesAnError has already stopped the host when this runs, so stop must
		// bear a second call.
		host.stop();
	}

	@Test
	public void indexGivesTheContinentsWithTheirMatchesAndTable() throws Exception {
		Map<String, Continent> continents = db.mapIndexJson();

		Continent bundesliga = continents.get("BUNDESLIGA");
		assertEquals("BL", bundesliga.getCompetitionId());
		assertTrue(bundesliga.getPriority());
		assertEquals(3, bundesliga.getMatches().size());
		assertEquals("5001", bundesliga.getMatches().get(0).getId());
		assertEquals("FC Nordstadt", bundesliga.getRanking().getRankingTeams().get(0).getName());
		assertEquals(5, bundesliga.getHomeballArticles().size());
		assertEquals("7-5-3", db.getLayout());
		assertEquals("BUNDESLIGA-CHAMPLEAGUE-ZWEITELIGA", db.getContinents());

		Competition competition = db.getCompetition("BL");
		assertEquals("2013/14", competition.getCurrSeason());
		assertEquals(12, competition.getCurrMatchdayNr());
		// Matchdays are kept from index 0, so matchday 12 is get(11).
		Matchday matchday = competition.getSeasons().get("2013/14").getMatchdays().get(11);
		// The index fills the current matchday of the current season, so the continent's matches
		// and table equal the ones stored there.
		assertEquals(bundesliga.getMatches(), matchday.getMatches());
		assertEquals(bundesliga.getRanking(), matchday.getRankings().get("TABELLE"));
	}

	@Test
	public void matchdayGivesItsMatchesAndTheLiveTable() throws Exception {
		Competition competition = db.getCompetition("CL");
		db.mapSpieltage(competition, "2013/14");

		List<Match> matches = db.mapSpieltagJson(competition, "2013/14", 5);

		assertEquals(4, matches.size());
		assertEquals("2:0", matches.get(1).getFinalScore());
		assertEquals("A", matches.get(1).getGroup());
		// Matchday 5 sits at index 4.
		Matchday matchday = competition.getSeasons().get("2013/14").getMatchdays().get(4);
		assertEquals(8, matchday.getRankings().get("LIVETABELLE").getRankingTeams().size());
	}

	@Test
	public void tablesComeByType() throws Exception {
		Competition competition = db.getCompetition("ZL");
		db.mapSpieltage(competition, "2013/14");

		db.mapRankings(competition, "2013/14", 12);

		Map<String, ?> rankings = competition.getSeasons().get("2013/14").getMatchdays().get(11).getRankings();
		assertTrue(rankings.keySet().containsAll(Arrays.asList("TABELLE", "HEIMTABELLE", "AUSWAERTSTABELLE")));
		assertEquals("SpVgg Kiesbach", competition.getSeasons().get("2013/14").getMatchdays().get(11).getRankings()
				.get("AUSWAERTSTABELLE").getRankingTeams().get(0).getName());
	}

	@Test
	public void articleAndGalleryAreRead() throws Exception {
		Article article = db.mapArticle(1001);
		assertEquals("Nordstadt gewinnt das Spitzenspiel", article.getHeadline());
		assertEquals("Die Bilder des Spieltags", article.getGallery().getHeadline());

		Gallery gallery = db.mapGallery(2001);
		assertEquals(3, gallery.getGalleryImages().size());
		assertEquals("Bild 2", gallery.getGalleryImages().get(1).getDescription());
	}

	@Test
	public void pushProfileIsStoredAndRetrieved() throws Exception {
		UpdatePushProfileResult result = db.updateSubscriptions("device-1", "device-1",
				Arrays.asList("sp_fussballapp_topmeldung", "sp_fussballapp_team_101"), Boolean.TRUE);

		// The error code is the string "0" when the profile was stored, and the topics must come
		// back in the order they were given.
		assertEquals("0", result.getErrorCode());
		assertEquals(Arrays.asList("sp_fussballapp_topmeldung", "sp_fussballapp_team_101"), db.getActiveSubscriptions("device-1"));
	}

	@Test
	public void unreachableServerRaisesAnError() {
		// Stopping the host first makes the request fail, and it must raise an IOException rather
		// than return.
		host.stop();
		try {
			db.mapArticle(1002);
			fail();
		} catch (IOException expected) {
		}
	}
}
