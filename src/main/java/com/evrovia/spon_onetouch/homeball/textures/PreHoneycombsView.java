/*
 * Renders a static preview image of the honeycomb screen. Six hexagon views sit at fixed positions
 * inside a scrollable inner frame. init reads the continent's hexagon-content JSON to learn which
 * content key sits at which position, and parses competition, season and matchday from the
 * continent's matches URL. It then picks one hexagon and gives it content for the selected item,
 * and setSelectedObject can re-pick it later. loadBitmapFromView draws the whole view offscreen
 * into a bitmap centred on the chosen hexagon, so init must run before it.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.GroupsInitSource;
import com.evrovia.spon_onetouch.data.GroupsMatchesInitSource;
import com.evrovia.spon_onetouch.data.JsonManager;
import com.evrovia.spon_onetouch.data.MatchesInitSource;
import com.evrovia.spon_onetouch.data.RankingsInitSource;
import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.FallbackText;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.gui.HexagonPreView;
import com.evrovia.spon_onetouch.gui.LayoutManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreHoneycombsView extends FrameLayout {
    /**
     * Hexagon the preview is centred on; it stays null until init runs, and loadBitmapFromView
     * scrolls to it.
     */
    private HexagonPreView selectedHexagon;
	/**
	 * Maps content keys from the hexagon JSON, such as ARTICLE, MATCHES or a competition id, to
	 * the hexagon at that key's position. Every init call rebuilds it, and setSelectedObject reads
	 * it, so that method also needs init first.
	 */
	private Map<String, HexagonPreView> hexViewsByContent;
	/**
	 * Fixed lookup of the six hexagons by position name; the position values in the JSON must
	 * match these keys to resolve.
	 */
	private Map<String,HexagonPreView> hexViewsByPosition;
	/**
	 * When true, the hexagons are told to draw background only, and the bitmap gets the honeycomb
	 * background colour.
	 */
	private boolean isBackgroundOnly;
	
	/**
	 * Compared by reference in setSelectedObject, so passing the same object again changes
	 * nothing.
	 */
	private Object selectedObject;

	private ContinentType continentType;
	/**
	 * Filled by init and passed into the ranking, group and match init sources. When the matches
	 * URL does not fit the expected pattern, competition and season stay null and matchdayNr stays
	 * 0.
	 */
	private Competition competition;
	private String season;
	private int matchdayNr;
	
    /**
     * Size of both the view and the bitmap, read from the display size once when the view is
     * created.
     */
    private int width = LayoutManager.INSTANCE.getDisplayWidth();
    private int height = LayoutManager.INSTANCE.getDisplayHeight();
    
	/**
	 * Inner frame that holds the hexagons. It is scrolled instead of the outer view, so the chosen
	 * hexagon lands in the middle of the bitmap.
	 */
	private FrameLayout layHoneycombs;
	
    public PreHoneycombsView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the honeycomb layout and sizes this view to the full display. It then adds six
     * hexagon views to the inner frame and registers them by position name, so init can resolve
     * positions from the JSON.
     */
    public PreHoneycombsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.viw_honeycombs, this);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        
        layHoneycombs = (FrameLayout) findViewById(R.id.layHoneycombs);
        
        HexagonPreView hexTopLeft = new HexagonPreView(context);
		HexagonPreView hexTopCenter = new HexagonPreView(context);
		HexagonPreView hexTopRight = new HexagonPreView(context);
		HexagonPreView hexBottomLeft = new HexagonPreView(context);
		HexagonPreView hexBottomCenter = new HexagonPreView(context);
		HexagonPreView hexBottomRight = new HexagonPreView(context);
        
        layHoneycombs.addView(hexTopLeft);
        layHoneycombs.addView(hexTopCenter);
        layHoneycombs.addView(hexTopRight);
        layHoneycombs.addView(hexBottomLeft);
        layHoneycombs.addView(hexBottomCenter);
        layHoneycombs.addView(hexBottomRight);
		
		hexViewsByPosition = new HashMap<String, HexagonPreView>();
		hexViewsByPosition.put("topleft", hexTopLeft);
		hexViewsByPosition.put("topcenter", hexTopCenter);
		hexViewsByPosition.put("topright", hexTopRight);
		hexViewsByPosition.put("bottomleft", hexBottomLeft);
		hexViewsByPosition.put("bottomcenter", hexBottomCenter);
		hexViewsByPosition.put("bottomright", hexBottomRight);
		
		LayoutManager mgrLayout = LayoutManager.INSTANCE;
        
        // Each hexagon's offset inside the inner frame comes from LayoutManager, which holds the
        // grid geometry.
        hexTopLeft.setX(mgrLayout.getPosXHexagonTopLeft());
        hexTopLeft.setY(mgrLayout.getPosYHexagonTopLeft());
        hexTopCenter.setX(mgrLayout.getPosXHexagonTopCenter());
        hexTopCenter.setY(mgrLayout.getPosYHexagonTopCenter());
        hexTopRight.setX(mgrLayout.getPosXHexagonTopRight());
        hexTopRight.setY(mgrLayout.getPosYHexagonTopRight());
        hexBottomLeft.setX(mgrLayout.getPosXHexagonBottomLeft());
        hexBottomLeft.setY(mgrLayout.getPosYHexagonBottomLeft());
        hexBottomCenter.setX(mgrLayout.getPosXHexagonBottomCenter());
        hexBottomCenter.setY(mgrLayout.getPosYHexagonBottomCenter());
        hexBottomRight.setX(mgrLayout.getPosXHexagonBottomRight());
        hexBottomRight.setY(mgrLayout.getPosYHexagonBottomRight());
        
        setClipChildren(true);
    }
    
    /**
     * Measures and lays out the view at exactly the display size, so drawing works even if the
     * view was never attached. It then scrolls to the selected hexagon and draws everything into a
     * new ARGB_8888 bitmap that the caller owns.
     */
    public Bitmap loadBitmapFromView() {
    	if (isBackgroundOnly) {
    		setBackgroundResource(R.color.bg_honeycombs);
    	}
    	
        measure(
        		MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Scrolling must follow layout, because scrollToHexagon reads getHeight(), which is 0
        // before the first layout.
        scrollToHexagon(selectedHexagon);
        
        Bitmap bmpPreview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpPreview.setHasAlpha(true);
        
        Canvas canvas = new Canvas(bmpPreview);
        draw(canvas);
        
        return bmpPreview;
    }
    
    /**
     * Puts the hexagon's centre at the view's centre, offset by half of 45 dp. Example with width
     * 1080, height 1920, density 2 and centre (700, 1100): x = 700 - 540 = 160, y = 1100 - 960 +
     * 45 = 185.
     */
    private void scrollToHexagon(HexagonPreView hexDestination) {
    	int x = hexDestination.getPosXCenter() - width / 2;
    	int y = (int) (hexDestination.getPosYCenter() - getHeight() / 2 + 45.0f * LayoutManager.INSTANCE.getDensity() / 2.0f);
		layHoneycombs.scrollTo(x, y);
	}
    
    /**
     * Prepares content for one continent and one selected item; throws IOException when the
     * hexagon-content JSON cannot be read.
     */
    public void init(Continent continent, Object selectedObject, boolean isBackgroundOnly) throws IOException {
    	this.isBackgroundOnly = isBackgroundOnly;
    	for (HexagonPreView hexPreView : hexViewsByPosition.values()) {
    		hexPreView.setBackgroundOnly(isBackgroundOnly);
    	}
    	
		InputStream stream = JsonManager.INSTANCE.getHexagonContents();
		InputStreamReader reader = new InputStreamReader(stream);
		JsonNode nodCompetition = SPONApplication.getMapper().readValue(reader, JsonNode.class);
		// Jackson's path() returns a missing node, not null, for an unknown continent id. The loop
		// below then finds no fields, and hexViewsByContent stays empty.
		nodCompetition = nodCompetition.path(continent.getId());
		
		hexViewsByContent = new HashMap<String, HexagonPreView>();
		Iterator<Map.Entry<String, JsonNode>> itrCompetition = nodCompetition.fields();
		while (itrCompetition.hasNext()) {
			Map.Entry<String, JsonNode> entry = itrCompetition.next();
			String keyContent = entry.getKey();
			JsonNode nodHexagon = entry.getValue();
			// A position string that is not one of the six names maps the key to null.
			hexViewsByContent.put(keyContent, hexViewsByPosition.get(nodHexagon.path("position").asText()));
		}
    	
    	// The three groups are the competition id (upper-case letters), a season digit string and
    	// the matchday number.
    	Pattern pattern = Pattern.compile("/staticgen/fussballticker/json/([A-Z]*)/([0-9]*)/([0-9]*)/spieltag.json");
		Matcher matcher = pattern.matcher(continent.getMatchesUrl());
		
		// Reset first, so values from an earlier init do not survive a URL that fails to match.
		competition = null;
		season = null;
		matchdayNr = 0;
		
		if (matcher.find()) {
			competition = DatabaseManager.INSTANCE.getCompetition(matcher.group(1));
			competition.setContinent(continent);
			String match = matcher.group(2);
			// The season digits are split after the first four characters, so 201213 becomes
			// 2012/13.
			season = match.substring(0, 4) + "/" + match.substring(4, match.length());
			if (URLManager.INSTANCE.isAlternativeSeason() && season.contains("/")) {
			    season = "2012/13";
			}
			matchdayNr = Integer.valueOf(matcher.group(3));
		}
		
		// valueOf throws IllegalArgumentException if the continent id is not a ContinentType
		// constant.
		continentType = ContinentType.valueOf(continent.getId());
		
        // Each branch calls init on the chosen hexagon with its content key, then sets its data
        // source. A FallbackText is shown only when an ARTICLE hexagon exists.
        if(selectedObject instanceof BallArticle || (selectedObject instanceof FallbackText && hexViewsByContent.containsKey("ARTICLE"))) {
        	selectedHexagon = hexViewsByContent.get("ARTICLE");
        	selectedHexagon.init(continentType, "ARTICLE");
        	if (selectedObject instanceof BallArticle) {
        		BallArticle homeballArticle = (BallArticle) selectedObject;
        		selectedHexagon.setDataSource(homeballArticle);
        	} else {
        		FallbackText fallbackText = (FallbackText) selectedObject;
        		selectedHexagon.setDataSource(fallbackText);
        	}
        } else if (selectedObject instanceof BallGallery && hexViewsByContent.containsKey("GALLERY")) {
        	BallGallery homeballGallery = (BallGallery) selectedObject;
        	selectedHexagon = hexViewsByContent.get("GALLERY");
        	selectedHexagon.init(continentType, "GALLERY");
        	selectedHexagon.setDataSource(homeballGallery);
		} else if (selectedObject instanceof com.evrovia.spon_onetouch.dto.Ranking && (
				hexViewsByContent.containsKey("RANKINGS") || 
				hexViewsByContent.containsKey("GROUPS") ||
				hexViewsByContent.containsKey("GROUPSMATCHES"))) {
			// For a ranking, RANKINGS is preferred, then GROUPS, then GROUPSMATCHES. Each gets an
			// init source built from the parsed competition, season and matchday.
			if (hexViewsByContent.containsKey("RANKINGS")) {
				selectedHexagon = hexViewsByContent.get("RANKINGS");
				selectedHexagon.init(continentType, "RANKINGS");
				selectedHexagon.setDataSource(new RankingsInitSource(competition, season, matchdayNr));
			} else if (hexViewsByContent.containsKey("GROUPS")) {
				selectedHexagon = hexViewsByContent.get("GROUPS");
				selectedHexagon.init(continentType, "GROUPS");
				selectedHexagon.setDataSource(new GroupsInitSource(competition, season, matchdayNr));
			} else {
				selectedHexagon = hexViewsByContent.get("GROUPSMATCHES");
				selectedHexagon.init(continentType, "GROUPSMATCHES");
				selectedHexagon.setDataSource(new GroupsMatchesInitSource(competition, season, matchdayNr));
			}
        } else if (selectedObject instanceof Match && hexViewsByContent.containsKey("MATCHES")) {
        	selectedHexagon = hexViewsByContent.get("MATCHES");
        	selectedHexagon.init(continentType, "MATCHES");
			selectedHexagon.setDataSource(new MatchesInitSource(competition, season, matchdayNr));
		} else if (selectedObject instanceof LiveMatch) {
			LiveMatch liveMatch = (LiveMatch) selectedObject;
			String liveCompetitionId = liveMatch.getCompetition();
			if (hexViewsByContent.containsKey("MATCHES")) {
				selectedHexagon = hexViewsByContent.get("MATCHES");
	        	selectedHexagon.init(continentType, "MATCHES");
				selectedHexagon.setDataSource(selectedObject);
			} else if (hexViewsByContent.containsKey(liveCompetitionId)) {
				selectedHexagon = hexViewsByContent.get(liveCompetitionId);
				selectedHexagon.init(continentType, liveCompetitionId);
				selectedHexagon.setDataSource(selectedObject);
			} else {
				// With no matching hexagon, the top-centre one serves only as scroll target and is
				// neither initialised nor given data.
				selectedHexagon = hexViewsByPosition.get("topcenter");
			}
		} else {
        	// Any other object, including null, falls back to top-centre without content.
        	selectedHexagon = hexViewsByPosition.get("topcenter");
        }
    }
    
	/**
	 * Re-selects the hexagon for a new object with the same rules as init. It does nothing when
	 * the same reference is passed, and it needs init to have built hexViewsByContent.
	 */
	public void setSelectedObject(Object selectedObject) {
		if (this.selectedObject != selectedObject) {
			if (selectedObject instanceof BallArticle || (selectedObject instanceof FallbackText && hexViewsByContent.containsKey("ARTICLE"))) {
				selectedHexagon = hexViewsByContent.get("ARTICLE");
				// When the previous object was also a BallArticle, the ARTICLE hexagon keeps its
				// init and only the data source is swapped.
				if (selectedObject instanceof BallArticle) {
					BallArticle homeballArticle = (BallArticle) selectedObject;
					if (this.selectedObject instanceof BallArticle) {
						selectedHexagon.setDataSource(homeballArticle);
					} else {
						selectedHexagon.init(continentType, "ARTICLE");
						selectedHexagon.setDataSource(homeballArticle);
					}
				} else {
					FallbackText fallbackText = (FallbackText) selectedObject;
					// A FallbackText swaps in its data source without calling init.
					selectedHexagon.setDataSource(fallbackText);
				}
			} else if (selectedObject instanceof BallGallery && hexViewsByContent.containsKey("GALLERY")) {
				BallGallery homeballGallery = (BallGallery) selectedObject;
				selectedHexagon = hexViewsByContent.get("GALLERY");
				selectedHexagon.init(continentType, "GALLERY");
				selectedHexagon.setDataSource(homeballGallery);
			} else if (selectedObject instanceof com.evrovia.spon_onetouch.dto.Ranking && (hexViewsByContent.containsKey("RANKINGS") || hexViewsByContent.containsKey("GROUPS"))) {
				if (hexViewsByContent.containsKey("RANKINGS")) {
					selectedHexagon = hexViewsByContent.get("RANKINGS");
					selectedHexagon.init(continentType, "RANKINGS");
					selectedHexagon.setDataSource(new RankingsInitSource(competition, season, matchdayNr));
				} else {
					selectedHexagon = hexViewsByContent.get("GROUPS");
					selectedHexagon.init(continentType, "GROUPS");
					selectedHexagon.setDataSource(new GroupsInitSource(competition, season, matchdayNr));
				}
			} else if (selectedObject instanceof Match && hexViewsByContent.containsKey("MATCHES")) {
				selectedHexagon = hexViewsByContent.get("MATCHES");
				selectedHexagon.init(continentType, "MATCHES");
				selectedHexagon.setDataSource(new MatchesInitSource(competition, season, matchdayNr));
			} else if (selectedObject instanceof LiveMatch) {
				LiveMatch liveMatch = (LiveMatch) selectedObject;
				String liveCompetitionId = liveMatch.getCompetition();
				if (hexViewsByContent.containsKey("MATCHES")) {
					selectedHexagon = hexViewsByContent.get("MATCHES");
					selectedHexagon.init(continentType, "MATCHES");
					selectedHexagon.setDataSource(selectedObject);
				} else if (hexViewsByContent.containsKey(liveCompetitionId)) {
					selectedHexagon = hexViewsByContent.get(liveCompetitionId);
					selectedHexagon.init(continentType, liveCompetitionId);
					selectedHexagon.setDataSource(selectedObject);
				}
			} else {
				selectedHexagon = hexViewsByPosition.get("topcenter");
			}
		}
	}
}
