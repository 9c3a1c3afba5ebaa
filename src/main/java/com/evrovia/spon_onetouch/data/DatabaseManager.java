/*
 * Singleton enum that turns the app's remote JSON and XML feeds, plus bundled JSON read through
 * JsonManager or the assets, into dto objects and plain maps. Its construction installs a
 * process-wide Authenticator, whose password is chosen by the current month, and a default
 * CookieManager, so URL connections opened afterwards use them. mapIndexJson builds the home
 * continents, fills the continents and restMap slot maps that getContinents later reads and
 * clears, and seeds Competition seasons through getCompetition and mapSpieltage. The per-matchday
 * mappers write into a Season and Matchday that must already exist, so mapInitJSON or mapSpieltage
 * has to run first for that competition and season. The card-data methods return stats maps
 * enriched with image paths, jersey colours and the source string, or null when the response is
 * empty.
 */
package com.evrovia.spon_onetouch.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.Xml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.BallImage;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Contact;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.FallbackText;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.GeneralArticle;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.dto.Imprint;
import com.evrovia.spon_onetouch.dto.LiveEvent;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.LivePlayer;
import com.evrovia.spon_onetouch.dto.LiveScore;
import com.evrovia.spon_onetouch.dto.LiveTeam;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Security;
import com.evrovia.spon_onetouch.dto.Subscription;
import com.evrovia.spon_onetouch.dto.SubscriptionGroup;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.dto.TeaserImage;
import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.dto.TopicArticle;
import com.evrovia.spon_onetouch.dto.WMMapping;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.RankingType;
import com.evrovia.spon_onetouch.enums.ServerMode;
import com.evrovia.spon_onetouch.exceptions.NoNetworkException;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.IPHyphenator;
import com.evrovia.spon_onetouch.homeball.dto.Tippspiel;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class contains all HTTP-Commands and their mapping to java objects
 */
public enum DatabaseManager {

	/**
	 * The only instance. The enum constructor runs on the first access to INSTANCE, which is when
	 * the authenticator, cookie handler and date formats are set up and LayoutManager is read.
	 */
	INSTANCE;

	private static final boolean IS_FAKE_APPTOPS = false;
	/**
	 * Both timeouts are in milliseconds (60 seconds) and apply to connect(); connectPost sets the
	 * same values as literals.
	 */
	private static final int READ_TIMEOUT = 60000;
	private static final int CONNECT_TIMEOUT = 60000;
	/**
	 * Sent together with PASSWORD by the default Authenticator whenever a server answers a request
	 * with an authentication challenge.
	 */
	private static final String USERNAME = "YOUR_USERNAME";
	/**
	 * Asset file name opened and parsed on every getIdForCompetition call.
	 */
	private static final String DIRPART_LEAGUE_IDS = "league_ids.json";
	/**
	 * Name handed to JsonManager by getGermanTeamIds; the ids are read from the "german_teams"
	 * array inside it.
	 */
	private static final String DIR_GERMAN_TEAM_IDS = "german_teams.json";
	private static final String TAG = DatabaseManager.class.getSimpleName();

	/** One password per month, selected by the current month index */
	private enum SponPasswords {
		/**
		 * Constants are looked up by ordinal with Time.month, which runs from 0 to 11, so the
		 * declaration order must stay January to December; reordering them would pair a month with
		 * another month's password.
		 */
		JANUARY("YOUR_PASSWORD_JANUARY"),
		FEBRUARY("YOUR_PASSWORD_FEBRUARY"),
		MARCH("YOUR_PASSWORD_MARCH"),
		APRIL("YOUR_PASSWORD_APRIL"),
		MAY("YOUR_PASSWORD_MAY"),
		JUNE("YOUR_PASSWORD_JUNE"),
		JULY("YOUR_PASSWORD_JULY"),
		AUGUST("YOUR_PASSWORD_AUGUST"),
		SEPTEMBER("YOUR_PASSWORD_SEPTEMBER"),
		OCTOBER("YOUR_PASSWORD_OCTOBER"),
		NOVEMBER("YOUR_PASSWORD_NOVEMBER"),
		DECEMBER("YOUR_PASSWORD_DECEMBER");
		
		private SponPasswords(String password) {
			this.password = password;
		}
		
		private String password;
		
		public String getPassword() {
			return password;
		}
	}

	/**
	 * Used for the homeball article headlines in mapIndexJson.
	 */
	private final IPHyphenator hyphenator = new IPHyphenator();
	/**
	 * Read from LayoutManager when the enum is constructed, so LayoutManager has to be usable
	 * before DatabaseManager.INSTANCE is first touched.
	 */
	private final float scaleFaktor = LayoutManager.INSTANCE.getTextureScale();
	private final Paint hyphenationPaint = LayoutManager.INSTANCE.getHeadlineHyphenationPaint();
	/**
	 * Line width for headline hyphenation: the texture width minus a 160 pixel margin scaled by
	 * the texture scale, e.g. width 1024 and scale 0.5 give 1024 - 80 = 944.
	 */
	private final int hyphenationWidth = (int) (LayoutManager.INSTANCE.getTextureWidth() - 160f * scaleFaktor);

	/** Layout values parsed from the "layout" entry of the index.json */
	private int [] layout;
	/**
	 * mapApptops takes the next asset file name from this iterator while it is non-null and has
	 * entries left; once it is null or exhausted, apptops come from the network.
	 */
	private ListIterator<String> apptopsPathsIterator;
	/**
	 * Hash code of the last index.json root seen by mapIndexJson; Jackson computes node hash codes
	 * from their content, so an unchanged document gives the same value.
	 */
	private int hash = 0;
	/**
	 * Value reported by needToReload(); mapIndexJson assigns it on every run.
	 */
	private boolean needToReload = true;
	
	/** Schlüssel = Zählung der jeweiligen Zahl im Layout, Wert = jeweilige Continent-Codes */
	private Map<Integer, String> continents = new HashMap<Integer, String>();
	/**
	 * Overflow partner of continents: when a second continent arrives with a size that continents
	 * already holds, its id is stored here under that size, and getContinents falls back to it for
	 * a repeated slot. A third continent of the same size replaces the second.
	 */
	private Map<Integer, String> restMap = new HashMap<Integer, String>();

	/**
	 * Home continents from index.json keyed by their JSON field name. mapIndexJson adds or
	 * replaces entries, setArticleToUsed marks their articles, and reset() leaves this map
	 * untouched.
	 */
	private final Map<String, Continent> hContinents = new HashMap<String, Continent>();
	/**
	 * Filled lazily by getCompetition, so each id maps to one Competition whose seasons and
	 * matchdays accumulate across mapper calls until reset() clears the map.
	 */
	private final Map<String, Competition> competitions = new HashMap<String, Competition>();
	/**
	 * Competition id to legend text; mapLegends downloads only while this map is empty, so once
	 * filled it is not refreshed.
	 */
	private final Map<String, String> legends = new HashMap<String, String>();

	/**
	 * Built by mapScoreSounds; getScoreSounds returns null until that has run.
	 */
	private ScoreSounds scoreSounds;
	
	/**
	 * Written by mapGallery(String) under the exact string it was given and read back by
	 * getGallery; mapGallery(int) does not store here.
	 */
	private Map<String, Gallery> galleries = new HashMap<String, Gallery>();
	/**
	 * Written by mapBitmap under the raw path it was given, so a logo and an image with the same
	 * path string share one entry; a failed decode stores null.
	 */
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	/**
	 * Loaded lazily by getGermanTeamIds and kept for the life of the process.
	 */
	private final Set<String> germanTeamIds = new HashSet<String>();
	/**
	 * Rebuilt from scratch on each successful getWMMapping call.
	 */
	private HashMap<String, WMMapping> wmMappings;

	/**
	 * Chosen once in the constructor from the current month and kept for the lifetime of the
	 * process, so a process that keeps running into the next month still sends the earlier month's
	 * password.
	 */
	private final String PASSWORD;
	
	/**
	 * Parses the dd.MM.yyyy strings from DATUM, startdate and enddate; the German locale makes
	 * dateFormatWeekday produce German weekday names.
	 */
	private SimpleDateFormat simpleDateFormat;
	private TimeZone timeZone;
	/**
	 * Shared scratch calendar in the default time zone, used to pull month numbers out of parsed
	 * matchday dates in mapSpieltageJSON.
	 */
	private Calendar calendar;
	private SimpleDateFormat dateFormatTo;
	private SimpleDateFormat dateFormatWeekday;

	
	
	
	/**
	 * Runs once, on the first access to INSTANCE.
	 */
	private DatabaseManager () {
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();

		// Time.month is zero-based, so a device clock in March (month 2) selects the MARCH
		// constant.
		PASSWORD = SponPasswords.values()[now.month].getPassword();

		// Date usable for mapping AND displaying
		timeZone = TimeZone.getDefault();
		// Neither the calendar nor the parsers get an explicit zone other than the device default,
		// so a parsed date string stands for midnight local time on that day.
		calendar = new GregorianCalendar(timeZone);
		simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
		dateFormatTo = new SimpleDateFormat("dd.MM.yy", Locale.GERMAN);
		dateFormatWeekday = new SimpleDateFormat("EEEE", Locale.GERMAN);
		dateFormatTo.format(new Date());

		// Initialize authenticator
		initAuthenticator();

		// Initialize Cookie
		initCookieManager();
	}
	
	/**
	 * Registers a JVM-wide default Authenticator; HttpURLConnection consults it whenever a server
	 * demands credentials, and it answers with the same user name and monthly password for every
	 * request.
	 */
	private void initAuthenticator() {
		Authenticator.setDefault(new Authenticator() {

			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(USERNAME, PASSWORD.toCharArray());
			}
		});
	}

	/**
	 * Initialize the cookie manager
	 */
	private void initCookieManager() {
		// The default CookieManager keeps cookies in memory and by default accepts them only from
		// the server that was contacted, so cookies set by one response are sent on later
		// connections until the process ends.
		CookieManager cookieManager = new CookieManager();
		CookieHandler.setDefault(cookieManager);
	}
	
	/**
	 * Clears the competition and gallery caches only; continents, legends, bitmaps, team ids and
	 * the layout survive. Competition objects already handed out stay usable, but the next
	 * getCompetition for an id creates a fresh, empty one.
	 */
	public void reset(){
		competitions.clear();
		galleries.clear();
	}

	/**
	 * Returns the current date and time as text in the form day.month.year hour:minute.
	 */
	public String getCurrentDateTime() {
		URLManager mgrURL = URLManager.INSTANCE;
		Time currentTime;
		// In OWN_TIME_MACHINE mode the simulated time kept by URLManager replaces the device
		// clock, so callers see that time instead of the real one.
		if (mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE) {
			currentTime = mgrURL.getTimeMachineTime();
		} else {
			currentTime = new Time();
			currentTime.setToNow();
		}
		// %d, %m and %Y give two-digit day, two-digit month and four-digit year, while %k gives
		// the hour 0-23 padded with a space, so 9:05 in the morning shows as " 9:05".
		return currentTime.format("%d.%m.%Y %k:%M");
	}

	/**
	 * Joins the non-zero entries of layout with dashes, e.g. {3, 2, 0} gives "3-2".
	 */
	public String getLayout(){
		String buffer = "";
		try{
			// Before mapIndexJson has parsed a layout the array is null; the NullPointerException
			// is caught and "" is returned.
			for(int i=0; i<layout.length; i++){
				if(layout[i] != 0){
					buffer += "-"+layout[i];
				}
			}
			// Drops the leading dash that every appended entry carries.
			buffer = buffer.substring(1, buffer.length());
		}catch(NullPointerException e){
		}
		return buffer;
	}
	
	/**
	 * Turns each layout number into a continent id: the primary id stored for that size, or the
	 * restMap id when the primary is the string "null" or already appears in the result. Example:
	 * layout {2, 2, 3}, continents {2:"A", 3:"C"}, restMap {2:"B"} gives "A", then "B" because "A"
	 * is already present, then "C", so "A-B-C".
	 */
	public String getContinents(){
		String buffer = "";
		String returnString = "";
		// Before mapIndexJson() has run, or when it failed, there is no layout and the result is "".
		if (layout != null && layout.length != 0 && !continents.isEmpty()) {
			try {
				for(int i=0; i<layout.length; i++){
					try{
						// The "already used" check is a substring test on the joined text, so an
						// id contained inside an earlier id also counts as used. A size missing
						// from either map makes a get return null, and the caught
						// NullPointerException skips that slot.
						if (continents.get(layout[i]).equals("null")||buffer.contains(continents.get(layout[i]))) {
							if(!restMap.get(layout[i]).equals("null")){
								buffer += "-"+restMap.get(layout[i]);
							}
						} else {
							buffer += "-"+continents.get(layout[i]);
						}
					}catch(NullPointerException e){
					}
				}
				// Both slot maps are emptied after one pass, so a second call returns "" until
				// mapIndexJson fills them again.
				continents.clear();
				restMap.clear();
				returnString = buffer.substring(1, buffer.length());
			}catch(StringIndexOutOfBoundsException e){
			} catch (NullPointerException e) {
			}
		}
		return returnString;
	}
	
	/**
	 * True as soon as any network of type WIFI or MOBILE reports itself connected; other network
	 * types are ignored.
	 */
	private boolean isConnectionAvailable () {
		ConnectivityManager conMgr = (ConnectivityManager) SPONApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfoArray = conMgr.getAllNetworkInfo();

		boolean isAvailable = false;
		for (NetworkInfo info : netInfoArray) {
			String typeName = info.getTypeName();
			boolean connected = info.isConnected();

			if (("WIFI".equalsIgnoreCase(typeName) && connected) || ("MOBILE".equalsIgnoreCase(typeName) && connected)) {
				isAvailable = true;
				break;
			}
		}

		return isAvailable;
	}

	/**
	 * Sends a GET with caching switched off both locally and through the Cache-Control header.
	 * Callers still read the body via getInputStream, which throws an IOException for error
	 * statuses, a FileNotFoundException for example on 404.
	 */
	public HttpURLConnection connect (URL url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		con.addRequestProperty("Cache-Control", "no-cache");
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		con.setConnectTimeout(CONNECT_TIMEOUT); // Timeout for connections
		con.setReadTimeout(READ_TIMEOUT); // Timeout for reading InputStream
		con.connect();

		return con;
	}

	/**
	 * POSTs an XML body encoded as UTF-8 with the same 60 second timeouts as connect().
	 */
	private HttpURLConnection connectPost (URL url, String payload) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setUseCaches(false);
		con.setRequestProperty("Content-type", "application/xml");
		con.addRequestProperty("Cache-Control", "no-cache");
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setConnectTimeout(60000); // Timeout for connections
		con.setReadTimeout(60000); // Timeout for reading InputStream

		// Requesting the output stream already opens the connection, so the body is written here
		// and the later connect() has no further effect; the caller reads the response through
		// getInputStream.
		OutputStream output = con.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
		writer.write(payload);
		writer.flush();
		writer.close();
		output.close();
		con.connect();

		return con;
	}

	/**
	 * Parses the response body into a Jackson tree. A null encoding reads the bytes in the
	 * platform default charset, which is UTF-8 on Android; callers whose feeds are "latin-1" pass
	 * that name so the reader decodes them as ISO-8859-1.
	 */
	public JsonNode getJson (URL url, String encoding) throws IOException {
		HttpURLConnection con = connect(url);
		JsonNode rootNode;
		if (encoding == null) {
			rootNode = SPONApplication.getMapper().readValue(new InputStreamReader(con.getInputStream()), JsonNode.class);
		} else {
			rootNode = SPONApplication.getMapper().readValue(new InputStreamReader(con.getInputStream(), encoding), JsonNode.class);
		}
		return rootNode;
	}

	/**
	 * A null payload sends a GET, any other payload a POST with that XML body. The parser gets the
	 * raw byte stream with a null encoding, so it takes the charset from the XML declaration.
	 */
	private XmlPullParser getXml (URL url, String payload) throws IOException, XmlPullParserException {
		HttpURLConnection connection;
		if (payload == null) {
			connection = connect(url);
		} else {
			connection = connectPost(url, payload);
		}

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(connection.getInputStream(), null);

		return parser;
	}

	/**
	 * Unlike getJson, this maps the body to untyped Java collections: objects become Maps, arrays
	 * ArrayLists, small integers Integer and strings String. The card methods cast resultlist, ids
	 * and additional to exactly those types.
	 */
	private Map<String,Object> getMapping (URL url) throws IOException {
		HttpURLConnection con = connect(url);
		Map<String,Object> rootNode = SPONApplication.getMapper().readValue(new InputStreamReader(con.getInputStream()), Map.class);
		return rootNode;
	}
	
	/**
	 * Mapper Bitmap
	 *
	 * @param urlpath image or logo path
	 * @param logo true to load a logo, false to load an image
	 * @return Bitmap-Object
	 */
	public Bitmap mapBitmap(String urlpath, boolean logo) throws IOException {
		// The logo flag only chooses between URLManager's logo and image URL builders; the decoded
		// bitmap is cached under urlpath either way.
		URL url = null;
		if(logo) {
			url = URLManager.INSTANCE.getLogoURL(urlpath);
		} else {
			url = URLManager.INSTANCE.getImageURL(urlpath);
		}
		HttpURLConnection con;
		Bitmap myBitmap = null;
		// A missing resource, reported as FileNotFoundException by getInputStream, returns null
		// without caching anything; every other IOException propagates to the caller.
		try {
			con = connect(url);
			InputStream input = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(input);
			// BitmapFactory returns null for data it cannot decode, and that null is still cached
			// and returned.
			myBitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			input.close();
			bitmaps.put(urlpath, myBitmap);
		} catch (FileNotFoundException e) {
		}
		
		return myBitmap;
	}
	
	/**
	 * Get Bitmap
	 *
	 * @param url path of the bitmap
	 * @return Bitmap-Object
	 */
	public Bitmap getBitmap(String url) {
		// Only returns bitmaps that mapBitmap already loaded; unknown paths give null.
		return bitmaps.get(url);
	}

	/**
	 * Get the legend for the given league
	 *
	 * @param league League
	 * @return "legends.json"-Object
	 */
	public String getLegend(Competition league) {
		// Returns null until mapLegends has loaded the legends, and also when the league id has no
		// entry.
		String key = league.getId();
		if (legends != null && legends.containsKey(key)) {
			return legends.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * Get the gallery for the given string
	 * @param galleryurl gallery url
	 * @return Gallery gallery
	 */
	public Gallery getGallery(String galleryurl){
		// Only galleries mapped through mapGallery(String) are found, and the key must be the
		// identical string.
		if(galleries.containsKey(galleryurl)){
			return galleries.get(galleryurl);
		} else {
			return null;
		}
	}

	/**
	 * Mapping Contact
	 *
	 * @return Contact basis
	 * @throws IOException
	 */
	public Contact getContact() throws IOException {

		// path() yields a missing node for absent keys and asText() of that is "", so absent
		// fields become empty strings rather than null; the same holds for every path().asText()
		// mapping in this class, and path().asInt() gives 0.
		URL url = URLManager.INSTANCE.getContactURL();
		JsonNode contactNode = getJson(url, null);
		Contact contact = new Contact();
		contact.setText(contactNode.path("article_text").asText());
		contact.setDate(contactNode.path("date").asText());
		contact.setHeadline(contactNode.path("headline").asText());
		contact.setIvw(contactNode.path("ivw").asText());
		contact.setTopic(contactNode.path("topic").asText());
		return contact;
	}

	/**
	 * Mapping Imprint
	 *
	 * @return Imprint basis
	 * @throws IOException
	 */
	public Imprint getImprint() throws IOException {

		// Same fields as getContact except that no headline is read.
		URL url = URLManager.INSTANCE.getImprintURL();
		JsonNode imprintNode = getJson(url, null);
		Imprint imprint = new Imprint();
		imprint.setText(imprintNode.path("article_text").asText());
		imprint.setDate(imprintNode.path("date").asText());
		imprint.setIvw(imprintNode.path("ivw").asText());
		imprint.setTopic(imprintNode.path("topic").asText());
		return imprint;
	}

	/**
	 * Mapping Security
	 *
	 * @return Security basis
	 * @throws IOException
	 */
	public Security getSecurity() throws IOException {

		// Same mapping as getImprint, against the security URL.
		URL url = URLManager.INSTANCE.getSecurityURL();
		JsonNode securityNode = getJson(url, null);
		Security security = new Security();
		security.setText(securityNode.path("article_text").asText());
		security.setDate(securityNode.path("date").asText());
		security.setIvw(securityNode.path("ivw").asText());
		security.setTopic(securityNode.path("topic").asText());

		return security;
	}


	/**
	 * load the league id from the league_ids.json
	 * @param context
	 * @param code
	 * @return id
	 * @throws IOException
	 */
	public int getIdForCompetition(Context context, String code) throws IOException {
		// Reads and parses the asset on every call; the result is the integer stored under the
		// code, or 0 when the code is absent.
		InputStream in = context.getAssets().open(DIRPART_LEAGUE_IDS);
		InputStreamReader reader = new InputStreamReader(in);
		JsonNode rootNode = SPONApplication.getMapper().readValue(reader, JsonNode.class);
		return rootNode.path(code).asInt();
	}

	/**
	 * get the abbreviation of the competition id from the 'short_names_mapping.json'
	 *
	 * @param code competition id
	 * @return String name of the competition in abbreviation form
	 */
	public String getAbbreviationForCompetition(String code) {
		String abbreviation;

		// Read through JsonManager; a code without an entry falls back to itself, e.g. an unmapped
		// "XYZ" returns "XYZ".
		JsonNode nodAbbreviations = JsonManager.INSTANCE.getJson("short_names_mapping.json");
		JsonNode nodAbbreviation = nodAbbreviations.path(code);

		if (nodAbbreviations.has(code)) {
			abbreviation = nodAbbreviation.asText();
		} else {
			abbreviation = code;

		}

		return abbreviation;
	}

	public Set<String> getGermanTeamIds() {
		// The set is filled by the first call that finds it empty, and the live set is returned,
		// so callers that modify it change the cache. If the JSON holds no ids the set stays empty
		// and the file is read again on the next call.
		if (germanTeamIds.isEmpty()) {
			JsonNode root = JsonManager.INSTANCE.getJson(DIR_GERMAN_TEAM_IDS);
			JsonNode ids = root.path("german_teams");

			for (JsonNode id : ids) {
				germanTeamIds.add(id.asText());
			}

			return germanTeamIds;
		} else {
			return germanTeamIds;
		}
	}

	/**
	 * Get all available (home) continents
	 *
	 * @return Map<String, Continent> Continents
	 */
	public Map<String, Continent> getHContinents() {
		// Returns the live map, not a copy.
		return hContinents;
	}

	/**
	 * Get the home continent for the given key
	 *
	 * @param key for the continent
	 * @return Continent
	 */
	public Continent getHContinent(String key) {
		// Null for a key that mapIndexJson has not stored.
		return hContinents.get(key);
	}
	
	/**
	 * Downloads the source text on every call; each card method calls it once per card.
	 */
	public String getSource() throws IOException{

		URL url = URLManager.INSTANCE.getSourceURL();
		JsonNode sourceNode = getJson(url, null);
		String result = sourceNode.path("source").asText();
		return result;
	}




	/**
	 * Mapper index.json
	 *
	 * @return Map<String, Continent> continents
	 */
	public Map<String, Continent> mapIndexJson () throws IOException {

		long startMapping = System.currentTimeMillis();
		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map index.json..");

		URL url = URLManager.INSTANCE.getIndexURL();

		JsonNode rootNode = getJson(url, null);
		// The hash of the freshly parsed tree is stored for comparison with the next run.
		int hashFile = rootNode.hashCode();
		if (hash == hashFile) {
			needToReload = false;
		}
		needToReload = true;
		hash = hashFile;

		// The labelled block lets the "layout" field end the whole scan: fields that follow it are
		// not mapped, so index.json has to list every continent before its "layout" entry.
		mapContinents:{
			Iterator<Map.Entry<String,JsonNode>> itrContinents = rootNode.fields();
			while(itrContinents.hasNext()){
				Map.Entry<String, JsonNode> entContinents = itrContinents.next();
				String strContinentKey = entContinents.getKey().toString();
				JsonNode nodContinent = entContinents.getValue();
				if(strContinentKey.equals("layout")){
					String strLayout    = nodContinent.asText();
					String[] layoutArray = strLayout.split("-");

					// Splits the layout string on dashes into a three-slot array; fewer parts
					// leave the remaining slots at 0, e.g. "4-2" becomes {4, 2, 0}.
					layout = new int[3];
					for(int i=0; i<layoutArray.length; i++){
						layout[i]= new Integer(layoutArray[i]).intValue();
					}
					break mapContinents;
				}

				// fallback_text is either an object or plain text. asText() of an object, or of a
				// missing node, is "", which selects the object branch; any non-empty text becomes
				// the headline alone.
				JsonNode nodFallbackText = nodContinent.path("fallback_text");
				FallbackText fallbackText = new FallbackText();
				if (nodFallbackText.asText().isEmpty()) {
					fallbackText.setHeadline(nodFallbackText.path("headline").asText());
					// Strips every U+0092 character from the teaser.
					fallbackText.setTeaser(nodFallbackText.path("teaser").asText().replace("\u0092", ""));
					
					JsonNode nodTeaserImagePano300 = nodFallbackText.path("teaser_image_pano_300");
					TeaserImage teaserImagePano300 = new TeaserImage();
					teaserImagePano300.setCredit(nodTeaserImagePano300.path("credit").asText());
					teaserImagePano300.setHeight(nodTeaserImagePano300.path("height").asInt());
					teaserImagePano300.setUrl(nodTeaserImagePano300.path("url").asText());
					teaserImagePano300.setWidth(nodTeaserImagePano300.path("width").asInt());
					fallbackText.setTeaserImagePano300(teaserImagePano300);
					
					JsonNode nodTeaserImagePano960 = nodFallbackText.path("teaser_image_pano_960");
					TeaserImage teaserImagePano960 = new TeaserImage();
					teaserImagePano960.setCredit(nodTeaserImagePano960.path("credit").asText());
					teaserImagePano960.setHeight(nodTeaserImagePano960.path("height").asInt());
					teaserImagePano960.setUrl(nodTeaserImagePano960.path("url").asText());
					teaserImagePano960.setWidth(nodTeaserImagePano960.path("width").asInt());
					fallbackText.setTeaserImagePano960(teaserImagePano960);
				} else {
					fallbackText.setHeadline(nodFallbackText.asText());
				}

				// Articles nest galleries, which nest images; each level is built into its own
				// list before the enclosing object is created.
				List<BallArticle> homeballArticles = new ArrayList<BallArticle>();
				for (JsonNode homeballArticle : nodContinent.path("articles")) {
					List<BallGallery> homeballGalleries = new ArrayList<BallGallery>();
					for (JsonNode homeballGallery : homeballArticle.path("galleries")) {
						List<BallImage> homeballImages = new ArrayList<BallImage>();
						for (JsonNode homeballImage : homeballGallery.path("images")) {
							BallImage ballImage = new BallImage();
							ballImage.setCredit(homeballImage.path("credit").asText());
							ballImage.setDescription(homeballImage.path("description").asText());
							ballImage.setHeight(homeballImage.path("height").asInt());
							ballImage.setHeightBig(homeballImage.path("height_big").asInt());
							ballImage.setHeightSmall(homeballImage.path("height_pano_small").asInt());
							ballImage.setUrl(homeballImage.path("url").asText());
							ballImage.setUrlBig(homeballImage.path("url_big").asText());
							ballImage.setUrlSmall(homeballImage.path("url_pano_small").asText());
							ballImage.setUrlQ140(homeballImage.path("url_q140").asText());
							ballImage.setUrlQ280(homeballImage.path("url_q280").asText());
							ballImage.setWidth(homeballImage.path("width").asInt());
							ballImage.setWidthBig(homeballImage.path("width_big").asInt());
							ballImage.setWidthSmall(homeballImage.path("width_pano_small").asInt());
							homeballImages.add(ballImage);
						}
						BallGallery ballGallery = new BallGallery();
						ballGallery.setHeadline(homeballGallery.path("headline").asText());
						ballGallery.setTeaser(homeballGallery.path("teaser").asText());
						ballGallery.setTopic(homeballGallery.path("topic").asText());
						ballGallery.setUrl(homeballGallery.path("url").asText());
						ballGallery.setHomeballImages(homeballImages);
						homeballGalleries.add(ballGallery);
					}
					
					JsonNode nodTeaserImagePano261 = homeballArticle.path("teaser_image_pano_261");
					TeaserImage teaserImagePano261 = new TeaserImage();
					teaserImagePano261.setCredit(nodTeaserImagePano261.path("credit").asText());
					teaserImagePano261.setHeight(nodTeaserImagePano261.path("height").asInt());
					teaserImagePano261.setUrl(nodTeaserImagePano261.path("url").asText());
					teaserImagePano261.setWidth(nodTeaserImagePano261.path("width").asInt());
					
					JsonNode nodTeaserImagePano88 = homeballArticle.path("teaser_image_pano_88");
					TeaserImage teaserImagePano88 = new TeaserImage();
					teaserImagePano88.setCredit(nodTeaserImagePano88.path("credit").asText());
					teaserImagePano88.setHeight(nodTeaserImagePano88.path("height").asInt());
					teaserImagePano88.setUrl(nodTeaserImagePano88.path("url").asText());
					teaserImagePano88.setWidth(nodTeaserImagePano88.path("width").asInt());
					
					JsonNode nodTeaserImageQuadrat140 = homeballArticle.path("teaser_image_quadrat_140");
					TeaserImage teaserImageQuadrat140 = new TeaserImage();
					teaserImageQuadrat140.setCredit(nodTeaserImageQuadrat140.path("credit").asText());
					teaserImageQuadrat140.setHeight(nodTeaserImageQuadrat140.path("height").asInt());
					teaserImageQuadrat140.setUrl(nodTeaserImageQuadrat140.path("url").asText());
					teaserImageQuadrat140.setWidth(nodTeaserImageQuadrat140.path("width").asInt());
					
					JsonNode nodTeaserImageQuadrat280 = homeballArticle.path("teaser_image_quadrat_280");
					TeaserImage teaserImageQuadrat280 = new TeaserImage();
					teaserImageQuadrat280.setCredit(nodTeaserImageQuadrat280.path("credit").asText());
					teaserImageQuadrat280.setHeight(nodTeaserImageQuadrat280.path("height").asInt());
					teaserImageQuadrat280.setUrl(nodTeaserImageQuadrat280.path("url").asText());
					teaserImageQuadrat280.setWidth(nodTeaserImageQuadrat280.path("width").asInt());
					
					JsonNode nodTeaserImageQuadrat90 = homeballArticle.path("teaser_image_quadrat_90");
					TeaserImage teaserImageQuadrat90 = new TeaserImage();
					teaserImageQuadrat90.setCredit(nodTeaserImageQuadrat90.path("credit").asText());
					teaserImageQuadrat90.setHeight(nodTeaserImageQuadrat90.path("height").asInt());
					teaserImageQuadrat90.setUrl(nodTeaserImageQuadrat90.path("url").asText());
					teaserImageQuadrat90.setWidth(nodTeaserImageQuadrat90.path("width").asInt());
					
					BallArticle ballArticle = new BallArticle();
					ballArticle.setId(homeballArticle.path("id").asInt());
					ballArticle.setAuthorLine(homeballArticle.path("author_line").asText());
					ballArticle.setAuthorSign(homeballArticle.path("author_sign").asText());
					// The headline is pre-broken with hyphens to fit hyphenationWidth as measured
					// with hyphenationPaint.
					ballArticle.setHeadline(hyphenator.getHyphenatedHeadline(homeballArticle.path("headline").asText(), hyphenationPaint, hyphenationWidth));
					ballArticle.setTeaser(homeballArticle.path("teaser").asText());
					ballArticle.setTopic(homeballArticle.path("topic").asText());
					ballArticle.setUrl(homeballArticle.path("url").asText());
					ballArticle.setDate(homeballArticle.path("date").asText());
					ballArticle.setTeaserImagePano261(teaserImagePano261);
					ballArticle.setTeaserImagePano88(teaserImagePano88);
					ballArticle.setTeaserImageQuadrat140(teaserImageQuadrat140);
					ballArticle.setTeaserImageQuadrat280(teaserImageQuadrat280);
					ballArticle.setTeaserImageQuadrat90(teaserImageQuadrat90);
					ballArticle.setHomeballGalleries(homeballGalleries);
					homeballArticles.add(ballArticle);
				}

				List<Match> matches = new ArrayList<Match>();

				// get() rather than path() is used here, so each continent entry must contain a
				// "paarungen" field to iterate.
				for (JsonNode paarung : nodContinent.get("paarungen")) {
					Match match = new Match();
					match.setHasShortNames(true);
					match.setId(paarung.path("KICKERID").asText());
					match.setCurrent(paarung.path("AKTUELL").asText());
					match.setFinished(paarung.path("BEENDET").asText());
					match.setPenaltyShootout(paarung.path("ELFMETERSCHIESSEN").asText());
					match.setFinalScore(paarung.path("ENDSTAND").asText());
					match.setAway(paarung.path("GAST").asText());
					match.setAwayId(paarung.path("GASTID").asText());
					match.setGroup(paarung.path("GRUPPE").asText());
					match.setHalfTime(paarung.path("HALBZEIT").asText());
					match.setHome(paarung.path("HEIM").asText());
					match.setHomeId(paarung.path("HEIMID").asText());
					match.setLastUpdate(paarung.path("LASTUPDATE").asText());
					match.setStage(paarung.path("PHASE").asText());
					match.setSeason(paarung.path("SEASON").asText());
					match.setMatchday(paarung.path("SPIELTAG").asText());
					match.setMatchdayName(paarung.path("SPIELTAGNAME").asText());
					match.setState(paarung.path("STATUS").asText());
					match.setTime(paarung.path("UHRZEIT").asText());
					match.setExtraTime(paarung.path("VERLAENGERUNG").asText());
					String datum = paarung.path("DATUM").asText();

					// A DATUM that does not parse as dd.MM.yyyy leaves the weekday unset; the raw
					// date string is still stored.
					try {
						Date result = simpleDateFormat.parse(datum);
						match.setWeekday(dateFormatWeekday.format(result));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					match.setDate(datum);
					matches.add(match);
				}

				// The standings are always tagged TABELLE; the team list is attached only when at
				// least one VEREIN entry exists, otherwise the Ranking keeps whatever default team
				// list it has.
				Ranking ranking = new Ranking();
				ranking.setRankingType(RankingType.TABELLE);
				ranking.setHasShortNames(true);

					List<RankingTeam> rankingTeams = new ArrayList<RankingTeam>();
					for (JsonNode tabelle : nodContinent.path("tabelle").path("VEREIN")) {
						RankingTeam rankingTeam = new RankingTeam();
						rankingTeam.setWins(tabelle.path("GEWONNEN").asText());
						rankingTeam.setGroup(tabelle.path("GRUPPE").asText());
						rankingTeam.setId(tabelle.path("ID").asText());
						rankingTeam.setPosition(tabelle.path("PLATZ").asText());
						rankingTeam.setPoints(tabelle.path("PUNKTE").asText());
						rankingTeam.setMatchBegin(tabelle.path("SPIELBEGINN").asText());
						rankingTeam.setMatches(tabelle.path("SPIELE").asText());
						rankingTeam.setMatchEnd(tabelle.path("SPIELENDE").asText());
						rankingTeam.setGoalsDifference(tabelle.path("TOREDIFFERENZ").asText());
						rankingTeam.setGoalsAgainst(tabelle.path("TORENEGATIV").asText());
						rankingTeam.setGoalsFor(tabelle.path("TOREPOSITIV").asText());
						rankingTeam.setDraws(tabelle.path("UNENTSCHIEDEN").asText());
						rankingTeam.setLosses(tabelle.path("VERLOREN").asText());
						rankingTeam.setName(tabelle.path("content").asText());
						rankingTeam.setTendency(tabelle.path("tendenz").asText());
						rankingTeams.add(rankingTeam);
						ranking.setRankingTeams(rankingTeams);
					}

				// The continent id is the JSON field name of its entry.
				Continent homeballCompetition = new Continent();
				homeballCompetition.setId(strContinentKey);
				homeballCompetition.setMatchesUrl(nodContinent.path("paarungen_url").asText());
				homeballCompetition.setMatchdayRunning(nodContinent.path("spieltag_laeuft").asText());
				homeballCompetition.setRankingUrl(nodContinent.path("tabelle_url").asText());
				homeballCompetition.setSize(nodContinent.path("size").asInt());
				homeballCompetition.setPriority((nodContinent.path("priority").asBoolean()));
				homeballCompetition.setHomeballArticles(homeballArticles);
				homeballCompetition.setMatches(matches);
				homeballCompetition.setRanking(ranking);
				homeballCompetition.setFallbackText(fallbackText);


				// Initialize all IPLEAGUE competitions
				Pattern pattern = Pattern.compile("/staticgen/fussballticker/json/([A-Z]*)/([0-9]*)/([0-9]*)/spieltag.json");
				// find() searches for the pattern anywhere in the matches URL. Example:
				// ".../staticgen/fussballticker/json/ABC/123456/7/spieltag.json" yields
				// competition "ABC", season digits "123456" and matchday 7.
				Matcher matcher = pattern.matcher(homeballCompetition.getMatchesUrl());
				if (matcher.find()) {
					String competitionId = matcher.group(1);
					String seasonKeyTmp = matcher.group(2);
					// The season digits get a slash after the fourth character, so "123456"
					// becomes "1234/56"; the season part therefore needs at least four digits.
					String seasonTypeString = seasonKeyTmp.substring(0, 4);
					seasonTypeString+= "/";
					int seasonTypeSubString = seasonKeyTmp.length();
					seasonTypeString+= seasonKeyTmp.substring(4, seasonTypeSubString);

					// The key built above always contains a slash, so in alternative season mode
					// every matched continent is pinned to the fixed alternative season key.
					if(URLManager.INSTANCE.isAlternativeSeason() && seasonTypeString.contains("/")){
						seasonTypeString = "2012/13";
					}

					int spieltag = Integer.valueOf(matcher.group(3));

					homeballCompetition.setCompetitionId(competitionId);
					// getCompetition creates the competition on first use, so each matched id gets
					// one shared Competition that is linked back to this continent.
					Competition competition = INSTANCE.getCompetition(competitionId);
					competition.setContinent(homeballCompetition);
					competition.setCurrSeason(seasonTypeString);
					competition.setCurrMatchdayNr(spieltag);

					// Seeds the season's matchday list from spieltag_mapping.json when it is still
					// empty; the lookup on the next line needs the competition listed there with
					// at least spieltag matchdays.
					DatabaseManager.INSTANCE.mapSpieltage(competition, competition.getCurrSeason());
					// Matchday numbers are one-based and list indices zero-based: matchday 7 is
					// element 6. The continent's matches replace that matchday's matches and its
					// ranking is stored under "TABELLE".
					Matchday matchday = competition.getSeasons().get(seasonTypeString).getMatchdays().get(spieltag - 1);
					matchday.setMatches(matches);
					matchday.getRankings().put("TABELLE", ranking);
				} else {
					// A matches URL that does not fit the pattern leaves the continent without a
					// competition id and touches no Competition.
					homeballCompetition.setCompetitionId(null);
				}

				// @TODO: .getSize to size
				if(nodContinent.path("size").asInt() != 0){
					if (continents.containsKey(nodContinent.path("size").asInt())) {
						String hContinent = "";
						hContinent = homeballCompetition.getId();
						restMap.put(nodContinent.path("size").asInt(), (String) hContinent);
					} else {
						String hContinent = "";
						hContinent = homeballCompetition.getId();
						continents.put(nodContinent.path("size").asInt(), (String) hContinent);
					}
				}
				// Added whether or not a competition was matched, replacing any continent of the
				// same key from an earlier run.
				hContinents.put(strContinentKey, homeballCompetition);
			}
		}

		return hContinents;
	}


	/**
	 * Mapping for time/index.json (checking im background, if data has changed
	 *
	 * @return long value for the time
	 */
	public long mapTimeIndexJson() throws IOException {
		// Returns the "time" value as a long, or 0 when the field is missing.
		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map time/index.json");

		URL url = URLManager.INSTANCE.getTimeIndexURL();
		long time = getJson(url, null).path("time").asLong();

		return time;
	}

	/* ------------------------- Apptops Stuff ---------------------------------------------*/

	/**
	 * Maps the apptops.json: if fake apptops file paths are still pending, the next one is read
	 * from the assets, otherwise the apptops are requested from the web.
	 */
	public List<LiveMatch> mapApptops() throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map apptops.json");

		JsonNode livematches;

		// Bundled asset files take priority while the iterator has entries, one file per call,
		// each call advancing it by one.
		if (apptopsPathsIterator != null && apptopsPathsIterator.hasNext()) {

			// Create input stream and extract path string
			String apptopsPath = apptopsPathsIterator.next();
			Context ctx = SPONApplication.getContext();
			ObjectMapper mapper = SPONApplication.getMapper();

			AssetManager assetManager = ctx.getAssets();
			// Asset names are resolved under the "apptops/" asset folder.
			InputStream in = assetManager.open("apptops/" + apptopsPath);

			// Get Livematches node
			JsonNode root = mapper.readTree(in);
			livematches = root.path("PAARUNGEN").path("PAARUNG");
		} else {
			URL url = URLManager.INSTANCE.getApptopsURL();
			// The web apptops feed is decoded as latin-1; both sources share the PAARUNGEN.PAARUNG
			// layout.
			JsonNode root = getJson(url, "latin-1");
			livematches = root.path("PAARUNGEN").path("PAARUNG");
		}

		// Create livematches list, map/retrieve livematches nodes into objects, and put them within list
		List<LiveMatch> liveMatches = new ArrayList<LiveMatch>();
		// A missing PAARUNG node has no elements, so the result is then an empty list.
		for (JsonNode liveMatchNode : livematches) {
			LiveMatch liveMatch = new LiveMatch();
			liveMatch.setSeason(liveMatchNode.path("SAISON").asText());
			liveMatch.setTime(liveMatchNode.path("UHRZEIT").asText());
			liveMatch.setMatchday(liveMatchNode.path("SPIELTAG").asText());
			liveMatch.setId(liveMatchNode.path("KICKERID").asText());
			liveMatch.setTimestamp(liveMatchNode.path("timestamp").asText());
			liveMatch.setDate(liveMatchNode.path("DATUM").asText());
			liveMatch.setCompetition(liveMatchNode.path("WETTBEWERB").asText());

			// The competition code spelt with U+00DC is normalised to "TUR", the id that
			// initCompetition names.
			if (liveMatch.getCompetition().equals("T\u00dcR")) {
				liveMatch.setCompetition("TUR");
			}

			// Set Home team
			JsonNode team = liveMatchNode.path("HEIM");
			LiveTeam homeTeam = new LiveTeam();
			homeTeam.setId(team.path("VEREINID").asText());
			homeTeam.setCoach(team.path("TRAINER").asText());
			homeTeam.setNation(team.path("NATION").asText());
			homeTeam.setUltrashortName(team.path("ultrakurzname").asText());
			homeTeam.setName(team.path("content").asText());
			homeTeam.setCoachId(team.path("TRAINERID").asText());
			liveMatch.setHomeTeam(homeTeam);

			// Set Away team
			team = liveMatchNode.path("GAST");
			LiveTeam awayTeam = new LiveTeam();
			awayTeam.setId(team.path("VEREINID").asText());
			awayTeam.setCoach(team.path("TRAINER").asText());
			awayTeam.setNation(team.path("NATION").asText());
			awayTeam.setUltrashortName(team.path("ultrakurzname").asText());
			awayTeam.setName(team.path("content").asText());
			awayTeam.setCoachId(team.path("TRAINERID").asText());
			liveMatch.setAwayTeam(awayTeam);

			// Set Score

			JsonNode score = liveMatchNode.path("SPIELSTAND");
			LiveScore liveScore = new LiveScore();
			liveScore.setFinished(score.path("BEENDET").asText());
			liveScore.setScore(score.path("content").asText());
			liveScore.setState(score.path("STATUS").asText());
			liveScore.setFinalScore(score.path("ENDSTAND").asText());
			liveScore.setHalfTimeScore(score.path("HALBZEIT").asText());
			liveScore.setMinute(score.path("MINUTE").asText());
			liveScore.setStage(score.path("PHASE").asText());
			liveScore.setPenaltiesScore(score.path("ELFMETERSCHIESSEN").asText());
			liveScore.setExtraTimeScore(score.path("VERLAENGERUNG").asText());
			liveMatch.setLiveScore(liveScore);

			
			List<LiveEvent> liveEvents = new ArrayList<LiveEvent>();
			for (JsonNode action : liveMatchNode.path("SPIELEREIGNISSE").path("EREIGNIS")) {
				LiveEvent liveEvent = new LiveEvent();
				liveEvent.setTeam(action.path("VEREIN").asText());
				liveEvent.setSpecific(action.path("SPEZIFISCH").asText());
				liveEvent.setComment(action.path("KOMMENTAR").asText());
				liveEvent.setScore(action.path("SPIELSTAND").asText());
				liveEvent.setTeamId(action.path("VEREINID").asText());
				liveEvent.setMinute(action.path("MINUTE").asText());
				liveEvent.setTickerTime(action.path("TICKERZEIT").asText());
				liveEvent.setType(action.path("TYP").asText());
				team = action.path("SPIELER");
				LivePlayer player = new LivePlayer();
				player.setId(team.path("SPIELERID").asText());
				player.setName(team.path("content").asText());
				liveEvent.setPlayer(player);
				liveEvents.add(liveEvent);
			}
			// Events and matches are sorted by their natural ordering, so LiveEvent and LiveMatch
			// must implement Comparable and the order is whatever their compareTo defines.
			Collections.sort(liveEvents);
			liveMatch.setLiveEvents(liveEvents);

			liveMatches.add(liveMatch);

		}

		Collections.sort(liveMatches);

		return liveMatches;
	}

	/* ------------------------------------------------------------------------------*/

	/**
	 * Mapping Team
	 *
	 * @return Teams by kicker id
	 */

	public Map<String, Team> mapTeamsJson(Competition competition, String season) throws IOException {
		// Maps teams.json for one competition and season into Team objects.
		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map teams.json (" + competition.getId() + ", " + season + ")");

		URL url = URLManager.INSTANCE.getTeamsURL(competition.getId(), season);
		JsonNode root = getJson(url, "latin-1");

		Map<String, Team> mapTeams = new HashMap<String, Team>();
		for (JsonNode teams : root.path("teams").path("team")) {
			Team team = new Team();
			String key = "";
			team.setNation(teams.path("nation").asText());
			team.setIcon(teams.path("icon").asText());
			
			String kickerId = teams.path("kickerId").asText();
			team.setKickerId(kickerId);
			team.setStadiumcapacity(teams.path("stadionkapazitaet").asText());
			team.setShortname(teams.path("kurzname").asText());
			team.setUltrashortname(teams.path("ultrakurzname").asText());
			team.setImpireId(teams.path("impireId").asText());
			team.setName(teams.path("name").asText());
			team.setHashtag(teams.path("hashtag").asText());
			team.setOptaId(teams.path("optaId").asText());
			key = kickerId;
			// Teams are keyed by kickerId; two entries with the same id keep only the later one.
			mapTeams.put(key, team);
		}

		// The season must already be present in competition.getSeasons(), e.g. created by
		// mapSpieltage; the team map is stored there, which is where mapTickerData looks up short
		// names.
		Map<String, Season> urlseasons = competition.getSeasons();
		urlseasons.get(season).setTeams(mapTeams);

		return mapTeams;
	}
	/* ------------------------------------------------------------------------------*/

	/**
	 * Mapping General-Article
	 *
	 * @return general articles of the news/index.json
	 */

	public List<GeneralArticle> mapGeneralArticles () throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map news/index.json");

		long startMapping = System.currentTimeMillis();
		URL url = URLManager.INSTANCE.getNewsIndexURL();
		JsonNode root = getJson(url, null);

		List<GeneralArticle> articles = new ArrayList<GeneralArticle>();
		// Each entry of "articles" becomes one GeneralArticle carrying four teaser image variants;
		// an absent image node gives empty texts and zero sizes.
		for (JsonNode allarticles : root.path("articles")) {
			GeneralArticle article = new GeneralArticle();
			article.setDate(allarticles.path("date").asText());
			article.setHeadline(allarticles.path("headline").asText());
			article.setId(allarticles.path("id").asInt());
			article.setTeaser(allarticles.path("teaser").asText());
			article.setTopic(allarticles.path("topic").asText());
			article.setUrl(allarticles.path("url").asText());
			article.setCompetition(allarticles.path("wettbewerb").asText());
			
			JsonNode nodeTeaserImage = allarticles.path("teaser_image");
			TeaserImage teaserImage = new TeaserImage();
			teaserImage.setCredit(nodeTeaserImage.path("credit").asText());
			teaserImage.setHeight(nodeTeaserImage.path("height").asInt());
			teaserImage.setUrl(nodeTeaserImage.path("url").asText());
			teaserImage.setWidth(nodeTeaserImage.path("width").asInt());
			article.setTeaserImage(teaserImage);
			
			JsonNode nodeTeaserImagePano261 = allarticles.path("teaser_image_pano_261");
			TeaserImage teaserImagePano261 = new TeaserImage();
			teaserImagePano261.setCredit(nodeTeaserImagePano261.path("credit").asText());
			teaserImagePano261.setHeight(nodeTeaserImagePano261.path("height").asInt());
			teaserImagePano261.setUrl(nodeTeaserImagePano261.path("url").asText());
			teaserImagePano261.setWidth(nodeTeaserImagePano261.path("width").asInt());
			article.setTeaserImagePano261(teaserImagePano261);
			
			JsonNode nodeTeaserImagePano88 = allarticles.path("teaser_image_pano_88");
			TeaserImage teaserImagePano88 = new TeaserImage();
			teaserImagePano88.setCredit(nodeTeaserImagePano88.path("credit").asText());
			teaserImagePano88.setHeight(nodeTeaserImagePano88.path("height").asInt());
			teaserImagePano88.setUrl(nodeTeaserImagePano88.path("url").asText());
			teaserImagePano88.setWidth(nodeTeaserImagePano88.path("width").asInt());
			article.setTeaserImagePano88(teaserImagePano88);
			
			JsonNode nodeTeaserImagePano960 = allarticles.path("teaser_image_pano_960");
			TeaserImage teaserImagePano960 = new TeaserImage();
			teaserImagePano960.setCredit(nodeTeaserImagePano960.path("credit").asText());
			teaserImagePano960.setHeight(nodeTeaserImagePano960.path("height").asInt());
			teaserImagePano960.setUrl(nodeTeaserImagePano960.path("url").asText());
			teaserImagePano960.setWidth(nodeTeaserImagePano960.path("width").asInt());
			article.setTeaserImagePano960(teaserImagePano960);

			articles.add(article);
		}

		return articles;
	}

	/**
	 * Mapping TopicArticle
	 *
	 * @param topic topic id
	 * @param isSponTopic true for a topic given as string, false for a numeric topic id
	 * @return topic articles
	 */
	public List<TopicArticle> mapTopicArticles (String topic, boolean isSponTopic) throws IOException {

		URL url;
		// A topic that is not a SPON topic is treated as a numeric id, so the string must then be
		// a valid integer or parsing throws NumberFormatException.
		if (isSponTopic) {
			url = URLManager.INSTANCE.getTopicURL(topic);
		} else {
			url = URLManager.INSTANCE.getTopicURL(new Integer(topic).intValue());
		}

		JsonNode root = getJson(url, null).path("articles");

		List<TopicArticle> articles = new ArrayList<TopicArticle>();
		for (JsonNode allarticles : root) {
			TopicArticle article = new TopicArticle();
			article.setAuthorLine(allarticles.path("author_line").asText());
			article.setAuthorSign(allarticles.path("author_sign").asText());
			article.setDate(allarticles.path("date").asText());
			article.setHeadline(allarticles.path("headline").asText());
			article.setId(allarticles.path("id").asInt());
			article.setTeaser(allarticles.path("teaser").asText());
			article.setTopic(allarticles.path("topic").asText());
			article.setUrl(allarticles.path("url").asText());
			
			JsonNode nodeTeaserImageQuadrat90 = allarticles.path("teaser_image_quadrat_90");
			TeaserImage teaserImageQuadrat90 = new TeaserImage();
			teaserImageQuadrat90.setCredit(nodeTeaserImageQuadrat90.path("credit").asText());
			teaserImageQuadrat90.setUrl(nodeTeaserImageQuadrat90.path("url").asText());
			teaserImageQuadrat90.setHeight(nodeTeaserImageQuadrat90.path("height").asInt());
			teaserImageQuadrat90.setWidth(nodeTeaserImageQuadrat90.path("width").asInt());
			article.setTeaserImageQuadrat90(teaserImageQuadrat90);

			articles.add(article);
		}
		return articles;
	}

	/**
	 * Mapping TopicArticle
	 *
	 * @param continent Continent
	 * @return topic articles
	 */
	public List<TopicArticle> mapTopicArticles (Continent continent) throws IOException {

		long startMapping = System.currentTimeMillis();
		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map thema/t-?.json (" + continent.getId() + ")");

		// The continent id is used as a string topic, and the resulting list is also stored on the
		// continent.
		List<TopicArticle> articles = mapTopicArticles(continent.getId(), true);
		continent.setTopicArticles(articles);
		return articles;
	}

	/**
	 * Mapping Article
	 *
	 * @param id      article
	 * @return Mapped Article
	 */
	public Article mapArticle (int id) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map artikel/a-" + id + ".json");

		long startMapping = System.currentTimeMillis();
		URL url = URLManager.INSTANCE.getArticleURL(id);
		JsonNode root = getJson(url, null);
		Article article = new Article();
		article.setId(id);
		article.setText(root.path("article_text").asText());
		article.setAuthorSign(root.path("author_sign").asText());
		article.setAuthorLine(root.path("author_line").asText());
		article.setDate(root.path("date").asText());
		article.setHeadline(root.path("headline").asText());
		article.setIvw(root.path("ivw").asText());
		article.setTeaser(root.path("teaser").asText());
		article.setIssue(root.path("thema").asText());
		article.setTopic(root.path("topic").asText());
		article.setCompetition(root.path("wettbewerb").asText());
		
		JsonNode nodTeaserImagePano300 = root.path("teaser_image_pano_300");
		TeaserImage teaserImagePano300 = new TeaserImage();
		teaserImagePano300.setCredit(nodTeaserImagePano300.path("credit").asText());
		teaserImagePano300.setHeight(nodTeaserImagePano300.path("height").asInt());
		teaserImagePano300.setUrl(nodTeaserImagePano300.path("url").asText());
		teaserImagePano300.setWidth(nodTeaserImagePano300.path("width").asInt());
		article.setTeaserImagePano300(teaserImagePano300);
		
		JsonNode nodTeaserImagePano960 = root.path("teaser_image_pano_960");
		TeaserImage teaserImagePano960 = new TeaserImage();
		teaserImagePano960.setCredit(nodTeaserImagePano960.path("credit").asText());
		teaserImagePano960.setHeight(nodTeaserImagePano960.path("height").asInt());
		teaserImagePano960.setUrl(nodTeaserImagePano960.path("url").asText());
		teaserImagePano960.setWidth(nodTeaserImagePano960.path("width").asInt());
		article.setTeaserImagePano960(teaserImagePano960);

		// The article's gallery carries only headline, image count, teaser, topic and url; no
		// images are mapped here.
		BallGallery gallery = new BallGallery();
		JsonNode nodGallery = root.path("gallery");
		gallery.setHeadline(nodGallery.path("headline").asText());
		gallery.setNumberOfImages(nodGallery.path("number_images").asInt());
		gallery.setTeaser(nodGallery.path("teaser").asText());
		gallery.setTopic(nodGallery.path("topic").asText());
		gallery.setUrl(nodGallery.path("url").asText());
		article.setGallery(gallery);

		return article;
	}

	/**
	 * Mapping Gallery
	 * 
	 * @param id
	 *            gallery id
	 * @return Gallery-Object
	 * @throws IOException
	 */
	public Gallery mapGallery (int id) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map fotostrecke-" + id + ".json");

		long startMapping = System.currentTimeMillis();
		// The numeric variant builds the URL from the id, records an equivalent relative path as
		// galleryUrl and does not cache the gallery.
		URL url = URLManager.INSTANCE.getGalleryURL(id);
		JsonNode root = getJson(url, null);
		Gallery gallery = new Gallery();
		gallery.setHeadline(root.path("headline").asText());
		gallery.setNumberOfImages(root.path("number_images").asText());
		gallery.setTeaser(root.path("teaser").asText());
		gallery.setTopic(root.path("topic").asText());
		gallery.setGalleryUrl("/fotostrecke/fotostrecke-" + id + ".json");

		List<Image> images = new ArrayList<Image>();
		for (JsonNode jsonImage : root.path("images")) {
			Image image = new Image();
			image.setCredit(jsonImage.path("credit").asText());
			image.setDescription(jsonImage.path("description").asText());
			image.setHeightBig(jsonImage.path("height_big").asInt());
			image.setHeightSmall(jsonImage.path("height_small").asInt());
			image.setUrlBig(jsonImage.path("url_big").asText());
			image.setUrlSmall(jsonImage.path("url_small").asText());
			image.setWidthBig(jsonImage.path("width_big").asInt());
			image.setWidthSmall(jsonImage.path("width_small").asInt());
			images.add(image);
		}
		gallery.setGalleryImages(images);

		return gallery;
	}

	/**
	 * Mapping Gallery
	 * 
	 * @param galleryString
	 *            String URL
	 * @return Gallery-Object
	 * @throws IOException
	 */
	public Gallery mapGallery (String galleryString) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map " + galleryString);

		URL url = URLManager.INSTANCE.getGalleryURL(galleryString);
		JsonNode root = getJson(url, null);

		Gallery gallery = new Gallery();
		gallery.setHeadline(root.path("headline").asText());
		gallery.setNumberOfImages(root.path("number_images").asText());
		gallery.setTeaser(root.path("teaser").asText());
		gallery.setTopic(root.path("topic").asText());
		gallery.setGalleryUrl(galleryString);
		List<Image> images = new ArrayList<Image>();
		
		for (JsonNode jsonImage : root.path("images")) {
			Image image = new Image();
			image.setCredit(jsonImage.path("credit").asText());
			image.setDescription(jsonImage.path("description").asText());
			image.setHeightBig(jsonImage.path("height_big").asInt());
			image.setHeightSmall(jsonImage.path("height_small").asInt());
			image.setUrlBig(jsonImage.path("url_big").asText());
			image.setUrlSmall(jsonImage.path("url_small").asText());
			image.setWidthBig(jsonImage.path("width_big").asInt());
			image.setWidthSmall(jsonImage.path("width_small").asInt());
			images.add(image);
		}
		gallery.setGalleryImages(images);

		// Cached under the caller's string so getGallery can return it later without a download.
		galleries.put(galleryString, gallery);
		return gallery;
	}

	/**
	 * DATABASE MANAGER RANKINGS
	 * 
	 * int competition = league
	 */
	public void mapRankings (Competition competition, String season, int spieltag) throws IOException {

		long startMapping = System.currentTimeMillis();
		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map tabellen.json (" + competition.getId() + ", " + season + ", " + spieltag + ")");

		// Rankings for one matchday; the feed is read as latin-1 and its SPIELTAG object holds one
		// field per ranking type.
		URL url = URLManager.INSTANCE.getRankingsURL(competition.getId(), season, String.valueOf(spieltag));
		JsonNode root = getJson(url, "latin-1").path("SPIELTAG");

		Iterator<Map.Entry<String, JsonNode>> itrRoots = root.fields();
		Map<String, Ranking> rankings = new HashMap<String, Ranking>();

		while (itrRoots.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrRoots.next();
			Ranking ranking = new Ranking();
			// Each field name must equal a RankingType constant name; valueOf throws
			// IllegalArgumentException for any other key.
			ranking.setRankingType(RankingType.valueOf(entry.getKey()));
			ranking.setHasShortNames(false);
			List<RankingTeam> rankingTeams = new ArrayList<RankingTeam>();

			for (JsonNode eine : entry.getValue().path("VEREIN")) {
				RankingTeam team = new RankingTeam();

				team.setId(eine.path("ID").asText());
				team.setPosition(eine.path("PLATZ").asText());
				team.setName(eine.path("content").asText());
				team.setGoalsDifference(eine.path("TOREDIFFERENZ").asText());
				team.setLosses(eine.path("VERLOREN").asText());
				team.setWins(eine.path("GEWONNEN").asText());
				team.setGroup(eine.path("GRUPPE").asText());
				team.setMatches(eine.path("SPIELE").asText());
				team.setPoints(eine.path("PUNKTE").asText());
				team.setGoalsFor(eine.path("TOREPOSITIV").asText());
				team.setDraws(eine.path("UNENTSCHIEDEN").asText());
				team.setGoalsAgainst(eine.path("TORENEGATIV").asText());
				team.setTendency(eine.path("tendenz").asText());

				rankingTeams.add(team);
			}

			ranking.setRankingTeams(rankingTeams);
			rankings.put(entry.getKey(), ranking);
		}

		// Replaces the matchday's whole rankings map, so entries stored earlier, such as
		// LIVETABELLE from mapSpieltagJson or TABELLE from mapIndexJson, are dropped unless this
		// feed carries them too. Matchday number n is list element n - 1.
		Map<String, Season> urlseasons = competition.getSeasons();
		Season tmpSeason = urlseasons.get(season);
		Matchday tmpMatchday = tmpSeason.getMatchdays().get(spieltag - 1);
		tmpMatchday.setRankings(rankings);
	}


	/**
	 * DATABASE MANAGER SPIELTAG
	 * 
	 * int competition = league
	 */
	public List<Match> mapSpieltagJson (Competition competition, String season, int spieltag) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map spieltag.json (" + competition.getId() + ", " + season + ", " + spieltag + ")");

		// Loads one matchday's fixtures; an optional LIVETABELLE is merged into that matchday's
		// rankings, while its match list is replaced entirely.
		URL url = URLManager.INSTANCE.getMatchesURL(competition.getId(), season, String.valueOf(spieltag));
		JsonNode root = getJson(url, "latin-1").path("SPIELTAG");
		List<Match> matches = new ArrayList<Match>();

		// LIVETABELLE
		if (root.has("LIVETABELLE")) {
			// Unlike mapRankings, this puts into the map returned by getRankings, so ranking types
			// already stored there are kept.
			Ranking ranking = new Ranking();
			ranking.setRankingType(RankingType.LIVETABELLE);
			ranking.setHasShortNames(false);
				List<RankingTeam> rankingTeams = new ArrayList<RankingTeam>();
				for (JsonNode livetabelle : root.path("LIVETABELLE").path("VEREIN")) {
					RankingTeam ranktNode = new RankingTeam();
					ranktNode.setId(livetabelle.path("ID").asText());
					ranktNode.setPosition(livetabelle.path("PLATZ").asText());
					ranktNode.setMatchBegin(livetabelle.path("SPIELBEGINN").asText());
					ranktNode.setName(livetabelle.path("content").asText());
					ranktNode.setGoalsDifference(livetabelle.path("TOREDIFFERENZ").asText());
					ranktNode.setLosses(livetabelle.path("VERLOREN").asText());
					ranktNode.setWins(livetabelle.path("GEWONNEN").asText());
					ranktNode.setGroup(livetabelle.path("GRUPPE").asText());
					ranktNode.setMatches(livetabelle.path("SPIELE").asText());
					ranktNode.setPoints(livetabelle.path("PUNKTE").asText());
					ranktNode.setGoalsFor(livetabelle.path("TOREPOSITIV").asText());
					ranktNode.setMatchEnd(livetabelle.path("SPIELENDE").asText());
					ranktNode.setDraws(livetabelle.path("UNENTSCHIEDEN").asText());
					ranktNode.setGoalsAgainst(livetabelle.path("TORENEGATIV").asText());
					ranktNode.setTendency(livetabelle.path("tendenz").asText());
					rankingTeams.add(ranktNode);
				}
				ranking.setRankingTeams(rankingTeams);

			Map<String, Season> urlseasons = competition.getSeasons();
			Season tmpSeason = urlseasons.get(season);
			Matchday tmpMatchday = tmpSeason.getMatchdays().get(spieltag - 1);
			Map<String, Ranking> map = tmpMatchday.getRankings();
			map.put("LIVETABELLE", ranking);
		}

		// LIVEERGEBNISSE
		JsonNode results = root.path("LIVEERGEBNISSE").path("SPIELPAARUNG");
		// SPIELPAARUNG may arrive as an array or as a single object. Iterating an object node
		// would walk its field values rather than matches, so the single-object case is mapped
		// separately below, and a missing node leaves the list empty.
		if (results.isArray()) {

			for (JsonNode paarung : results) {
				Match match = new Match();
				match.setHasShortNames(false);
				match.setSeason(paarung.path("SAISON").asText());
				match.setTime(paarung.path("UHRZEIT").asText());
				match.setMatchday(paarung.path("SPIELTAG").asText());
				match.setState(paarung.path("STATUS").asText());
				match.setHome(paarung.path("HEIM").asText());
				match.setLastUpdate(paarung.path("LASTUPDATE").asText());
				match.setHalfTime(paarung.path("HALBZEIT").asText());
				match.setCurrent(paarung.path("AKTUELL").asText());
				match.setId(paarung.path("KICKERID").asText());
				match.setStage(paarung.path("PHASE").asText());
				match.setMatchdayName(paarung.path("SPIELTAGNAME").asText());
				match.setExtraTime(paarung.path("VERLAENGERUNG").asText());
				match.setPenaltyShootout(paarung.path("ELFMETERSCHIESSEN").asText());
				match.setFinalScore(paarung.path("ENDSTAND").asText());
				match.setAwayId(paarung.path("GASTID").asText());
				match.setGroup(paarung.path("GRUPPE").asText());
				match.setAway(paarung.path("GAST").asText());
				match.setHomeId(paarung.path("HEIMID").asText());
				String datum = paarung.path("DATUM").asText();
				
				try {
					Date result = simpleDateFormat.parse(datum);
					match.setWeekday(dateFormatWeekday.format(result));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				match.setDate(datum);

				matches.add(match);
			}
		} else if (!results.isMissingNode()) {
			// A single match delivered as a plain object is mapped field by field like one array
			// element.
			Match match = new Match();
			match.setSeason(results.path("SAISON").asText());
			match.setTime(results.path("UHRZEIT").asText());
			match.setMatchday(results.path("SPIELTAG").asText());
			match.setState(results.path("STATUS").asText());
			match.setHome(results.path("HEIM").asText());
			match.setLastUpdate(results.path("LASTUPDATE").asText());
			match.setHalfTime(results.path("HALBZEIT").asText());
			match.setCurrent(results.path("AKTUELL").asText());
			match.setId(results.path("KICKERID").asText());
			match.setStage(results.path("PHASE").asText());
			match.setMatchdayName(results.path("SPIELTAGNAME").asText());
			match.setExtraTime(results.path("VERLAENGERUNG").asText());
			match.setPenaltyShootout(results.path("ELFMETERSCHIESSEN").asText());
			match.setFinalScore(results.path("ENDSTAND").asText());
			match.setAwayId(results.path("GASTID").asText());
			match.setGroup(results.path("GRUPPE").asText());
			match.setAway(results.path("GAST").asText());
			match.setHomeId(results.path("HEIMID").asText());
			String datum = results.path("DATUM").asText();
			
			try {
				Date result = simpleDateFormat.parse(datum);
				match.setWeekday(dateFormatWeekday.format(result));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			match.setDate(datum);
			matches.add(match);
		}

		// The season must exist and hold at least spieltag matchdays; the list built above
		// replaces that matchday's previous matches even when it is empty.
		Season uS = competition.getSeasons().get(season);
		Matchday m = uS.getMatchdays().get((spieltag - 1));
		m.setMatches(matches);

		return matches;
	}

	/**
	 * DATABASE MANAGER LEGENDS
	 */
	public void mapLegends () throws IOException {
		// Downloads only while the cache is empty; afterwards the call does nothing.
		if (legends.isEmpty()) {
			if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map legende.json..");

			URL url = URLManager.INSTANCE.getLegendsURL();
			JsonNode root = getJson(url, "latin-1");
			Iterator<Map.Entry<String,JsonNode>> itrCompetitions = root.fields();
			while(itrCompetitions.hasNext()){
				Map.Entry<String, JsonNode> entCompetition = itrCompetitions.next();
				// Values are taken with asText(), so a non-text value such as a nested object is
				// stored as "".
				legends.put(entCompetition.getKey(),entCompetition.getValue().asText());
			}
		}
	}

	/**
	 * Get the competition object for the given string (id is needed for mapping)
	 *
	 * @param id competition id
	 * @return Competition object
	 */
	public Competition getCompetition (String id) {
		// Returns the cached instance or creates and caches a new one, so repeated calls with one
		// id share the same object.
		return this.competitions.containsKey(id) ? this.competitions.get(id) : initCompetition(id);
	}

	/**
	 * Initialize the competition
	 *
	 * @param id competition id
	 * @return Competition object
	 */
	private Competition initCompetition (String id) {
		Competition competition = new Competition();
		competition.setId(id);

		// Only these four ids get a display name here; any other id leaves the name unset.
		if (id.equals("TUR")) {
			competition.setName("S\u00fcper Lig");
		} else if (id.equals("CH")) {
			competition.setName("Super League");
		} else if (id.equals("AUT")) {
			competition.setName("Bundesliga");
		} else if (id.equals("FRA")) {
			competition.setName("Ligue 1");
		}

		this.competitions.put(id, competition);
		return competition;
	}

	/**
	 * load and map the competition in the 'spieltag_mapping.json'
	 *
	 * @param competition Competition object
	 * @return League exists true or false
	 */

	public boolean mapSpieltage (Competition competition, String seasonKey) {
		// The season entry is created when missing, even if the competition turns out not to be in
		// the mapping file.
		Map<String, Season> mapUrlSeasons = competition.getSeasons();
		Season urlSeason;
		if (mapUrlSeasons.containsKey(seasonKey)) {
			urlSeason = mapUrlSeasons.get(seasonKey);
		} else {
			urlSeason = new Season();
			mapUrlSeasons.put(seasonKey, urlSeason);
		}

		List<Matchday> matchdays = urlSeason.getMatchdays();
		// Matchdays are loaded only into an empty list, so a list filled earlier, for example by
		// mapSpieltageJSON, is kept as it is and true is returned.
		if (matchdays.isEmpty()) {

			JsonNode competitions = JsonManager.INSTANCE.getJson("spieltag_mapping.json");
			JsonNode nodCompetition = competitions.path(competition.getId());
			// A competition without an entry in spieltag_mapping.json returns false and leaves the
			// season with no matchdays.
			if (nodCompetition.isMissingNode()) {
				return false;
			}

			JsonNode spieltage = nodCompetition.path("SPIELTAG");
			Iterator<Map.Entry<String,JsonNode>> itrSpieltage = spieltage.fields();

			while (itrSpieltage.hasNext()) {
				Matchday spieltag;
				Map.Entry<String,JsonNode> etrSpieltage = itrSpieltage.next();
				String key = etrSpieltage.getKey();
				JsonNode spieltagNode = etrSpieltage.getValue();
				
				// Key "0" carries only the competition-wide picker button label; every other key
				// becomes one Matchday appended in JSON field order, so the list index follows the
				// file order rather than the key value.
				if (key.equals("0")) {
					competition.setNamePickerButton(spieltage.path("0").path("pickerbutton").asText());
					continue;
				} else {
					spieltag = new Matchday();
				}
				spieltag.setNameHeadline(spieltagNode.path("headline").asText());
				spieltag.setNamePickerButton(spieltagNode.path("pickerbutton").asText());
				spieltag.setNamePickerTitleClosed(spieltagNode.path("pickertitleclosed").asText());
				spieltag.setNamePickerTitleOpen(spieltagNode.path("pickertitleopen").asText());
				spieltag.setHasRanking(spieltagNode.path("hasRanking").asBoolean());
				matchdays.add(spieltag);
			}
		}
		return true;
	}

	/**
	 * load the init.json from the league id and parse the json
	 *
	 * @param competition Competition object
	 */
	public void mapInitJSON (Competition competition) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map init.json (" + competition.getId() + ")");

		// Reads the competition's init.json: current season, KICKERID and current matchday number.
		URL url = URLManager.INSTANCE.getInitURL(competition.getId());
		JsonNode root = getJson(url, null).path("INIT");
		competition.setCurrSeason(root.path("SAISON").asText());
		competition.setKickerId(root.path("KICKERID").asText());
		competition.setCurrMatchdayNr(root.path("SPIELTAG").asInt());

		// Alternative season mode rewrites only season keys containing a slash, both on the
		// competition and for the matchday seeding below.
		String seasonKey = competition.getCurrSeason();

		// Alternative Season Mode (Mock)
		if(URLManager.INSTANCE.isAlternativeSeason()){
			if(seasonKey.contains("/")){
				competition.setCurrSeason("2012/13");
				seasonKey = "2012/13";
			}
		}

		// Ensures the season entry exists and its matchdays are seeded before other mappers index
		// into them.
		mapSpieltage(competition, seasonKey);
	}

	/**
	 * read a preset json(spieltag_mapping) and parse the 'spieltage.json' from the league with the given season id
	 *
	 * @param competition Competition object
	 * @param seasonKey season id
	 */
	public void mapSpieltageJSON (Competition competition, String seasonKey) throws IOException {

		if (!SPONApplication.isReleaseVersion()) Log.d("Mapping", "Map spieltage.json (" + competition.getId() + ", " + seasonKey + ")");

		// Fills or updates the matchday list of a season that must already be in
		// competition.getSeasons().
		URL url = URLManager.INSTANCE.getMatchdaysURL(competition.getId(), seasonKey);
		Season urlseason = competition.getSeasons().get(seasonKey);
		List<Matchday> matchdayList = urlseason.getMatchdays();
		// Existing matchdays, e.g. seeded by mapSpieltage, are updated by position in feed order,
		// so the feed must then have no more entries than the list; an empty list gets one new
		// Matchday per feed entry.
		boolean spieltageExist = !matchdayList.isEmpty();
		Date dateNow = new Date();

		int spieltag = 0;
		JsonNode spieltage = getJson(url, null).path("SPIELTAGE").path("LIGASPIELTAG");

		for (JsonNode PT : spieltage) {
			Matchday tmpSpieltag;
			if (spieltageExist) {
				tmpSpieltag = matchdayList.get(spieltag++);
			} else {
				tmpSpieltag = new Matchday();
				matchdayList.add(tmpSpieltag);
			}
			tmpSpieltag.setNumber(PT.path("SPIELTAG").asInt());
			tmpSpieltag.setName(PT.path("SPIELTAGNAME").asText());
			
			String datum1 = PT.path("startdate").asText();
			String datum2 = PT.path("enddate").asText();
			tmpSpieltag.setDateStart(datum1);
			tmpSpieltag.setDateEnd(datum2);

			try {
				Date result1 = simpleDateFormat.parse(datum1);
				// pastOrPresent is true when the start date, read as midnight local time, lies
				// before the current moment, so a matchday starting today already counts.
				tmpSpieltag.setPastOrPresent(result1.before(dateNow));

				// Date range label built from dd.MM.yyyy strings by comparing the calendar months
				// of start and end: the same day gives "05.03.", the same month gives
				// "05.-07.03.", different months give "30.04.-02.05.".
				if (datum1.equals(datum2)) {
					tmpSpieltag.setDateRange(datum1.substring(0, 6));
				} else {
					calendar.setTime(result1);

					int startMonth = calendar.get(Calendar.MONTH);

					Date result2 = simpleDateFormat.parse(datum2);
					calendar.setTime(result2);

					int endMonth = calendar.get(Calendar.MONTH);

					if (startMonth == endMonth) {
						tmpSpieltag.setDateRange(String.format("%s-%s", datum1.substring(0, 3), datum2.substring(0, 6)));
					} else {
						tmpSpieltag.setDateRange(String.format("%s-%s", datum1.substring(0, 6), datum2.substring(0, 6)));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		AssetManager assetManager = SPONApplication.getContext().getAssets();
		// The RELATIONS list is read straight from the bundled spieltag_mapping.json asset; each
		// related id becomes a Competition through getCompetition, created if needed, and the list
		// is stored on the season as its part competitions.
		InputStream in = assetManager.open("spieltag_mapping.json");
		InputStreamReader tmp = new InputStreamReader(in);
		JsonNode nodCone = SPONApplication.getMapper().readValue(tmp, JsonNode.class).path(competition.getId());

		List<Competition> competitions = new ArrayList<Competition>();
		JsonNode relations = nodCone.path("RELATIONS");

		for (JsonNode nodeRelation : relations) {
			// Get each competition the cup is aggregated of
			Competition tmpContin = DatabaseManager.INSTANCE.getCompetition(nodeRelation.asText());
			competitions.add(tmpContin);
		}

		urlseason.setPartCompetitions(competitions);
	}


	/**
	 * Loads the live ticker for one match, parses it with TickerDataParser and publishes match and
	 * events to the shared Level31DataSource; mapLineupData reads that match afterwards, so this
	 * call has to succeed first.
	 */
	public boolean mapTickerData(String competitionID, String season, int spieltag, int gameID) {
        if (!SPONApplication.isReleaseVersion()) Log.d(TAG, "Mapping TickerEvents... " + gameID);

        InputStream is = null;
        // If opening fails, no ticker data is mapped and false is returned.
        try {
            is = URLManager.INSTANCE.getMatchURL(competitionID, season, String.valueOf(spieltag), String.valueOf(gameID)).openStream();
        }  catch (MalformedURLException e) {
            if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
            return false;
        } catch (IOException e) {
            if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
            return false;
        }
        
        ArrayList<TickerEvent> headerEvents = null;
        TickerDataParser parser = new TickerDataParser();
        JSONObject obj = parser.getJSON(is);

        // For a turbo ticker the main events are parsed in turbo mode and the same JSON is parsed
        // again in normal mode for the header events; otherwise headerEvents stays null.
        boolean isTurboticker = parser.isTurboticker(obj);
        TickerMatch tickerMatch = parser.getMatch(obj);
        ArrayList<TickerEvent> events = parser.getEvents(obj, isTurboticker);
        
        if (isTurboticker) {
        	headerEvents = parser.getEvents(obj, false); 
        }

		// The season must already exist for this competition.
		Competition competition = INSTANCE.getCompetition(competitionID);
		Map<String, Team> mapTeams = competition.getSeasons().get(season).getTeams();

		// Without a team map, i.e. before mapTeamsJson ran for the season, full names serve as
		// short names; with one, both team ids must be keys in it.
		if (mapTeams == null || mapTeams.isEmpty()) {
			tickerMatch.getHomeTeam().setShortName(tickerMatch.getHomeTeam().getName());
			tickerMatch.getGuestTeam().setShortName(tickerMatch.getGuestTeam().getName());
		} else {
			tickerMatch.getHomeTeam().setShortName(mapTeams.get(tickerMatch.getHomeTeam().getId()).getShortname());
			tickerMatch.getGuestTeam().setShortName(mapTeams.get(tickerMatch.getGuestTeam().getId()).getShortname());
		}

        // The results replace whatever Level31DataSource held, so the last successful call decides
        // the current match.
        Level31DataSource ds = Level31DataSource.getReference();
        ds.setEvents(events);
        ds.setHeaderEvents(headerEvents);
        ds.setMatch(tickerMatch);
        
        return true;
    }

	
    /**
     * Adds lineups and jersey colours to the match held by Level31DataSource, which mapTickerData
     * must have set. Both the match-stat and squad feeds are fetched before anything is changed,
     * so a failure on either returns false with the match untouched.
     */
    public boolean mapLineupData(String competitionID, String season, int spieltag, int gameID) {
		JSONObject matchStat = null;
		JSONObject kader = null;
		TickerDataParser parser = new TickerDataParser();

		try {
			URL u = URLManager.INSTANCE.getMatchStatURL(competitionID, season, String.valueOf(spieltag), String.valueOf(gameID));
			URL u2 = URLManager.INSTANCE.getKaderURL(competitionID, season);

			InputStream is = u.openStream();
			matchStat = parser.getJSON(is);
			is = u2.openStream();
			kader = parser.getJSON(is);

		} catch (MalformedURLException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
			return false;
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
			return false;
		}

		Level31DataSource ds = Level31DataSource.getReference();
		TickerMatch m = ds.getMatch();
		parser.setLineupForMatch(kader, matchStat, m);

		JSONObject jerseysObject = null;
		JSONObject colorsObject = null;

		InputStream is = null;
		InputStream is2 = null;

		// The jersey and colour tables come from JsonManager and are applied to the same match
		// object.
		try {
			is = JsonManager.INSTANCE.getTrikotsJson();
			is2 = JsonManager.INSTANCE.getColorsJson();
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
		}

		jerseysObject = parser.getJSON(is);
		colorsObject = parser.getJSON(is2);

		parser.setColorsForMatch(jerseysObject, colorsObject, m);

		return true;
	}
	
	/**
	 * Position colours for a competition's level-2 ranking view, built from ranking_styles.json.
	 */
	public SparseIntArray getRankingColors(Competition competition) {
		return getRankingColors(competition.getId());
	}

	/**
	 * Keys have the form "(start,count)", and "coloredRanges" and "(0,0)" are skipped. Example:
	 * "(1,4)" with hex "#00FF00" colours positions 1 to 4.
	 */
	private SparseIntArray getRankingColors(String id) {

		JsonNode root = JsonManager.INSTANCE.getJson("ranking_styles.json");
		JsonNode nodContentlevel2 = root.path(id).path("content-level-2");

		SparseIntArray colors = new SparseIntArray();
		Iterator<Map.Entry<String, JsonNode>> itrContentlevel2 = nodContentlevel2.fields();

		while (itrContentlevel2.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrContentlevel2.next();
			String key = entry.getKey();
			if (key.equals("coloredRanges") || key.equals("(0,0)")) {
				continue;
			}
			String range = entry.getKey().replace("(", "").replace(")", "");
			String position[] = range.split(",");
			int start = Integer.valueOf(position[0]);
			int count = Integer.valueOf(position[1]);
			String color = entry.getValue().path("color").path("hex").asText();
			// Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException
			// for anything else.
			int result = Color.parseColor(color);
			// SparseIntArray.append falls back to put when a key is not larger than the last one,
			// so where ranges overlap the range read later wins.
			for (int i = start; i < (start + count); i++) {
				colors.append(i, result);
			}
		}

		return colors;
	}

	public SparseIntArray getRankingColorsLevel1(Continent homeballCompetition, String face_shape) throws IOException {
		return getRankingColorsLevel1(homeballCompetition.getId(), face_shape);

	}

	/**
	 * Same ranges as getRankingColors, but each colour is built from r, g, b and a components
	 * instead of a hex string.
	 */
	public SparseIntArray getRankingColorsLevel1_fromLevel2(String id) {
		JsonManager manager = JsonManager.INSTANCE;

		JsonNode root = manager.getJson("ranking_styles.json");
		JsonNode nodContentlevel2 = root.path(id).path("content-level-2");

		SparseIntArray colors = new SparseIntArray();
		Iterator<Map.Entry<String, JsonNode>> itrContentlevel2 = nodContentlevel2.fields();

		while (itrContentlevel2.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrContentlevel2.next();
			String key = entry.getKey();
			if (key.equals("coloredRanges") || key.equals("(0,0)")) {
				continue;
			}
			
			String range = entry.getKey().replace("(", "").replace(")", "");
			String position[] = range.split(",");			
			int start = Integer.valueOf(position[0]);
			int count = Integer.valueOf(position[1]);
			
			// Components are fractions from 0 to 1 scaled to 0-255 and truncated: r 1, g 0.5, b 0,
			// a 1 give argb(255, 255, 127, 0). A missing component reads as 0, so a missing "a"
			// yields a fully transparent colour.
			int r = (int) (255f * entry.getValue().path("color").path("r").asDouble());
			int g = (int) (255f * entry.getValue().path("color").path("g").asDouble());
			int b = (int) (255f * entry.getValue().path("color").path("b").asDouble());
			int a = (int) (255f * entry.getValue().path("color").path("a").asDouble());
			
			int result = Color.argb(a, r, g, b);
			
			for (int i = start; i < (start + count); i++) {
				colors.append(i, result);
			}
		}

		return colors;
	}
	
	/**
	 * Level-1 colours depend on the face shape of the element and use the same range and component
	 * rules as the level-2 variant.
	 */
	public SparseIntArray getRankingColorsLevel1(String id, String face_shape) throws IOException {
		JsonManager manager = JsonManager.INSTANCE;

		JsonNode root = manager.getJson("ranking_styles.json");

		JsonNode nodContentlevel1;
		// Only these two values select a pentagon variant; any other face_shape falls back to the
		// hexagon styles.
		if (face_shape.equals("fuenfeck_spitzeoben")) {
			nodContentlevel1 = root.path(id).path("content-level-1").path("face-shape-pentagon-up");
		} else if (face_shape.equals("fuenfeck_spitzeunten")) {
			nodContentlevel1 = root.path(id).path("content-level-1").path("face-shape-pentagon-down");
		} else {
			nodContentlevel1 = root.path(id).path("content-level-1").path("face-shape-hexagon");
		}

		SparseIntArray colors = new SparseIntArray();
		Iterator<Map.Entry<String, JsonNode>> itrContentlevel1 = nodContentlevel1.fields();

		while (itrContentlevel1.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrContentlevel1.next();
			String key = entry.getKey();
			
			if (key.equals("coloredRanges") || key.equals("(0,0)")) {
				continue;
			}

			String range = entry.getKey().replace("(", "").replace(")", "");
			String position[] = range.split(",");			
			int start = Integer.valueOf(position[0]);
			int count = Integer.valueOf(position[1]);

			int r = (int) (255f * entry.getValue().path("color").path("r").asDouble());
			int g = (int) (255f * entry.getValue().path("color").path("g").asDouble());
			int b = (int) (255f * entry.getValue().path("color").path("b").asDouble());
			int a = (int) (255f * entry.getValue().path("color").path("a").asDouble());
			
			int result = Color.argb(a, r, g, b);
			
			for (int i = start; i < (start + count); i++) {
				colors.append(i, result);
			}
		}

		return colors;
	}

	/**
	 * Formats alpha first, e.g. toHex(255, 0, 128, 255) gives "#ffff0080".
	 */
	protected String toHex(int red, int green, int blue, int alpha) {
		return String.format("#%02x%02x%02x%02x", alpha, red, green, blue);
	}

	/**
	 * Builds a match card: the match stats map's resultlist is split into home (side "H") and away
	 * (side "A") entries, and entries with any other side are ignored. Returns null for an empty
	 * response or a missing or empty resultlist.
	 */
	public Map<String, Object> getMatchCardData(String template, int competition, String season, int match, String logo_constraint, String image_constraint) throws IOException {
		URL url = URLManager.INSTANCE.getMatchStatsURL(template, String.valueOf(competition), season, String.valueOf(match));
		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");

			if (resultlist != null && !resultlist.isEmpty()) {
				ArrayList<Map<String,Object>> playershome = new ArrayList<Map<String,Object>>();
				ArrayList<Map<String,Object>> playersaway = new ArrayList<Map<String,Object>>();

				Iterator<Map<String,Object>> resultlistIterator = resultlist.iterator();

				boolean isFirstEntryHome = true;
				boolean isFirstEntryAway = true;

				while (resultlistIterator.hasNext()) {
					Map<String,Object> currMap = resultlistIterator.next();
					// Every entry must carry a side value, since equals is called on it directly.
					if (currMap.get("side").equals("H")) {
						if (isFirstEntryHome) {
							returnmap.put("teamnamehome", currMap.get("teamname"));
							String teamid = (String) currMap.get("teamid");
							returnmap.put("teamidhome", teamid);
							// Logo paths use the first character of the team id as a subfolder,
							// e.g. team id "81" and logo_constraint "s" give
							// "static/sys/fussballticker/wappen/8/81_s.png". Only the first home
							// and first away entry set team name, id and logo.
							char imagePath = teamid.charAt(0);
							returnmap.put("teamlogohome", "static/sys/fussballticker/wappen/" + imagePath + "/" + teamid + "_" + logo_constraint + ".png");
							isFirstEntryHome = false;
						}
						// An entry without a playerposition key counts as a player; one with the
						// key but a null value is added to neither list; a TRAINER entry fills the
						// trainer fields instead.
						if (currMap.containsKey("playerposition")) {
							if (currMap.get("playerposition") != null) {
								if (currMap.get("playerposition").equals("TRAINER")) {
									returnmap.put("trainerhomeid", currMap.get("playerid"));
									returnmap.put("trainerhome", currMap.get("lastname"));
								} else {
									playershome.add(currMap);
								}
							}
						} else {
							playershome.add(currMap);
						}
					} else if (currMap.get("side").equals("A")) {
						if (isFirstEntryAway) {
							returnmap.put("teamnameaway", currMap.get("teamname"));
							String teamid = (String) currMap.get("teamid");
							returnmap.put("teamidaway", teamid);
							char imagePath = teamid.charAt(0);
							returnmap.put("teamlogoaway", "static/sys/fussballticker/wappen/" + imagePath + "/" + teamid + "_" + logo_constraint + ".png");
							isFirstEntryAway = false;
						}

						if (currMap.containsKey("playerposition")) {
							if (currMap.get("playerposition") != null) {
								if (currMap.get("playerposition").equals("TRAINER")) {
									returnmap.put("trainerawayid", currMap.get("playerid"));
									returnmap.put("traineraway", currMap.get("lastname"));
								} else {
									playersaway.add(currMap);
								}
							}
						} else {
							playersaway.add(currMap);
						}
					}
				}
				returnmap.put("playershome", playershome);
				returnmap.put("playersaway", playersaway);
				// The score comes from the first resultlist entry.
				returnmap.put("score", resultlist.get(0).get("score"));
				// getSource costs one extra request per card.
				returnmap.put("source", DatabaseManager.INSTANCE.getSource());
			} else {
				returnmap = null;
			}
		}
		return returnmap;

	}

	/**
	 * Builds a team card. With a non-empty resultlist, its first entry overrides the team fields
	 * and portrait, and every entry gets its own portrait and opponent logo; without a resultlist
	 * key a trainer portrait is built from the top-level ids; an empty resultlist returns null.
	 */
	public Map<String, Object> getTeamCardData(String template, int competition, String season, int match, String logo_constraint, String image_constraint) throws IOException {
		URL url = URLManager.INSTANCE.getTeamStatsURL(template, String.valueOf(competition), season, String.valueOf(match));
		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			// The top-level ids are the defaults, used for the trainer portrait when there is no
			// resultlist and for the team logo below.
			String playerid = (String) returnmap.get("playerid");
			String teamid = (String) returnmap.get("teamid");

			if (returnmap.containsKey("resultlist")) {
				ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");
				if (resultlist != null && !resultlist.isEmpty()) {
					Map<String,Object> tmpMap = resultlist.get(0);

					returnmap.put("averageage", tmpMap.get("averageage"));
					returnmap.put("teamid", tmpMap.get("teamid"));
					returnmap.put("teamname", tmpMap.get("teamname"));

					playerid = (String) tmpMap.get("playerid");
					teamid = (String) tmpMap.get("teamid");
					returnmap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamid, teamid, playerid, image_constraint));
					returnmap.put("additional", tmpMap.get("additional"));
					// Template b5 turns the card into a trainer card with names and a trainer
					// portrait.
					if (template.equals("b5")) {
						returnmap.put("firstname", (String) tmpMap.get("firstname"));
						returnmap.put("lastname", (String) tmpMap.get("lastname"));
						returnmap.put("teamid", teamid);
						returnmap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/trainer_%s_%s_%s.jpg", teamid, teamid, playerid, image_constraint));
					}

					// Each list entry gets a player portrait path such as
					// "static/sys/fussballticker/teamimages/81/player_81_123_m.jpg" for team 81,
					// player 123 and image_constraint "m", plus an opponent logo when opponentid
					// is present.
					for (Map<String,Object> map : resultlist) {
						String listPlayerId = (String) map.get("playerid");
						String listTeamId = (String) map.get("teamid");
						map.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", listTeamId, listTeamId, listPlayerId, image_constraint));

						String listOpponentId = (String) map.get("opponentid");
						if (listOpponentId != null) {
							char listImagePath = listOpponentId.charAt(0);
							map.put("teamlogoaway", String.format("static/sys/fussballticker/wappen/%s/%s_%s.png", listImagePath, listOpponentId, logo_constraint));
						}
					}
				} else {
					return null;
				}

			} else {
				returnmap.put("portrait", "static/sys/fussballticker/teamimages/" + teamid + "/trainer_" + teamid + "_" + playerid + "_" + image_constraint + ".jpg");
			}

			if (teamid != null) {
				char imagePath = teamid.charAt(0);
				returnmap.put("teamlogohome", "static/sys/fussballticker/wappen/" + imagePath + "/" + teamid + "_" + logo_constraint + ".png");
			}
			returnmap.put("source", DatabaseManager.INSTANCE.getSource());
			// Templates a1 and a1b also get the small team (260) and stadium (168) photo paths.
			if (template.equals("a1") || template.equals("a1b")) {
				returnmap.put("stadiumpicture", getStadiumImagePath(teamid, false));
				returnmap.put("teampicture", getTeamImagePath(teamid, false));
			}
		}

		return returnmap;

	}

	/**
	 * Builds a top-ten card; null for an empty response or a missing or empty resultlist.
	 */
	public Map<String, Object> getTopTenCardData(String template, int competition, String season) throws IOException {
		URL url = URLManager.INSTANCE.getTopTenStatsURL(template, String.valueOf(competition), season);
		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {

			ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");
			if (resultlist != null && !resultlist.isEmpty()) {
				// Five or fewer results set the flag "few".
				if (resultlist.size() <= 5) {
					returnmap.put("few", true);
				}

				// additional must be present on the first entry as a JSON integer, which
				// getMapping yields as Integer; 0 is stored as a null value under "additional",
				// any other number as is.
				int additional = (Integer) resultlist.get(0).get("additional");
				if (additional != 0) {
					returnmap.put("additional", additional);
				} else {
					returnmap.put("additional", null);
				}
				returnmap.put("source", DatabaseManager.INSTANCE.getSource());
			} else {
				returnmap = null;
			}

		}

		return returnmap;

	}

	/**
	 * Builds a player card. Template a1_tr requests the a1 stats but turns the result into a
	 * trainer card.
	 */
	public Map<String, Object> getPlayerCardData(String template, int competition, String season, int match, String logo_constraint, String image_constraint) throws IOException {
		URL url;
		if (template.equals("a1_tr")) {
			url = URLManager.INSTANCE.getPlayerStatsURL("a1", String.valueOf(competition), season, String.valueOf(match));
		} else {
			url = URLManager.INSTANCE.getPlayerStatsURL(template, String.valueOf(competition), season, String.valueOf(match));
		}
		Map<String, Object> returnmap = getMapping(url);
		String playerid = null;
		String teamid = null;
		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			// For a1_tr with a resultlist, names and ids come from its first entry; otherwise ids
			// come from the top level of the response.
			if (template.equals("a1_tr") && returnmap.containsKey("resultlist")) {
				ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) returnmap.get("resultlist");
				Map<String, Object> currentMap = resultlist.get(0);

				returnmap.put("firstname", (String) currentMap.get("firstname"));
				returnmap.put("lastname", (String) currentMap.get("lastname"));

				playerid = (String) currentMap.get("playerid");
				teamid = (String) currentMap.get("teamid");
				returnmap.put("teamid", teamid);
			} else {
				playerid = (String) returnmap.get("playerid");
				teamid = (String) returnmap.get("teamid");
			}

			if (template.equals("a1_tr")) {
				returnmap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/trainer_%s_%s_%s.jpg", teamid, teamid, playerid, image_constraint));
			} else {
				returnmap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamid, teamid, playerid, image_constraint));
			}

			if (teamid != null) {
				char imagePath = teamid.charAt(0);
				returnmap.put("teamlogohome", "static/sys/fussballticker/wappen/" + imagePath + "/" + teamid + "_" + logo_constraint + ".png");
			}
			returnmap.put("source", DatabaseManager.INSTANCE.getSource());
			// Only template a1 receives jersey and number colours for the player's team.
			if (template.equals("a1")) {
				java.util.HashMap<String, String> colorMap = getColorForTeam(teamid, false);
				if (colorMap != null) {
					returnmap.putAll(colorMap);
				}
			}
		}

		return returnmap;
	}

	/**
	 * Builds a player-in-match card; the away team id is read from the match held by
	 * Level31DataSource, which mapTickerData must have set.
	 */
	public Map<String, Object> getPlayerMatchCardData(String template, int competition, String season, int match, int player, String logo_constraint, String image_constraint) throws IOException {

		// b1_zoom requests b1b data and from here on behaves as b1b.
		if (template.equals("b1_zoom")) {
			template = "b1b";
		}
		URL url = URLManager.INSTANCE.getPlayerMatchStatsURL(template, String.valueOf(competition), season, String.valueOf(match), String.valueOf(player));

		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			// A non-empty resultlist replaces the whole response by its first entry, so top-level
			// fields outside it are dropped.
			if (returnmap.containsKey("resultlist")) {

				ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");
				if (!resultlist.isEmpty()) {
					Map<String,Object> tmpMap = resultlist.get(0);
					returnmap = tmpMap;
				}
			}

			String playerid = (String) returnmap.get("playerid");
			String awayid = Level31DataSource.getReference().getMatch().getGuestTeam().getId().trim();

			String teamid = (String) returnmap.get("teamid");
			String opponentid = (String) returnmap.get("opponentid");
			// isAway compares trimmed ids, so surrounding spaces in either id do not matter; a
			// missing teamid gives false.
			boolean isAway = teamid != null && teamid.trim().equals(awayid);
			if (returnmap.containsKey("heatmapurl") && returnmap.get("heatmapurl") != null) {
				String heatmapurl;
				
				// On screens with density above 1 the retina heatmap is preferred when the
				// response offers one.
				if(LayoutManager.INSTANCE.getDensity() > 1) {
					if(returnmap.containsKey("heatmapurl_retina")) {
						heatmapurl = URLManager.INSTANCE.getHeatmapURL((String) returnmap.get("heatmapurl_retina"));
					} else {
						heatmapurl = URLManager.INSTANCE.getHeatmapURL((String) returnmap.get("heatmapurl"));	
					}
				} else {
					heatmapurl = URLManager.INSTANCE.getHeatmapURL((String) returnmap.get("heatmapurl"));
				}
				
				returnmap.put("heatmapurl", heatmapurl);
			}
			// teamid must be non-empty whenever the key is present, since its first character
			// picks the logo folder; the same holds for opponentid below.
			if (returnmap.containsKey("teamid")) {
				returnmap.put("isaway", isAway);
				returnmap.put("teamid", teamid);
				char imagePath = teamid.charAt(0);
				returnmap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamid, teamid, playerid, image_constraint));
				returnmap.put("teamlogohome", String.format("static/sys/fussballticker/wappen/%s/%s_%s.png", imagePath, teamid, logo_constraint));
			}

			if (returnmap.containsKey("opponentid")) {
				returnmap.put("opponentid", opponentid);
				char imagePath = opponentid.charAt(0);
				returnmap.put("teamlogoaway", String.format("static/sys/fussballticker/wappen/%s/%s_%s.png", imagePath, opponentid, logo_constraint));
			}
			
			returnmap.put("source", DatabaseManager.INSTANCE.getSource());
			if (template.equals("a1")) {
				java.util.HashMap<String, String> colorMap = getColorForTeam(teamid, false);
				if (colorMap != null) {
					returnmap.putAll(colorMap);
				}
			}

		}

		return returnmap;

	}

	/**
	 * Builds a head-to-head card for two players; it needs at least two resultlist entries,
	 * otherwise null is returned.
	 */
	public Map<String, Object> getIndividualComparisonCardData(String template, int competition, String season, int match, int spieltag, String player1, String player2, boolean swapColors, String logo_constraint, String image_constraint) throws IOException {
		URL url = URLManager.INSTANCE.getMatchIndividualComparisonURL(template, competition, season, String.valueOf(match), player1, player2);
		if (!SPONApplication.isReleaseVersion()) Log.d(TAG, "get Comparison: " + url);

		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");
			if (resultlist != null && !resultlist.isEmpty() && resultlist.size() > 1) {
				ArrayList<Map<String,Object>> playershome = new ArrayList<Map<String,Object>>();
				ArrayList<Map<String,Object>> playersaway = new ArrayList<Map<String,Object>>();

				Map<String,Object> tmpMap = resultlist.get(0);
				returnmap.put("teamnamehome", tmpMap.get("teamnamehome"));

				String lastnameP1 = (String) tmpMap.get("lastname");
				String teamid1 = (String) tmpMap.get("teamid");
				String teamidhome = (String) tmpMap.get("teamidhome");
				returnmap.put("teamidhome", teamidhome);
				String playerid = (String) tmpMap.get("playerid");
				tmpMap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamid1, teamid1, playerid, image_constraint));
				HashMap<String, String> colorMap;
				// A player of the home team gets home colours; a player of any other team gets
				// guest colours when swapColors is true and home colours otherwise. Example:
				// teamidhome "81", player teams "81" and "9", swapColors true gives home colours
				// first and guest colours second.
				if (teamid1.equals(teamidhome)) {
					colorMap = getColorForTeam(teamid1, false);
				} else {
					colorMap = getColorForTeam(teamid1, swapColors);
				}

				if (colorMap != null) {
					tmpMap.putAll(colorMap);
				}

				playershome.add(tmpMap);

				Map<String,Object> tmpMap2 = resultlist.get(1);
				returnmap.put("teamnameaway", tmpMap2.get("teamnameaway"));

				String lastnameP2 = (String) tmpMap2.get("lastname");
				String teamid2 = (String) tmpMap2.get("teamid");
				String teamidaway = (String) tmpMap2.get("teamidaway");
				returnmap.put("teamidaway", teamidaway);
				String playerid2 = (String) tmpMap2.get("playerid");
				tmpMap2.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamid2, teamid2, playerid2, image_constraint));

				if (teamid2.equals(teamidhome)) {
					colorMap = getColorForTeam(teamid2, false);
				} else {
					colorMap = getColorForTeam(teamid2, swapColors);
				}

				if (colorMap != null) {
					tmpMap2.putAll(colorMap);
				}

				playersaway.add(tmpMap2);

				// Card metadata: a single card of one column; spieltag 7 gives the label "7.
				// Spieltag", and the headline joins the two last names with " vs. ".
				returnmap.put("score", resultlist.get(0).get("score"));
				returnmap.put("firstcard", true);
				returnmap.put("lastcard", true);
				returnmap.put("spieltag", spieltag + ". Spieltag");
				String title = lastnameP1 + " vs. " + lastnameP2;
				returnmap.put("headline", title);
				returnmap.put("currentcolumn", 1);
				returnmap.put("maxcolumn", 1);
				returnmap.put("playershome", playershome);
				returnmap.put("playersaway", playersaway);

			} else {
				returnmap = null;
			}
		}

		return returnmap;

	}

	/**
	 * Interactive variant: one resultlist entry suffices and the second player is optional.
	 */
	public Map<String, Object> getInteractiveComparisonCardData(String template, int competition, String season, int match, int spieltag, String player1, String player2, boolean swapColors, String logo_constraint, String image_constraint) throws IOException {
		URL url = URLManager.INSTANCE.getMatchIndividualComparisonURL(template, competition, season, String.valueOf(match), player1, player2);
		Map<String, Object> returnmap = getMapping(url);

		if (returnmap.isEmpty()) {
			returnmap = null;
		} else {
			ArrayList<Map<String,Object>> resultlist = (ArrayList<Map<String,Object>>) returnmap.get("resultlist");
			if (resultlist != null && !resultlist.isEmpty()) {
				ArrayList<Map<String,Object>> playershome = new ArrayList<Map<String,Object>>();
				ArrayList<Map<String,Object>> playersaway = new ArrayList<Map<String,Object>>();

				Map<String,Object> tmpMap = resultlist.get(0);
				returnmap.put("teamnamehome", tmpMap.get("teamnamehome"));

				String teamidhome = (String) tmpMap.get("teamidhome");
				returnmap.put("teamidhome", teamidhome);
				String playerid = (String) tmpMap.get("playerid");
				// Portraits here use teamidhome and teamidaway from the entries rather than each
				// player's teamid.
				tmpMap.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamidhome, teamidhome, playerid, image_constraint));
				String teamid1 = (String) tmpMap.get("teamid");
				java.util.HashMap<String, String> colorMap = getColorForTeam(teamid1, false);
				if (colorMap != null) {
					tmpMap.putAll(colorMap);
				}

				playershome.add(tmpMap);
				if (resultlist.size() > 1) {
					Map<String,Object> tmpMap2 = resultlist.get(1);
					returnmap.put("teamnameaway", tmpMap2.get("teamnameaway"));

					String teamidaway = (String) tmpMap2.get("teamidaway");
					returnmap.put("teamidaway", teamidaway);
					String playerid2 = (String) tmpMap2.get("playerid");
					tmpMap2.put("portrait", String.format("static/sys/fussballticker/teamimages/%s/player_%s_%s_%s.jpg", teamidaway, teamidaway, playerid2, image_constraint));
					String teamid2 = (String) tmpMap2.get("teamid");
					// The second player's colours follow swapColors directly, without checking its
					// team against the home team.
					colorMap = getColorForTeam(teamid2, swapColors);
					if (colorMap != null) {
						tmpMap2.putAll(colorMap);
					}
					playersaway.add(tmpMap2);
				}
				returnmap.put("playershome", playershome);
				returnmap.put("playersaway", playersaway);
				returnmap.put("score", resultlist.get(0).get("score"));
			} else {
				returnmap = null;
			}
		}

		return returnmap;

	}

	/**
	 * Relative team photo path, 260 wide or 960 when large, e.g. team "81" gives
	 * "static/sys/fussballticker/teamimages/81/team_81_260.jpg".
	 */
	public String getTeamImagePath(String teamid, boolean large)  {
		int size = 260;
		if (large) {
			size = 960;
		}
		String path = "static/sys/fussballticker/teamimages/" + teamid + "/team_" + teamid + "_" + size + ".jpg";
		return path;
	}

	/**
	 * Same scheme for stadium photos, 168 wide or 960 when large.
	 */
	public String getStadiumImagePath(String teamid, boolean large)  {
		int size = 168;
		if (large) {
			size = 960;
		}
		String path = "static/sys/fussballticker/teamimages/" + teamid + "/stadion_" + teamid + "_" + size + ".jpg";
		return path;
	}
	
	/**
	 * Returns jersey and number colour values for a team from the bundled jersey list and the
	 * colour table; guestColors selects the guest kit instead of the home kit.
	 */
	public java.util.HashMap<String, String> getColorForTeam(String kickerid, boolean guestColors)  {
		// In non-release builds a null id is logged and null is returned.
		if (kickerid == null && !SPONApplication.isReleaseVersion()) {
			Log.e("DatabaseManager", "getColorForTeam: kickerid was null");
			return null;
		}
		
		java.util.HashMap<String, String> result = new java.util.HashMap<String, String>();

		Map<String, Object> rightTeam = null;
		try {
			Context ctx = SPONApplication.getContext();
			AssetManager assetManager = ctx.getAssets();
			// trikots.json is read from the assets on every call, the colour table through
			// JsonManager.
			InputStream in = assetManager.open("trikots.json");

			Map<String,Object> jerseysObject = SPONApplication.getMapper().readValue(in, Map.class);
			in.close();
			in = JsonManager.INSTANCE.getColorsJson();

			Map<String,Object> colorsObject = SPONApplication.getMapper().readValue(in, Map.class);
			in.close();
			ArrayList<Map<String,Object>> teams = (ArrayList<Map<String,Object>>) jerseysObject.get("teams");
			int teamsCount = teams.size();

			for (int j = 0; j < teamsCount; j++) {
				Map<String,Object> team = teams.get(j);
				// Ids are compared as text, so a numeric kickerId 81 in the JSON matches "81".
				if (("" + team.get("kickerId")).equals(kickerid)) {
					rightTeam = team;
					break;
				}
			}


			// A kit names its jersey and number colours, and both names are looked up in the
			// colour table. A team not in the list gets the entries for "orange" and "schwarz".
			if (rightTeam != null) {
				Map<String,Object> jerseyObject;
				if (guestColors) {
					jerseyObject = (Map<String,Object>) ((Map) rightTeam.get("colors")).get("guest");
				} else {
					jerseyObject = (Map<String,Object>) ((Map) rightTeam.get("colors")).get("home");
				}

				result.put("jersey", (String) colorsObject.get(jerseyObject.get("jersey")));
				result.put("numberColor", (String) colorsObject.get(jerseyObject.get("number")));
			} else {
				result.put("jersey", (String) colorsObject.get("orange"));
				result.put("numberColor", (String) colorsObject.get("schwarz"));
			}

			return result;
		} catch (FileNotFoundException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
		} catch (NumberFormatException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
		} catch (NullPointerException e) {
			if (!SPONApplication.isReleaseVersion()) e.printStackTrace();
		}

		// When reading or a lookup fails, the map is returned as far as it got, possibly empty,
		// rather than null.
		return result;
	}

	/**
	 * Builds a map from special_matches_mapping.json: each field name is a match id, and its HEIM,
	 * GAST and SHARED values become home, away and number.
	 */
	public Map<String, WMMapping> getWMMapping () {

		try {
			JsonManager manager = JsonManager.INSTANCE;
			JsonNode root = manager.getJson("special_matches_mapping.json");
			// A missing root gives a fresh empty map without touching wmMappings; any exception
			// gives null.
			if (root.isMissingNode()) {
				return new HashMap<String, WMMapping>();
			}
	
			wmMappings = new HashMap<String, WMMapping>();
			
			Iterator<Map.Entry<String, JsonNode>> itrMatches = root.fields();
			while (itrMatches.hasNext()) {
				Map.Entry<String, JsonNode> entry = itrMatches.next();
				WMMapping wmm = new WMMapping();
				wmm.setId(entry.getKey());
				wmm.setHome(entry.getValue().path("HEIM").asText());
				wmm.setAway(entry.getValue().path("GAST").asText());
				wmm.setNumber(entry.getValue().path("SHARED").asText());
	
				wmMappings.put(entry.getKey(), wmm);
			}
	
			return wmMappings;
		} catch (Exception e) {
			return null;
		}

	}

	/*------------------------------------------------------------------------------*/

	/**
	 * Retrieve available subscriptions
	 * 
	 * @return List<SubscriptionGroup> available subscriptions
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<SubscriptionGroup> getSubscriptions () throws IOException, XmlPullParserException {

		// Parses the subscription catalogue XML. Only the group named TORALARM is read, and its
		// nested groups become a flat list of SubscriptionGroups.
		URL url = URLManager.INSTANCE.getSubscriptionsURL();
		XmlPullParser parser = getXml(url, null);

		List<SubscriptionGroup> subscriptionGroups = new ArrayList<SubscriptionGroup>();
		SubscriptionGroup currSubscriptionGroup;
		List<Subscription> currSubscriptions = null;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("group")) {
					String name = parser.getAttributeValue(null, "name");
					// Every group start tag must carry a name attribute, since equals is called on
					// it.
					if (name.equals("TORALARM")) {
						eventType = parser.next();
						// Depth of nested group tags inside TORALARM
						int stack = 1;
						// stack counts open group tags, starting at 1 for TORALARM: a nested group
						// start raises it, a group end lowers it, and reaching 0 at TORALARM's end
						// tag stops the inner scan.
						while (stack != 0) {
							if (eventType == XmlPullParser.START_TAG) {
								String tag = parser.getName();
								if (tag.equals("group")) {
									stack++;
									currSubscriptionGroup = new SubscriptionGroup();
									currSubscriptionGroup.setName(parser.getAttributeValue(null, "name"));
									currSubscriptions = new ArrayList<Subscription>();
									currSubscriptionGroup.setSubscriptions(currSubscriptions);
									subscriptionGroups.add(currSubscriptionGroup);
								} else if (tag.equals("subscription")) {
									Subscription currSubscription = new Subscription();
									currSubscription.setToken(parser.getAttributeValue(null, "token"));
									currSubscription.setName(parser.getAttributeValue(null, "name"));
									// Subscriptions go into the most recently opened group, so
									// every subscription has to sit inside a nested group.
									currSubscriptions.add(currSubscription);
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								if (parser.getName().equals("group")) {
									stack--;
								}
							}
							eventType = parser.next();
						}
					}
				}
			}
			eventType = parser.next();
		}

		return subscriptionGroups;
	}

	/*------------------------------------------------------------------------------*/

	/**
	 * Retrieve active subscriptions for device
	 * 
	 * @return List<String> active subscriptions
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<String> getActiveSubscriptions (String registrationId) throws IOException, XmlPullParserException {

		// Asks the push server which subscriptions a registration id holds.
		URL url = URLManager.INSTANCE.getRetrieveSubscriptionsURL();
		String payload = "<?xml version='1.0' encoding='UTF-8'?>" + "<RetrieveSubscriptions>" + "<client>spon</client>" + "<locale />" + "<sessionId />" + "<platform>ANDROID</platform>" + "<appId>" + SPONApplication.getContext().getPackageName() + "</appId>" + "<token>" + registrationId + "</token>" + "</RetrieveSubscriptions>";
		XmlPullParser parser = getXml(url, payload);

		List<String> subscriptions = new ArrayList<String>();
		int eventType = XmlPullParser.END_DOCUMENT;
		String tagName, text;

		// Only the text of each subscription element is returned; the status and error elements
		// are logged in non-release builds.
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = parser.getName();
				if (tagName.equals("requestTime")) {
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "requestTime: " + parser.nextText());
				} else if (tagName.equals("serverVersion")) {
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "serverVersion: " + parser.nextText());
				} else if (tagName.equals("errorCode")) {
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "errorCode: " + parser.nextText());
				} else if (tagName.equals("errorMessageShort")) {
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "errorMessageShort: " + parser.nextText());
				} else if (tagName.equals("errorMessageLong")) {
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "errorMessageLong: " + parser.nextText());
				} else if (tagName.equals("subscription")) {
					text = parser.nextText();
					if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "subscription: " + text);
					subscriptions.add(text);
				}
			}
		}

		return subscriptions;
	}

	/*------------------------------------------------------------------------------*/

	/**
	 * Saves a JsonNode in the internal storage
	 *
	 * @param fileName
	 * @param jsonNode
	 */
	public void saveJsonNodeInternal (String fileName, JsonNode jsonNode) {
		// Overwrites the private file with the node's JSON text in the platform default charset;
		// any failure is silently ignored.
		try {
			FileOutputStream fos = SPONApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(jsonNode.toString().getBytes());
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Copy the update.json from the assets to the internal storage
	 */
	private void copyUpdateJsonToInternalStorage() {
		// Overwrites currentState.json in the app's files directory with the bundled update.json.
		AssetManager assetMan = SPONApplication.getContext().getAssets();
		try {
			InputStream in = assetMan.open("update.json");
			File outFile = new File(SPONApplication.getContext().getFilesDir(), "currentState.json");
			OutputStream out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) System.out.println("testing failed to copy update.json to " + SPONApplication.getContext().getFilesDir());
		}
	}

	/**
	 * Copy a file from An InputStream
	 *
	 * @param in  The input stream = Source file
	 * @param out The output stream = Destination file
	 * @throws IOException
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1 KB chunks until the end of the stream; closing both streams is left to the
		// caller.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Checks the settings.json and sets the AdMode
	 */
	public void settingsJSON() {
		// Only the value "qc" changes the ad mode, to QC_LIVE; other values leave it as it is, and
		// download errors are ignored.
		URL settingsJsonUrl;
		try {
			settingsJsonUrl = URLManager.INSTANCE.getJsonBaseUrl("/settings.json");
			JsonNode settings = getJson(settingsJsonUrl, null);

			String adMode = settings.path("ad_mode").asText();

			if (adMode.equals("qc")) {
				SPONApplication.setAdMode(AdMode.QC_LIVE);
			}
		} catch (MalformedURLException e) {} catch (IOException e) {}
	}
	
	/**
	 * Get the update.json file with the content of the newest generation
	 *
	 * @param devel true to read the internally stored copy instead of the web resource
	 */
	public JsonData updateJSON(boolean devel) {
		// Reads update.json into a JsonData, or returns null when reading fails.
		JsonNode rootNode;

		try {
			// devel mode reads currentState.json from internal storage, copying the bundled
			// update.json there when it is missing.
			if (devel) {
				if (!JsonManager.INSTANCE.isJsonAvailableInternally("currentState.json")) {
					copyUpdateJsonToInternalStorage();
				}

				// In non-release builds the bundled copy overwrites the stored file on every call,
				// so any saved state is replaced before reading.
				if (!SPONApplication.isReleaseVersion()) copyUpdateJsonToInternalStorage();


				File file = new File(SPONApplication.getContext().getFilesDir() + "/" + "currentState.json");
				InputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis);

				rootNode = SPONApplication.getMapper().readValue(isr, JsonNode.class);
			} else {

				URL updateJsonUrl = URLManager.INSTANCE.getJsonBaseUrl("/update.json");
				rootNode = getJson(updateJsonUrl, null);
			}

			// Each entry is read as text, and a missing entry becomes "".
			String updateIntervall = rootNode.path("update_intervall").asText();
			String spieltag_mapping = rootNode.path("spieltag_mapping").asText();
			String trikots = rootNode.path("trikots").asText();
			String short_names_mapping = rootNode.path("short_names_mapping").asText();
			String special_matches_mapping = rootNode.path("special_matches_mapping").asText();
			String ranking_styles = rootNode.path("ranking_styles").asText();
			String tippspiel = rootNode.path("tippspiel").asText();
			String colors = rootNode.path("colors").asText();
			String competitions_mapping = rootNode.path("competitions_mapping").asText();
			String content_mapping = rootNode.path("content_mapping").asText();
			String content_styles = rootNode.path("content_styles").asText();
			String german_teams = rootNode.path("german_teams").asText();
			String hexagon_contents = rootNode.path("hexagon_contents").asText();
			String hexagon_structures = rootNode.path("hexagon_structures").asText();
			String layout_configuration = rootNode.path("layout_configuration").asText();
			String layout_mapping = rootNode.path("layout_mapping").asText();
			String league_header_styles = rootNode.path("league_header_styles").asText();
			String league_ids = rootNode.path("league_ids").asText();
			String score_sounds = rootNode.path("score_sounds").asText();
			String ad_mode = rootNode.path("ad_mode").asText();
			
			
			// ad_mode is not copied into the result; it only switches the ad mode to QC_LIVE when
			// it is "qc".
			if (ad_mode.equals("qc")) {
				SPONApplication.setAdMode(AdMode.QC_LIVE);
			}

			//Map structures
			JsonNode nodStructures = rootNode.path("Structures");
			// Structures becomes a two-level map of strings.
			Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
			Iterator<Map.Entry<String, JsonNode>> itrStructureFields = nodStructures.fields();
			
			while (itrStructureFields.hasNext()) {
				Map.Entry<String, JsonNode> entry = itrStructureFields.next();
				String key = entry.getKey();
				Map<String, String> inner_map = new HashMap<String, String>();
				Iterator<Map.Entry<String, JsonNode>> itrNodeFields = entry.getValue().fields();
				while(itrNodeFields.hasNext()){
				    Map.Entry<String, JsonNode> entry2 = itrNodeFields.next();
					String inner_key = entry2.getKey().toString();
					// toString() keeps the JSON form of each value, so a string keeps its quotes:
					// {"a":{"b":"x"}} stores "\"x\"" under a and b, and nested objects stay as
					// JSON text.
					String value2 = entry2.getValue().toString();
					inner_map.put(inner_key, value2);
				}
				
				map.put(key.toString(), inner_map);			    
			}

			JsonData result = new JsonData();

			result.setUpdateIntervall(updateIntervall);
			result.setSpieltagMapping(spieltag_mapping);
			result.setTrikots(trikots);
			result.setShortNamesMapping(short_names_mapping);
			result.setSpecialMatchesMapping(special_matches_mapping);
			result.setRankingStylesMapping(ranking_styles);
			result.setTippspiel(tippspiel);
			result.setStructure(map);
			result.setColors(colors);
			
			result.setCompetitionsMapping(competitions_mapping);
			result.setContentMapping(content_mapping);
			result.setContentStyles(content_styles);
			result.setGermanTeamIds(german_teams);
			result.setHexagonContents(hexagon_contents);
			result.setHexagonStructures(hexagon_structures);
			result.setLayoutConfiguration(layout_configuration);
			result.setLayoutMapping(layout_mapping);
			result.setLeagueHeaderStyles(league_header_styles);
			result.setLeagueIds(league_ids);
			result.setScoreSounds(score_sounds);

			return result;

		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads score_sounds.json through JsonManager into a new ScoreSounds, which replaces the field
	 * only at the end.
	 */
	public void mapScoreSounds() {
		ScoreSounds scoreSounds;
		
		JsonNode rootScoreNode = JsonManager.INSTANCE.getJson("score_sounds.json");
		
		JsonNode homeIdToCity = rootScoreNode.path("home_id_to_city");
		JsonNode noCity = rootScoreNode.path("no_city");
		JsonNode homeIdForMatchday = rootScoreNode.path("home_id_for_matchday");
		scoreSounds = new ScoreSounds();
		// home_id_to_city becomes a flat id-to-text map.
		Map<String, String> hashHomeIdToCity = new HashMap<String, String>();
		Iterator<Map.Entry<String, JsonNode>> itrHomeIdToCity = homeIdToCity.fields();

		while (itrHomeIdToCity.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrHomeIdToCity.next();
			String key = entry.getKey().toString();
			String value2 = entry.getValue().asText();
			hashHomeIdToCity.put(key, value2);
		}
		scoreSounds.setHomeIDToCity(hashHomeIdToCity);

		// no_city becomes a list of its texts.
		List<String> noCityList = new ArrayList<String>();
		for(JsonNode noNat : noCity) {
			noCityList.add(noNat.asText());
		}
		scoreSounds.setNoCity(noCityList);

		// home_id_for_matchday yields one HomeIdForMatchday per league, holding a map from season
		// key to a key-to-text map.
		List<HomeIdForMatchday> homeIdForMatchdays = new ArrayList<HomeIdForMatchday>();
		Iterator<Map.Entry<String, JsonNode>> itrHomeIdForMatchday = homeIdForMatchday.fields();
		while(itrHomeIdForMatchday.hasNext()) {
			Map.Entry<String, JsonNode> league = itrHomeIdForMatchday.next();
			HomeIdForMatchday newHomeIdMatchDay = new HomeIdForMatchday();
			newHomeIdMatchDay.setLeague(league.getKey());


			
			Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
			Iterator<Map.Entry<String, JsonNode>> itrStructureFields = homeIdForMatchday.path(league.getKey().toString()).fields();
			
			while (itrStructureFields.hasNext()) {
				Map.Entry<String, JsonNode> season = itrStructureFields.next();
				
				Iterator<Map.Entry<String, JsonNode>> itrSounds = homeIdForMatchday.path(league.getKey().toString()).path(season.getKey().toString()).fields();
				Map<String, String> thisResult = new HashMap<String, String>();
				while(itrSounds.hasNext()){
				    Map.Entry<String, JsonNode> content = itrSounds.next();
					thisResult.put(content.getKey().toString(), content.getValue().asText());
					
					// The season map is stored from inside the inner loop, so a season without
					// entries never appears in the result.
					result.put(season.getKey(), thisResult);
				}			    
			}			
			

			newHomeIdMatchDay.setSeasonIDValues(result);

		 	homeIdForMatchdays.add(newHomeIdMatchDay);
		}
		scoreSounds.setHomeIDForMatchday(homeIdForMatchdays);

		this.scoreSounds = scoreSounds;

	}

	/**
	 * Update the subscriptions
	 * 
	 * @param regIdOld
	 * @param regId
	 * @param subscriptionIds
	 * @param addSubscription
	 * @return UpdatePushProfileResult generation push update result (contains data from response)
	 * @throws NoNetworkException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public UpdatePushProfileResult updateSubscriptions (String regIdOld, String regId, List<String> subscriptionIds, Boolean addSubscription) throws NoNetworkException, IOException, XmlPullParserException {

		// Without a connected WIFI or MOBILE network NoNetworkException is thrown before any
		// request.
		if (!isConnectionAvailable()) {
			throw new NoNetworkException();
		}

		URL url = URLManager.INSTANCE.getUpdateProfileURL();

		// Ids are joined with "#": ["a", "b", "c"] becomes "a#b#c", and an empty list gives "".
		String subIds = "";
		int i = 0;
		for (String subId : subscriptionIds) {
			if (i == 0) {
				subIds += subId;
			} else {
				subIds += "#" + subId;
			}
			i++;
		}
		
		Log.d("debug", subIds);

		String oldToken;
		String newToken;

		// Token choice: null replaces regIdOld by regId; TRUE with exactly one id registers with
		// an empty old token; FALSE with no ids unregisters with an empty new token and no
		// subscriptions; every other combination updates the subscriptions under the unchanged
		// regId.
		if (addSubscription == null) {
			if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "REPLACE REGID");
			oldToken = regIdOld;
			newToken = regId;
		} else if (addSubscription == Boolean.TRUE && subscriptionIds.size() == 1) {
			if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "REGISTER REGID");
			oldToken = "";
			newToken = regId;
		} else if (addSubscription == Boolean.FALSE && subscriptionIds.size() == 0) {
			if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "UNREGISTER REGID");
			oldToken = regId;
			newToken = "";
			subIds = "";
		} else {
			if (!SPONApplication.isReleaseVersion()) Log.d("GCMSPON", "UPDATE REGID SUBSCRIPTIONS");
			oldToken = regId;
			newToken = regId;
		}

		String payload = "<?xml version='1.0' encoding='UTF-8'?>" + "<UpdatePushProfile>" + "<client>spon</client>" + "<locale />" + "<sessionId />" + "<platform>ANDROID</platform>" + "<appId>" + SPONApplication.getContext().getPackageName() + "</appId>" + "<oldToken>" + oldToken + "</oldToken>" + "<newToken>" + newToken + "</newToken>" + "<subscriptions>" + subIds + "</subscriptions>" + "</UpdatePushProfile>";
		XmlPullParser parser = getXml(url, payload);

		UpdatePushProfileResult updatePushProfileResult = null;
		
		
		
		int eventType;
		String tagName, text;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				tagName = parser.getName();
				// The result object is created at the UpdatePushProfile start tag; status elements
				// before it are ignored, and null is returned when the tag never appears.
				if (tagName.equals("UpdatePushProfile")) {
					updatePushProfileResult = new UpdatePushProfileResult();
				} else if (tagName.equals("requestTime") && updatePushProfileResult != null) {
					text = parser.nextText();
					updatePushProfileResult.setRequestTime(text);
				} else if (tagName.equals("serverVersion") && updatePushProfileResult != null) {
					text = parser.nextText();
					updatePushProfileResult.setServerVersion(text);
				} else if (tagName.equals("errorCode") && updatePushProfileResult != null) {
					text = parser.nextText();
					updatePushProfileResult.setErrorCode(text);
				} else if (tagName.equals("errorMessageShort") && updatePushProfileResult != null) {
					text = parser.nextText();
					updatePushProfileResult.setErrorMessageShort(text);
				} else if (tagName.equals("errorMessageLong") && updatePushProfileResult != null) {
					text = parser.nextText();
					updatePushProfileResult.setErrorMessageLong(text);
				}
			}
		}

		return updatePushProfileResult;
	}

	/*------------------------------------------------------------------------------*/

	/**
	 * Get Tracking Bug
	 * 
	 * @param cardType
	 * @param sourceSite
	 * @param source
	 * @throws IOException
	 */
	public void getTrackingBug (String cardType, String sourceSite, String source) throws IOException {
		// Fires the tracking request; the response stream is opened so the request is sent, but
		// its body is not read.
		URL url = URLManager.INSTANCE.getTrackingBugURL(cardType, sourceSite, source);
		HttpURLConnection connection = connect(url);
		connection.getInputStream();
	}

	/**
	 * number is an index into the continent's homeball article list; an unknown continent is
	 * ignored, while an index outside the list throws.
	 */
	public void setArticleToUsed (String continent, int number) {
		if (hContinents.containsKey(continent)) {
			hContinents.get(continent).getHomeballArticles().get(number).setAlreadyUsed(true);
		}
	}

	public boolean needToReload () {
		return needToReload;
	}

	/**
	 * Returns the tippspiel "active" flag and the layout number stored for the given type; missing
	 * values give false and 0.
	 */
	public Tippspiel getTippspiel (String type) {
		JsonManager manager = JsonManager.INSTANCE;
		JsonNode root = manager.getJson("tippspiel.json");

		return new Tippspiel(root.path("active").asBoolean(), root.path("layout").path(type).asInt());
	}

	/**
	 * Null until mapScoreSounds has run.
	 */
	public ScoreSounds getScoreSounds() {
		return this.scoreSounds;
	}
}
