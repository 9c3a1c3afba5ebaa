/*
 * Builds the addresses the app fetches as java.net.URL objects by filling format templates with a
 * root chosen by the server mode. The single enum instance holds the mode, the derived content and
 * service roots, a time-machine moment, an alternative-season flag and a dirty flag. The
 * constructor restores mode and time from the "settings" preferences, writes the time back and
 * derives the roots. Callers that change the mode or time must then call updateBaseURL, because
 * the getters read only the stored roots. Season-based getters swap in ALTERNATIVE_SEASON while
 * that flag is set.
 */
package com.evrovia.spon_onetouch.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.enums.ServerMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public enum URLManager
{
	/**
	 * The only instance, created when the enum class is first initialized, so the preference read
	 * in the constructor needs the application context to exist by then.
	 */
	INSTANCE;

	/**
	 * Roots picked by updateBaseURL: the first four are the content and service pairs for LIVE and
	 * TEST; the next three are content roots for the other modes, which all use the fourth as
	 * their service root.
	 */
	private static final String	URLBASE_AF							= "http://af.spiegel.de";
	private static final String	URLBASE_QS_AF						= "http://qs.af.spiegel.de";
	private static final String	URLBASE_SERVICE						= "http://service.spiegel.de";
	private static final String	URLBASE_QS_SERVICE					= "http://qs.service.spiegel.de";
	private static final String	URLBASE_OWN_SERVER					= "http://testserver.example/fussball/backup/testing";
	private static final String	URLBASE_OWN_SERVER_WM14				= "http://testserver.example/fussball/backup/testing-wm14";
	private static final String	URLBASE_OWN_TIME_MACHINE			= "http://timemachine.example:88";

	/**
	 * Fixed root used whatever the server mode is, by logos, legends, source, subscriptions,
	 * sharing and getJsonBaseUrl.
	 */
	private static final String	URLBASE_WWW							= "http://www.spiegel.de";
	private static final String	URLBASE_JSON						= URLBASE_WWW + "/static/sys/fussballticker/apps/jsons";
	private static final String	URLBASE_SHARING						= URLBASE_WWW + "/static/sys/fussballticker/apps/spon_fb.html";

	/**
	 * Replaces the caller's season in every season-based getter while isAlternativeSeason is true.
	 */
	public static final String	ALTERNATIVE_SEASON					= "2012/13";
	/**
	 * Templates filled by String.format, where the first %s is a root; the %d slots receive the
	 * int arguments of the getters that use them.
	 */
	private static final String	URL_TIME_INDEX						= "%s/time/index.json";
	private static final String	URL_NEWS_INDEX						= "%s/news/index.json";
	private static final String	URL_ARTICLE							= "%s/artikel/a-%d.json";
	private static final String	URL_GALLERY							= "%s/fotostrecke/fotostrecke-%d.json";
	private static final String	URL_GALLERY_PATH					= "%s/%s";
	private static final String	URL_TOPIC							= "%s/thema/t-%s.json";
	private static final String	URL_APPTOPS							= "%s/staticgen/fussballticker/json/apptops.json";
	private static final String	URL_INIT							= "%s/staticgen/fussballticker/json/%s/init.json";
	private static final String	URL_MATCHDAYS						= "%s/staticgen/fussballticker/json/%s/%s/spieltage.json";
	private static final String	URL_TEAMS							= "%s/staticgen/fussballticker/json/%s/%s/teams.json";
	private static final String	URL_KADER							= "%s/staticgen/fussballticker/json/%s/%s/kader.json";
	private static final String	URL_RANKINGS						= "%s/staticgen/fussballticker/json/%s/%s/%s/tabellen.json";
	private static final String	URL_MATCHES							= "%s/staticgen/fussballticker/json/%s/%s/%s/spieltag.json";
	private static final String	URL_MATCH							= "%s/staticgen/fussballticker/json/%s/%s/%s/%s.json";
	private static final String	URL_MATCH_STAT						= "%s/staticgen/fussballticker/json/%s/%s/%s/%s-stat.json";
	private static final String	URL_MATCH_STATS						= "%s/statistik/31_%s.json?liga=%s&saison=%s&spiel=%s";
	private static final String	URL_MATCH_COMPARISON_STATS			= "%s/statistik/34_%s.json?liga=%s&saison=%s&spiel=%s&spieler=%s&spieler2=%s";
	private static final String	URL_MATCH_INDIVIDUAL_COMPARISON		= "%s/statistik/%s.json?liga=%d&saison=%s&spiel=%s&spieler=%s&spieler2=%s";
	private static final String	URL_TEAM_STATS						= "%s/statistik/32_%s.json?liga=%s&saison=%s&team=%s";
	private static final String	URL_TOPTEN_STATS					= "%s/statistik/33_%s.json?liga=%s&saison=%s";
	private static final String	URL_PLAYER_STATS					= "%s/statistik/34_%s.json?liga=%s&saison=%s&spieler=%s";
	private static final String	URL_PLAYER_MATCH_STATS				= "%s/statistik/34_%s.json?liga=%s&saison=%s&spieler=%s&spiel=%s";
	private static final String	URL_IMAGE							= "%s/%s";
	private static final String	URL_LOGO							= "%s/static/sys/fussballticker/wappen/%s/%s_%d.png";
	private static final String	URL_LEGENDS							= "%s/static/sys/fussballticker/apps/legende.json";
	private static final String	URL_IMPRINT							= "%s/extra/impressum.json";
	private static final String	URL_SECURITY						= "%s/extra/datenschutz.json";
	private static final String	URL_CONTACT							= "%s/extra/kontakt.json";
	private static final String	URL_SOURCE							= "%s/static/sys/fussballticker/apps/source.json";
	private static final String	URL_SUBSCRIPTIONS					= "%s/static/apps/ios/subscriptions.xml";
	private static final String	URL_RETRIEVE_SUBSCRIPTIONS			= "%s/backoffice-rs/service/push/device/V2/retrieveSubscriptions";
	private static final String	URL_UPDATE_PROFILE					= "%s/backoffice-rs/service/push/device/V2/updateProfile";
	/**
	 * Host is fixed and independent of server mode; the three values go into the query as given,
	 * without encoding.
	 */
	private static final String	URL_TRACKING_BUG					= "http://count.spiegel.de/nm_trck.gif?sp.site=14&sp.competition=%s&sp.page=%s&sp.id=%s";

	private static final String	URL_INDEX_K10						= "%s/K10_index.json";
	private static final String	URL_INDEX_K11						= "%s/K11_index.json";
	private static final String	URL_INDEX_K8						= "%s/K8_index.json";

	/**
	 * Not final: setIndexName and getIndexURL rewrite it, and since it is static each rewrite
	 * holds for all later getIndexURL calls.
	 */
	private static String		URL_INDEX							= "%s/index.json";

	/**
	 * Content root, set only by updateBaseURL and prefixed by most getters.
	 */
	private String				baseURL;
	/**
	 * Root used only by the two push-device endpoints.
	 */
	private String				baseServiceURL;
	private ServerMode			serverMode;
	/**
	 * Raised only through setDirty and lowered by updateBaseURL; callers can poll it to know the
	 * roots need rebuilding.
	 */
	private boolean				isDirty								= false;

	/**
	 * Moment written into the content root in OWN_TIME_MACHINE mode; it is restored or computed in
	 * the constructor and persisted there.
	 */
	private Time				timeMachineTime;

	/**
	 * Starts false in the constructor; updateBaseURL turns it off for the three non-LIVE, non-TEST
	 * modes.
	 */
	private boolean				isAlternativeSeason;

	/**
	 * Asset file holding the id map that getTopicURL(String) parses on every call.
	 */
	private static final String	DIR_TOPIC_IDS						= "topic_ids.json";

	URLManager()
	{
		SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// This flag gates every stored value: while it is false the mode is LIVE and the time is
		// recomputed, ignoring any stored time.
		boolean isSettingSaved = prefs.getBoolean("isBetaSettingsSaved", false);

		if (isSettingSaved)
		{
			String serverModeName = prefs.getString("serverMode", ServerMode.LIVE.name());
			// valueOf throws IllegalArgumentException if the stored name matches no ServerMode
			// constant.
			this.setServerMode(ServerMode.valueOf(serverModeName));
		}
		else
		{
			this.setServerMode(ServerMode.LIVE);
		}

		this.timeMachineTime = new Time();
		if (isSettingSaved)
		{
			int year = prefs.getInt("timeMachineYear", -1);
			// -1 means no stored year; when a year exists, the defaults in the following reads
			// only fill fields that are missing.
			if (year != -1)
			{
				this.timeMachineTime.year = prefs.getInt("timeMachineYear", 2013);
				this.timeMachineTime.month = prefs.getInt("timeMachineMonth", 11);
				this.timeMachineTime.monthDay = prefs.getInt("timeMachineDay", 18);
				this.timeMachineTime.hour = prefs.getInt("timeMachineHour", 12);
				this.timeMachineTime.minute = prefs.getInt("timeMachineMinute", 0);
			}
			else
			{
				// Rounds the current minute down to a multiple of 15 and then steps back one more
				// interval, e.g. 14:37 gives 37 % 15 = 7, so 30, then 15, giving 14:15; at 14:45
				// the remainder is 0 and the result is 14:30.
				this.timeMachineTime.setToNow();

				int refreshValue = 15;
				int paddedMinuteInterval = this.timeMachineTime.minute % refreshValue;
				if (paddedMinuteInterval > 0)
				{
					this.timeMachineTime.minute -= paddedMinuteInterval;
				}
				this.timeMachineTime.minute -= refreshValue;

				// The minute can go negative, e.g. 00:05 becomes 0 and then -15, and normalize
				// carries that into hour and day, giving 23:45 of the previous day.
				this.timeMachineTime.normalize(false);
			}
		}
		else
		{
			// Same rounding as the branch above, used when no beta settings were saved.
			this.timeMachineTime.setToNow();

			int refreshValue = 15;
			int paddedMinuteInterval = this.timeMachineTime.minute % refreshValue;
			if (paddedMinuteInterval > 0)
			{
				this.timeMachineTime.minute -= paddedMinuteInterval;
			}
			this.timeMachineTime.minute -= refreshValue;

			this.timeMachineTime.normalize(false);
		}

		// Always writes the chosen time back, so a computed time becomes the stored one; a later
		// start reuses it only if isBetaSettingsSaved is also true. commit writes synchronously.
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("timeMachineYear", this.timeMachineTime.year);
		e.putInt("timeMachineMonth", this.timeMachineTime.month);
		e.putInt("timeMachineDay", this.timeMachineTime.monthDay);
		e.putInt("timeMachineHour", this.timeMachineTime.hour);
		e.putInt("timeMachineMinute", this.timeMachineTime.minute);
		e.commit();

		this.isAlternativeSeason = false;

		// Runs last so that the time-machine root is built from the time set above.
		this.updateBaseURL();
	}

	public void updateBaseURL()
	{
		// Derives both roots from serverMode and then clears isDirty; LIVE and TEST leave
		// isAlternativeSeason as it was, while the other three modes switch it off.
		switch (this.serverMode)
		{
			case LIVE:
			{
				this.baseURL = URLBASE_AF;
				this.baseServiceURL = URLBASE_SERVICE;
				break;
			}
			case TEST:
			{
				this.baseURL = URLBASE_QS_AF;
				this.baseServiceURL = URLBASE_QS_SERVICE;
				break;
			}
			case OWN_SERVER:
			{
				this.baseURL = URLBASE_OWN_SERVER;
				this.baseServiceURL = URLBASE_QS_SERVICE;
				this.isAlternativeSeason = false;

				break;
			}
			case OWN_SERVER_WM14:
			{
				this.baseURL = URLBASE_OWN_SERVER_WM14;
				this.baseServiceURL = URLBASE_QS_SERVICE;
				this.isAlternativeSeason = false;

				break;
			}
			case OWN_TIME_MACHINE:
			{
				// "%k" pads a single-digit hour with a space, so hour 9 gives two spaces after the
				// date; after both become "%20", the pair is turned into "%200", giving "%2009-05"
				// for 9:05, while hour 14 gives "%2014-05".
				this.baseURL = URLBASE_OWN_TIME_MACHINE + "/" + this.timeMachineTime.format("%Y-%m-%d %k-%M").replace(" ", "%20").replace("%20%20", "%200");
				this.baseServiceURL = URLBASE_QS_SERVICE;
				this.isAlternativeSeason = false;

				break;
			}
		}

		this.isDirty = false;
	}

	public boolean isDirty()
	{
		return this.isDirty;
	}

	public void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
	}

	public ServerMode getServerMode()
	{
		return this.serverMode;
	}

	/**
	 * Only stores the mode; the roots change on the next updateBaseURL call.
	 */
	public void setServerMode(ServerMode serverMode)
	{
		this.serverMode = serverMode;
	}

	public boolean isAlternativeSeason()
	{
		return this.isAlternativeSeason;
	}

	public void setAlternativeSeason(boolean isAlternativeSeason)
	{
		this.isAlternativeSeason = isAlternativeSeason;
	}

	/**
	 * Returns the held object itself, so changing its fields alters the root built by the next
	 * updateBaseURL.
	 */
	public Time getTimeMachineTime()
	{
		return this.timeMachineTime;
	}

	public void setTimeMachineTime(Time timeMachineTime)
	{
		// Neither persisted nor applied to the root until updateBaseURL runs.
		this.timeMachineTime = timeMachineTime;
	}

	public void setIndexName(String indexName)
	{
		// Changes the file name used by getIndexURL for all later calls, e.g. "live.json" gives
		// the root followed by "/live.json".
		URL_INDEX = "%s/" + indexName;
	}

	public URL getIndexURL() throws MalformedURLException
	{
		// On the testing-wm14 root the file name comes from the constellationWM preference,
		// default index.json, and overwrites any name set by setIndexName.
		if (this.baseURL.contains("testing-wm14"))
		{
			SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
			URL_INDEX = "%s/" + prefs.getString("constellationWM", "index.json");
		}

		String urlpath = String.format(URL_INDEX, this.baseURL);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getTimeIndexURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_TIME_INDEX, this.baseURL);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getNewsIndexURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_NEWS_INDEX, this.baseURL);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getArticleURL(int nid) throws MalformedURLException
	{
		// e.g. nid 123 gives the root followed by "/artikel/a-123.json".
		String urlpath = String.format(URL_ARTICLE, this.baseURL, nid);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getGalleryURL(int gid) throws MalformedURLException
	{
		String urlpath = String.format(URL_GALLERY, this.baseURL, gid);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getGalleryURL( String gid ) throws MalformedURLException
	{
		// Unlike the int overload, the given string is appended as a raw path below the root.
		String urlpath = String.format(URL_GALLERY_PATH, this.baseURL, gid);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getTopicURL(String id) throws IOException
	{
		// Parses the asset map on every call and looks the id up; an id absent from the map puts
		// the text "null" into the path. Throws IOException if the asset cannot be opened or
		// parsed.
		InputStream is = SPONApplication.getContext().getAssets().open(DIR_TOPIC_IDS);
		InputStreamReader isr = new InputStreamReader(is);

		@SuppressWarnings("unchecked")
		Map<String, String> idMap = SPONApplication.getMapper().readValue(isr, Map.class);
		String id_c = idMap.get(id);

		String urlpath = String.format(URL_TOPIC, this.baseURL, id_c);
		URL url = new URL(urlpath);

		return url;
	}
	
	public URL getTopicURL(int id) throws IOException
	{
		// Skips the asset map and uses the number directly as the topic path segment.
		String id_c = id + "";

		String urlpath = String.format(URL_TOPIC, this.baseURL, id_c);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getApptopsURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_APPTOPS, this.baseURL);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getInitURL(String competitionPath) throws MalformedURLException
	{
		String urlpath = String.format(URL_INIT, this.baseURL, competitionPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchdaysURL(String competitionPath, String season) throws MalformedURLException
	{
		// The season's slash is removed before it becomes a path segment, so ALTERNATIVE_SEASON
		// yields "201213"; the same rule holds in the other getters under the staticgen path.
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_MATCHDAYS, this.baseURL, competitionPath, season.replace("/", ""));
		URL url = new URL(urlpath);

		return url;
	}

	public URL getTeamsURL(String competitionPath, String season) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_TEAMS, this.baseURL, competitionPath, season.replace("/", ""));
		URL url = new URL(urlpath);

		return url;
	}

	public URL getKaderURL(String competitionPath, String season) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_KADER, this.baseURL, competitionPath, season.replace("/", ""));
		URL url = new URL(urlpath);

		return url;
	}

	public URL getRankingsURL(String competitionPath, String season, String matchdayPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		// matchdayPath becomes its own directory between the season and the file name.
		String urlpath = String.format(URL_RANKINGS, this.baseURL, competitionPath, season.replace("/", ""), matchdayPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchesURL(String competitionPath, String season, String matchdayPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_MATCHES, this.baseURL, competitionPath, season.replace("/", ""), matchdayPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchURL(String competitionPath, String season, String matchdayPath, String matchPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		// matchPath is the file name itself, with ".json" appended.
		String urlpath = String.format(URL_MATCH, this.baseURL, competitionPath, season.replace("/", ""), matchdayPath, matchPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchStatURL(String competitionPath, String season, String matchdayPath, String matchPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		// Same path as getMatchURL, with "-stat" added before the extension.
		String urlpath = String.format(URL_MATCH_STAT, this.baseURL, competitionPath, season.replace("/", ""), matchdayPath, matchPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchStatsURL(String competitionShort, String competitionType, String season, String matchPath) throws MalformedURLException
	{
		// Statistics URLs put the season into the query as given, slash included, and
		// competitionShort becomes the file name after the "31_" prefix.
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_MATCH_STATS, this.baseURL, competitionShort, competitionType, season, matchPath);
		URL url = new URL(urlpath);

		return url;
	}

	/**
	 * competitionType is an int here because the template formats it with %d, and competitionShort
	 * alone is the file name, with no numeric prefix.
	 */
	public URL getMatchIndividualComparisonURL(String competitionShort, int competitionType, String season, String matchPath, String playerPath, String playerPath2)
			throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_MATCH_INDIVIDUAL_COMPARISON, this.baseURL, competitionShort, competitionType, season, matchPath, playerPath, playerPath2);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getMatchComparisonStatsURL(String competitionShort, String competitionType, String season, String matchPath, String playerPath, String playerPath2)
			throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		// Uses the same "34_" file as the player statistics, told apart only by the extra spieler2
		// parameter.
		String urlpath = String.format(URL_MATCH_COMPARISON_STATS, this.baseURL, competitionShort, competitionType, season, matchPath, playerPath, playerPath2);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getTeamStatsURL(String competitionShort, String competitionType, String season, String teamPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_TEAM_STATS, this.baseURL, competitionShort, competitionType, season, teamPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getTopTenStatsURL(String competitionShort, String competitionType, String season) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_TOPTEN_STATS, this.baseURL, competitionShort, competitionType, season);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getPlayerStatsURL(String competitionShort, String competitionType, String season, String playerPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_PLAYER_STATS, this.baseURL, competitionShort, competitionType, season, playerPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getPlayerMatchStatsURL(String competitionShort, String competitionType, String season, String playerPath, String matchPath) throws MalformedURLException
	{
		if (this.isAlternativeSeason())
		{
			season = ALTERNATIVE_SEASON;
		}
		String urlpath = String.format(URL_PLAYER_MATCH_STATS, this.baseURL, competitionShort, competitionType, season, playerPath, matchPath);
		URL url = new URL(urlpath);

		return url;
	}

	public URL getImageURL(String imagePath) throws MalformedURLException
	{
		String urlpath = String.format(URL_IMAGE, this.baseURL, imagePath);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getLogoURL(String id, int size) throws MalformedURLException
	{
		// The first character of id is the folder, e.g. id "abc" with size 60 gives
		// "/wappen/a/abc_60.png"; an empty id throws StringIndexOutOfBoundsException.
		String urlpath = String.format(URL_LOGO, URLBASE_WWW, id.charAt(0), id, size);
		URL url = new URL(urlpath);
		return url;
	}
	
	public URL getLogoURL(String id) throws MalformedURLException
	{
		// Appends id as a path below the fixed root, without the folder and size rule of the other
		// overload.
		String urlpath = String.format("%s/%s", URLBASE_WWW, id);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getLegendsURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_LEGENDS, URLBASE_WWW);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getContactURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_CONTACT, this.baseURL);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getImprintURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_IMPRINT, this.baseURL);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getSecurityURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_SECURITY, this.baseURL);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getSourceURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_SOURCE, URLBASE_WWW);
		URL url = new URL(urlpath);
		return url;
	}

	public String getHeatmapURL(String path) throws MalformedURLException
	{
		// No separator is added, so path must start with "/"; the result is a String, and no URL
		// object is built.
		return String.format("%s%s", baseURL, path);
	}

	public URL getSubscriptionsURL() throws MalformedURLException
	{
		String urlpath = String.format(URL_SUBSCRIPTIONS, URLBASE_WWW);
		URL url = new URL(urlpath);
		return url;
	}

	public URL getRetrieveSubscriptionsURL() throws MalformedURLException
	{
		// Uses the service root, which follows the server mode just as the content root does.
		String retrieveSubscriptionsURL = String.format(URL_RETRIEVE_SUBSCRIPTIONS, this.baseServiceURL);
		URL url = new URL(retrieveSubscriptionsURL);
		return url;
	}

	public URL getUpdateProfileURL() throws MalformedURLException
	{
		String updateProfileURL = String.format(URL_UPDATE_PROFILE, this.baseServiceURL);
		URL url = new URL(updateProfileURL);
		return url;
	}

	public URL getTrackingBugURL(String ticker, String title, String articleID) throws MalformedURLException
	{
		// Only the query values vary; the root is the fixed host in the template.
		String urlpath = String.format(URL_TRACKING_BUG, ticker, title, articleID);
		URL url = new URL(urlpath);
		return url;
	}

	public String getSharingBaseURL()
	{
		return URLBASE_SHARING;
	}

	public URL getJsonBaseUrl(String path) throws MalformedURLException
	{
		String finalPath;
		// Any path containing "structure" is placed under "structure_jsons/", e.g.
		// "structure_a.json" becomes "structure_jsons/structure_a.json".
		if(path.contains("structure") )
		{
			finalPath = String.format("%s/%s", URLBASE_JSON, "structure_jsons/" + path );
		}
		else
		{
			finalPath = String.format("%s/%s", URLBASE_JSON, path);
		}
		return new URL(finalPath);
	}
}
