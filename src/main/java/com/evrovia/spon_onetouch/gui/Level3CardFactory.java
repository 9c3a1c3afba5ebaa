/*
 * Fills level 3 statistics cards with data. setContent reads a card's data map, picks a layout
 * resource from its "template" string, and then runs one filler method for each subview that the
 * chosen layout actually contains. Last, it hands the map to each direct content child that is a
 * Level3StatisticsView and marks the card loaded. The fillers read optional keys, write text,
 * start logo and portrait downloads through ImageManager, and attach click listeners from
 * createListener that pass LinkClickEvents up to the enclosing StatisticsCardContainer. The shared
 * state is the Context given to init and the continent from setCurrentContinent, and both should
 * be set before setContent runs on cards that use them.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.fragments.FullScreenImageFragment;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.tasks.AdTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Singleton factory for setting the contents of level 3 statistics cards.
 */
public enum Level3CardFactory {
	/**
	 * The single enum constant makes the factory a process-wide singleton, so the context and
	 * continent fields below are shared by every card it fills.
	 */
	INSTANCE;

	/**
	 * Set by init and read lazily, from the ad callback for display metrics, from the ad task, and
	 * from the picture click handlers, which cast it to Activity; it stays null until init has
	 * been called.
	 */
	private Context context;
	/**
	 * Passed as is to every AdTask that setPoweredByAd creates; it holds whatever
	 * setCurrentContinent last stored, or null if it was never called.
	 */
	private String currentContinent;

	/**
	 * Entry point for one card: the order is headline, then layout, then subview fillers, then
	 * per-view data, then the loaded flag, and each later step depends on the layout chosen in the
	 * middle step.
	 */
	@SuppressWarnings("unchecked")
	public void setContent(final StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// get headline
		String headline = null;
		// A non-String headline is caught here and leaves headline null, so setHeadline below
		// still runs, just with a null text.
		try {
			headline = (String) subnode.get("headline");
		} catch (ClassCastException e) {
			if (!SPONApplication.isReleaseVersion()) {
				e.printStackTrace();
			}
		}

		// get template
		String template = null;
		// Same tolerance as for the headline: a wrongly typed template becomes null and is then
		// handled by the early return below.
		try {
			template = (String) subnode.get("template");
		} catch (ClassCastException e) {
			if (!SPONApplication.isReleaseVersion()) {
				e.printStackTrace();
			}
		}

		// set headline, current row and whether further back navigation should be possible
		if (template == null) {
			// Without a template no layout can be chosen, so the method leaves the card untouched,
			// with no headline, no content and no cardLoaded call.
			if (!SPONApplication.isReleaseVersion()) {
				Log.e("Level3CardFactory", "Template is null");
			}
			return;
		}
		// currentRow may arrive as a String or an Integer; any other type, or a missing key,
		// leaves it at 0. For example "3" parses to 3, while "abc" throws NumberFormatException,
		// which is caught and keeps 0.
		int currentRow = 0;
		try {
			if (subnode.get("currentRow") instanceof String) {
				currentRow = Integer.valueOf((String) subnode.get("currentRow"));
			} else if (subnode.get("currentRow") instanceof Integer) {
				currentRow = (Integer) subnode.get("currentRow");
			}
		} catch (NumberFormatException e) {
			if (!SPONApplication.isReleaseVersion()) {
				e.printStackTrace();
			}
		}
		// A present but null "lastcard" keeps the default false; a non-Boolean value would fail
		// the cast.
		boolean isLastCard = false;
		if (subnode.containsKey("lastcard") && subnode.get("lastcard") != null) {
			isLastCard = (Boolean) subnode.get("lastcard");
		}
		boolean showUpmenuBackButton;
		// The back button is hidden only when the row is at most 1 and the card is flagged last.
		// Traced: row 1 with lastcard true gives false; row 3 with lastcard true gives true; row 0
		// with no lastcard key gives true.
		if (currentRow > 1 || !isLastCard) {
			showUpmenuBackButton = true;
		} else {
			showUpmenuBackButton = false;
		}
		cardContainer.setHeadline(headline, currentRow, showUpmenuBackButton);

		
		// set the template and data
		if (template.equals("template_32_9_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_9_1);
		
		} else if (template.equals("template_32_9_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_9_2);
		
		} else if (template.equals("template_32_9_2_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_9_2_1);
			// The season trend view exists only in this layout, and it is switched to its
			// alternate mode right after inflation, before setData reaches it at the end of this
			// method.
			SeasonTrendCard seasonTrendCard = (SeasonTrendCard) cardContainer.findViewById(R.id.season_trend_card);
			seasonTrendCard.setMode20_38(true);
		
		} else if (template.equals("template_32_1_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_1_0);
		
		} else if (template.equals("template_32_3_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_3_0);
		
		} else if (template.equals("template_32_10_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_10_1);
		
		} else if (template.equals("template_32_10_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_10_2);
		
		} else if (template.equals("template_32_4_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_4_0);
			// The squad header is filled inside the branch rather than by the view-presence checks
			// below, because no anchor-view check for it exists among them.
			setSquadCardInfo(cardContainer, subnode);
		
		} else if (template.equals("template_32_5_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_5_0);
		
		} else if (template.equals("template_32_7_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_7_1);
		
		} else if (template.equals("template_32_7_2_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_7_2_2);
		} else if (template.equals("template_33_1_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_1_0);
		
		} else if (template.equals("template_33_1_0_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_1_0_1);
		
		} else if (template.equals("template_33_1_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_1_1);
		
		} else if (template.equals("template_33_1_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_1_2);
		
		} else if (template.equals("template_33_3_0")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_3_0);
		
		} else if (template.equals("31_c1b")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_c1b);
		
		} else if (template.equals("31_c1")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_c1);
		
		} else if (template.equals("31_c3")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_c3);
		
		} else if (template.equals("31_c3_tw")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_c3_tw);
		
		} else if (template.equals("31_d1")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_d1);
		
		} else if (template.equals("31_d1_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_d1_1);
		
		} else if (template.equals("31_d2")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_d2);
		
		} else if (template.equals("31_d3")) {
			cardContainer.setTemplateResource(R.layout.tpl_31_d3);
		
		} else if (template.equals("32_c1")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c1);
		
		} else if (template.equals("32_c1_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c1_2);
		
		} else if (template.equals("32_c2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c2);
		
		} else if (template.equals("32_c2_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c2_2);
		
		} else if (template.equals("32_c3")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c3);

		} else if (template.equals("32_c3_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c3);

		} else if (template.equals("32_c4")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c4);
		
		} else if (template.equals("32_c4_2")) {
			cardContainer.setTemplateResource(R.layout.tpl_32_c4_2);
		
		} else if (template.equals("33_a4")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_a4);
		
		} else if (template.equals("33_c1")) {
			cardContainer.setTemplateResource(R.layout.tpl_33_c1);
		
		} else if (template.equals("34_a1")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_a1);
		
		} else if (template.equals("34_a1_tr")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_a1_tr);
		
		} else if (template.equals("34_b1")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b1);
		
		} else if (template.equals("34_b1_tw")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b1_tw);
		
		} else if (template.equals("34_b1_zoom")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b1_zoom);
			// Both zoom variants share the heatmap filler, which expects playername, score and
			// ballkontakte_value views in these layouts.
			setHeatmap(cardContainer, subnode);
		
		} else if (template.equals("34_b1_zoom_1")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b1_zoom_1);
			setHeatmap(cardContainer, subnode);
		
		} else if (template.equals("34_b2")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b2);
		
		} else if (template.equals("34_b3")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b3);
		
		} else if (template.equals("34_b4")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b4);
		
		} else if (template.equals("34_b5")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_b5);
		
		} else if (template.equals("34_c1")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c1);
		
		} else if (template.equals("34_c1_tw")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c1_tw);
		
		} else if (template.equals("34_c2")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c2);
		
		} else if (template.equals("34_c3")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c3);
		
		} else if (template.equals("34_c4")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c4);
		
		} else if (template.equals("34_c5")) {
			cardContainer.setTemplateResource(R.layout.tpl_34_c5);
		
		} else if (template.equals("404")) {
			cardContainer.setTemplateResource(R.layout.tpl_404);
		
		} else if (template.equals("future_data")) {
			cardContainer.setTemplateResource(R.layout.tpl_future_data);
		
		} else {
			// Any unrecognised template still gets a layout and is marked loaded; the placeholder
			// shows the raw template name, so "xyz" is rendered as three lines: "xyz", "not yet",
			// "implemented".
			cardContainer.setTemplateResource(R.layout.tpl_placeholder);
			
			String text = template + "\nnot yet\nimplemented";
			TextView placeholderText = (TextView) cardContainer.findViewById(R.id.placeholder_text);
			placeholderText.setText(text);
		}

		// From here on, the layout decides which fillers run: each is guarded by the presence of
		// its anchor view, so a single layout can trigger several fillers, in this fixed order.
		if (cardContainer.findViewById(R.id.match_card_info_layout) != null) {
			setMatchCardInfo(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.lineup_card_info_layout) != null) {
			setLineupCardInfo(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.player_comparison_card_info) != null) {
			setPlayerComparisonCardInfo(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.player_card_info) != null) {
			setPlayerCardInfo(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.team_card_info) != null) {
			setTeamCardInfo(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.top5_card_header) != null) {
			setTop5CardInfo(cardContainer, subnode);	
		}
		if (cardContainer.findViewById(R.id.info_card_header) != null) {
			setInfoCardInfo(cardContainer, subnode);	
		}
		if (cardContainer.findViewById(R.id.source) != null) {
			setSource(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.additional) != null) {
			setAdditional(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.legend1top10) != null) {
			setLegend1(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.legend2) != null) {
			setLegend2(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.txt_powered_by) != null) {
			// The ad filler additionally needs an info_card_header that is a RelativeLayout, and
			// checks for it itself.
			setPoweredByAd(cardContainer, subnode);
		}
		if (cardContainer.findViewById(R.id.message_future_data) != null) {
			setFutureDataMessage(cardContainer, subnode);
		}
		
		// notify all views that new data has been set
		if (cardContainer.findViewById(R.id.statistics_card_content) instanceof ViewGroup) {
			// Only direct children of the content layout are visited; a Level3StatisticsView
			// nested deeper inside another group does not receive setData.
			ViewGroup contentLayout = (ViewGroup) cardContainer.findViewById(R.id.statistics_card_content);
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				View view = contentLayout.getChildAt(i);
				if (view instanceof StatisticsCardContainer.Level3StatisticsView) {
					((StatisticsCardContainer.Level3StatisticsView) view).setData(subnode);
				}
			}
		}
		
		// set card as loaded
		cardContainer.setTemplate(template);
		// cardLoaded runs last, after the template name is stored, so anything it triggers sees a
		// fully filled card. The only path that skips it is the null-template return.
		cardContainer.cardLoaded();
	}

	/**
	 * Initializes the singleton factory.
	 */
	public void init(Context context) {
		// Must be called before any card that shows a powered-by ad or a clickable team or stadium
		// picture, since those paths use this context; the click handlers also require it to be an
		// Activity.
		this.context = context;
	}

	/**
	 * Assigns the data of the given subnode to the match card info subview.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * <ul>
	 * <li>score: current score</li>
	 * <li>penaltyscore: current score at penalties</li>
	 * <li>teamnamehome: home team name</li>
	 * <li>teamnameaway: guest team name</li>
	 * <li>teamidhome: home team id</li>
	 * <li>teamidaway: guest team id</li>
	 * <li>resultlist: list of maps, the first one may contain the key "penaltyscore"</li>
	 * </ul>
	 */
	@SuppressWarnings("unchecked")
	public void setMatchCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// Every field stays null unless its key is present; present keys are cast to String, so a
		// number stored under "teamidhome" would fail the cast rather than be converted.
		String scoreStr = null;
		String penaltyScoreStr = null;
		String teamNameHome = null;
		String teamNameGuest = null;
		String teamIdHome = null;
		String teamIdGuest = null;
		
		if (subnode.containsKey("score")) {
			scoreStr = (String) subnode.get("score");
		}
		if (subnode.containsKey("penaltyscore") && subnode.get("penaltyscore") != null) {
			penaltyScoreStr = (String) subnode.get("penaltyscore");
		}
		if (subnode.containsKey("teamnamehome")) {
			teamNameHome = (String) subnode.get("teamnamehome");
		}
		if (subnode.containsKey("teamnameaway")) {
			teamNameGuest = (String) subnode.get("teamnameaway");
		}
		if (subnode.containsKey("teamidhome")) {
			teamIdHome = (String) subnode.get("teamidhome");
		}
		if (subnode.containsKey("teamidaway")) {
			teamIdGuest = (String) subnode.get("teamidaway");
		}
		// take the penalty score from the first result, if available
		if (subnode.containsKey("resultlist")) {
			ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");
			if (resultlist == null || resultlist.isEmpty() || resultlist.size() < 2) {
				return;
			}
			Map<String, Object> result = resultlist.get(0);
			if (result.containsKey("penaltyscore") && result.get("penaltyscore") != null) {
				penaltyScoreStr = (String) result.get("penaltyscore");
			}
		}

		// The team text and image views are looked up on the whole container, but score and
		// penalty are looked up inside the info layout, so those two must live under
		// match_card_info_layout.
		View cardInfo = cardContainer.findViewById(R.id.match_card_info_layout);
		TextView teamHome_txt = (TextView) cardContainer.findViewById(R.id.home_team_txt);
		TextView teamGuest_txt = (TextView) cardContainer.findViewById(R.id.guest_team_txt);
		ImageView teamHome_img = (ImageView) cardContainer.findViewById(R.id.home_team_img);
		ImageView teamGuest_img = (ImageView) cardContainer.findViewById(R.id.guest_team_img);
		
		// set team data
		if (scoreStr != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.score);
			score.setText(scoreStr);
		}
		if (penaltyScoreStr != null) {
			// Showing the penalty line also replaces the score's layout params with a fresh set
			// that only centres it horizontally, dropping whatever positioning rules the layout
			// gave the score.
			View penalty = cardInfo.findViewById(R.id.penalty);
			penalty.setVisibility(View.VISIBLE);
			
			// use only one line for displaying score, if match has a penalty shoot-out
	        LayoutParams scoreLayoutParams = new RelativeLayout.LayoutParams(
	        	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        scoreLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cardInfo.findViewById(R.id.score).setLayoutParams(scoreLayoutParams);
		}
		if (teamNameHome != null) {
			teamHome_txt.setText(teamNameHome);
		}
		if (teamNameGuest != null) {
			teamGuest_txt.setText(teamNameGuest);
		}

		// Download team logos and add clickListeners to all team items
		if (teamIdHome != null) {
			// The logo download starts before the id is parsed, so a non-numeric id such as "x12"
			// still shows a logo but gets no click listener. A padded id such as " 12 " parses to
			// 12 after trim.
			ImageManager.INSTANCE.downloadLogo(teamIdHome, 50, teamHome_img);
			try {
				// id2 of 0 makes createListener send a single-id LinkClickEvent; the same listener
				// instance is shared by the logo and the name text.
				OnClickListener listener = createListener(teamHome_img,
						CardsType.TEAM, Integer.valueOf(teamIdHome.trim()), 0);
				teamHome_img.setOnClickListener(listener);
				teamHome_txt.setOnClickListener(listener);
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		if (teamIdGuest != null) {
			ImageManager.INSTANCE.downloadLogo(teamIdGuest, 50, teamGuest_img);
			try {
				OnClickListener listener = createListener(teamGuest_img,
						CardsType.TEAM, Integer.valueOf(teamIdGuest.trim()), 0);
				teamGuest_img.setOnClickListener(listener);
				teamGuest_txt.setOnClickListener(listener);
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Assigns the data of the given subnode to the lineup card info subview.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * <ul>
	 * <li>score: current score</li>
	 * <li>penaltyscore: current score at penalties</li>
	 * <li>trainerhome: home team trainers name</li>
	 * <li>traineraway: guest team trainers name</li>
	 * <li>trainerhomeid: home team trainers id</li>
	 * <li>trainerawayid: guest team trainers id</li>
	 * <li>teamidhome: home team id</li>
	 * <li>teamidaway: guest team id</li>
	 * <li>hasNoLink: if set, the trainer names are not clickable</li>
	 * <li>resultlist: list of maps, the first one may contain the key "penaltyscore"</li>
	 * </ul>
	 */
	@SuppressWarnings("unchecked")
	public void setLineupCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// Reads the same score and penalty keys as the match card, plus the trainer names and ids
		// and the hasNoLink flag.
		String scoreStr = null;
		String penaltyScoreStr = null;
		String trainerNameHome = null;
		String trainerIdHome = null;
		String trainerNameGuest = null;
		String trainerIdGuest = null;
		String teamIdHome = null;
		String teamIdGuest = null;
		boolean hasNoLink = false;
		
		if (subnode.containsKey("score")) {
			scoreStr = (String) subnode.get("score");
		}
		if (subnode.containsKey("penaltyscore") && subnode.get("penaltyscore") != null) {
			penaltyScoreStr = (String) subnode.get("penaltyscore");
		}
		if (subnode.containsKey("trainerhome")) {
			trainerNameHome = (String) subnode.get("trainerhome");
		}
		if (subnode.containsKey("trainerhomeid")) {
			trainerIdHome = (String) subnode.get("trainerhomeid");
		}
		if (subnode.containsKey("traineraway")) {
			trainerNameGuest = (String) subnode.get("traineraway");
		}
		if (subnode.containsKey("trainerawayid")) {
			trainerIdGuest = (String) subnode.get("trainerawayid");
		}
		if (subnode.containsKey("teamidhome")) {
			teamIdHome = (String) subnode.get("teamidhome");
		}
		if (subnode.containsKey("teamidaway")) {
			teamIdGuest = (String) subnode.get("teamidaway");
		}
		if (subnode.containsKey("hasNoLink")) {
			// hasNoLink must be a Boolean if present; it only suppresses the trainer listeners,
			// while the team logos stay clickable.
			hasNoLink = (Boolean) subnode.get("hasNoLink");
		}
		// take the penalty score from the first result, if available
		if (subnode.containsKey("resultlist")) {
			ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");
			if (resultlist == null || resultlist.isEmpty() || resultlist.size() < 2) {
				return;
			}
			Map<String, Object> result = resultlist.get(0);
			if (result.containsKey("penaltyscore") && result.get("penaltyscore") != null) {
				penaltyScoreStr = (String) result.get("penaltyscore");
			}
		}

		View cardInfo = cardContainer.findViewById(R.id.lineup_card_info_layout);
		TextView trainerHome_txt = (TextView) cardContainer.findViewById(R.id.home_team_trainer);
		TextView trainerGuest_txt = (TextView) cardContainer.findViewById(R.id.guest_team_trainer);
		ImageView teamHome_img = (ImageView) cardContainer.findViewById(R.id.home_team_img);
		ImageView teamGuest_img = (ImageView) cardContainer.findViewById(R.id.guest_team_img);
		
		// set team data
		if (scoreStr != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.score);
			score.setText(scoreStr);
		}
		if (penaltyScoreStr != null) {
			View penalty = cardInfo.findViewById(R.id.penalty);
			penalty.setVisibility(View.VISIBLE);

			// use only one line for displaying score, if match has a penalty shoot-out
	        LayoutParams scoreLayoutParams = new RelativeLayout.LayoutParams(
	        	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        scoreLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cardInfo.findViewById(R.id.score).setLayoutParams(scoreLayoutParams);
		}
		if (trainerNameHome != null) {
			trainerHome_txt.setText(trainerNameHome);
		}
		// The trainer listener is attached both to the name text and to the separate
		// home_team_trainer_fix view, so tapping either opens the same coach card.
		if (trainerIdHome != null && !hasNoLink) {
			try {
				OnClickListener trainerListener = createListener(
						trainerHome_txt, CardsType.PLAYER_COACH, Integer.valueOf(trainerIdHome.trim()), 0);
				trainerHome_txt.setOnClickListener(trainerListener);
				cardContainer.findViewById(R.id.home_team_trainer_fix).setOnClickListener(trainerListener);
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		if (trainerNameGuest != null) {
			trainerGuest_txt.setText(trainerNameGuest);
		}
		if (trainerIdGuest != null && !hasNoLink) {
			try {
				OnClickListener trainerListener = createListener(
						trainerGuest_txt, CardsType.PLAYER_COACH, Integer.valueOf(trainerIdGuest.trim()), 0);
				trainerGuest_txt.setOnClickListener(trainerListener);
				cardContainer.findViewById(R.id.guest_team_trainer_fix).setOnClickListener(trainerListener);
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		
		// Download team images and add clickListeners to all team items
		if (teamIdHome != null) {
			// Unlike the match card, only the logo image gets the team listener here, because the
			// lineup layout's texts are trainer names.
			ImageManager.INSTANCE.downloadLogo(teamIdHome, 50, teamHome_img);
			try {
				teamHome_img.setOnClickListener(createListener(teamHome_img,
						CardsType.TEAM, Integer.valueOf(teamIdHome.trim()), 0));
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		if (teamIdGuest != null) {
			ImageManager.INSTANCE.downloadLogo(teamIdGuest, 50, teamGuest_img);
			try {
				teamGuest_img.setOnClickListener(createListener(teamGuest_img,
						CardsType.TEAM, Integer.valueOf(teamIdGuest.trim()), 0));
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Assigns the data of the given subnode to the player comparison card info subview.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>template: card template</li>
	 * <li>score: current score</li>
	 * <li>penaltyscore: current score at penalties</li>
	 * <li>teamidhome: home team id</li>
	 * <li>teamidaway: guest team id</li>
	 * <li>resultlist: list of maps, the first for the home player, the second for the guest player</li>
	 * <ul>
	 * <li>"lastname":player name</li>
	 * <li>"teamname":team name</li>
	 * <li>"playerid":player id</li>
	 * <li>"number":player number</li>
	 * <li>"portrait":player portrait url</li>
	 * <li>"penaltyscore":current score at penalties (first map only)</li>
	 * <li>"matchid":id of match (first map only)</li>
	 * <li>"jersey":jersey color</li>
	 * <li>"numberColor":jersey number color</li>
	 * </ul>
	 * </ul>
	 */
	@SuppressWarnings("unchecked")
	public void setPlayerComparisonCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// The template key is read again here because it decides, further down, which player card
		// type the portrait and name clicks open.
		String template = null;
		String scoreStr = null;
		String penaltyScoreStr = null;
		String teamNameHome = null;
		String teamNameGuest = null;
		String teamIdHome = null;
		String teamIdGuest = null;
		String playerNameHome = null;
		String playerNameGuest = null;
		String playerIdHome = null;
		String playerIdGuest = null;
		String playerNumberHome = null;
		String playerNumberGuest = null;
		String matchId = null;
		
		String playerPortraitHome = null;
		String playerPortraitGuest = null;
		
		String jerseyHome = null;
		String numberColorHome = null;
		String jerseyGuest = null;
		String numberColorGuest = null;
		
		if (subnode.containsKey("template")) {
			template = (String) subnode.get("template");
		}
		if (subnode.containsKey("score")) {
			scoreStr = (String) subnode.get("score");
		}
		if (subnode.containsKey("penaltyscore") && subnode.get("penaltyscore") != null) {
			penaltyScoreStr = (String) subnode.get("penaltyscore");
		}
		if (subnode.containsKey("teamidhome")) {
			teamIdHome = (String) subnode.get("teamidhome");
		}
		if (subnode.containsKey("teamidaway")) {
			teamIdGuest = (String) subnode.get("teamidaway");
		}
		// Here resultlist is required: an absent key, a null value or an empty list returns before
		// any view is set. One entry fills the home side only.
		ArrayList<Map<String, Object>> resultlist = (ArrayList<Map<String, Object>>) subnode.get("resultlist");
		if (resultlist == null || resultlist.isEmpty()) {
			return;
		}
		// first result map contains home player data
		Map<String, Object> result = resultlist.get(0); 
		if (result.containsKey("lastname") && result.get("lastname") != null) {
			playerNameHome = (String) result.get("lastname");
		}
		if (result.containsKey("teamname")) {
			teamNameHome = (String) result.get("teamname");
		}
		if (result.containsKey("playerid") && result.get("playerid") != null) {
			playerIdHome = (String) result.get("playerid");
		}
		if (result.containsKey("number") && result.get("number") != null) {
			playerNumberHome = (String) result.get("number");
		}
		if (result.containsKey("portrait") && result.get("portrait") != null) {
			playerPortraitHome = (String) result.get("portrait");
		}
		// The first entry's penaltyscore overrides the top-level one, and matchid is read only
		// from that first entry, so the guest player's links also rely on it.
		if (result.containsKey("penaltyscore") && result.get("penaltyscore") != null) {
			penaltyScoreStr = (String) result.get("penaltyscore");
		}
		if (result.containsKey("matchid") && result.get("matchid") != null) {
			matchId = (String) result.get("matchid");
		}
		if (result.containsKey("jersey")) {
			jerseyHome = (String) result.get("jersey");
		}
		if (result.containsKey("numberColor")) {
			numberColorHome = (String) result.get("numberColor");
		}
		// second result map, if available, contains guest player data
		if (resultlist.size() > 1) { 
			result = resultlist.get(1); 
			if (result.containsKey("lastname") && result.get("lastname") != null) {
				playerNameGuest = (String) result.get("lastname");
			}
			if (result.containsKey("teamname")) {
				teamNameGuest = (String) result.get("teamname");
			}
			if (result.containsKey("playerid") && result.get("playerid") != null) {
				playerIdGuest = (String) result.get("playerid");
			}
			if (result.containsKey("number") && result.get("number") != null) {
				playerNumberGuest = (String) result.get("number");
			}
			if (result.containsKey("portrait") && result.get("portrait") != null) {
				playerPortraitGuest = (String) result.get("portrait");
			}
			if (result.containsKey("jersey")) {
				jerseyGuest = (String) result.get("jersey");
			}
			if (result.containsKey("numberColor")) {
				numberColorGuest = (String) result.get("numberColor");
			}
		}

		// Unlike the other card fillers, all views here are found inside
		// player_comparison_card_info, so ids that also occur elsewhere in the card, such as
		// score, resolve to this subview.
		View cardInfo = cardContainer.findViewById(R.id.player_comparison_card_info);
		TextView playerNameHome_txt = (TextView) cardInfo.findViewById(R.id.home_player_name);
		TextView playerNameGuest_txt = (TextView) cardInfo.findViewById(R.id.guest_player_name);
		TextView playerTeamHome_txt = (TextView) cardInfo.findViewById(R.id.home_player_team);
		TextView playerTeamGuest_txt = (TextView) cardInfo.findViewById(R.id.guest_player_team);
		TextView playerNumberHome_txt = (TextView) cardInfo.findViewById(R.id.home_player_number);
		TextView playerNumberGuest_txt = (TextView) cardInfo.findViewById(R.id.guest_player_number);
		ImageView playerPortraitHome_img = (ImageView) cardInfo.findViewById(R.id.home_player_img);
		ImageView playerPortraitGuest_img = (ImageView) cardInfo.findViewById(R.id.guest_player_img);
		ImageView teamHome_img = (ImageView) cardInfo.findViewById(R.id.home_team_img);
		ImageView teamGuest_img = (ImageView) cardInfo.findViewById(R.id.guest_team_img);

		// set score
		if (scoreStr != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.score);
			score.setText(scoreStr);
		}
		if (penaltyScoreStr != null) {
			View penalty = cardInfo.findViewById(R.id.penalty);
			penalty.setVisibility(View.VISIBLE);
			// use only one line for displaying score, if match has a penalty shoot-out
	        LayoutParams scoreLayoutParams = new RelativeLayout.LayoutParams(
	        	RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        scoreLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        // LayoutParams margins are in pixels, so this -14 is a raw pixel shift upward and not
	        // scaled by screen density.
	        scoreLayoutParams.topMargin = -14;
			cardInfo.findViewById(R.id.score).setLayoutParams(scoreLayoutParams);
		}
		
		// set team data
		if (teamNameHome != null) {
			playerTeamHome_txt.setText(teamNameHome);
		}
		if (teamNameGuest != null) {
			playerTeamGuest_txt.setText(teamNameGuest);
		}

		// set player data
		if (playerNameHome != null) {
			playerNameHome_txt.setText(playerNameHome);
		}
		if (playerNameGuest != null) {
			playerNameGuest_txt.setText(playerNameGuest);
		}
		if (playerNumberHome != null) {
			playerNumberHome_txt.setText(playerNumberHome);
		}
		if (playerNumberGuest != null) {
			playerNumberGuest_txt.setText(playerNumberGuest);
		}

		// Download team logos and add clickListeners to the team logos
		if (teamIdHome != null) {
			ImageManager.INSTANCE.downloadLogo(teamIdHome, 50, teamHome_img);
			try {
				teamHome_img.setOnClickListener(createListener(teamHome_img,
						CardsType.TEAM, Integer.valueOf(teamIdHome.trim()), 0));
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		if (teamIdGuest != null) {
			ImageManager.INSTANCE.downloadLogo(teamIdGuest, 50, teamGuest_img);
			try {
				teamGuest_img.setOnClickListener(createListener(teamGuest_img,
						CardsType.TEAM, Integer.valueOf(teamIdGuest.trim()), 0));
			} catch (NumberFormatException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
		}
		if (playerPortraitHome != null) {
			ImageManager.INSTANCE.downloadPortrait(playerPortraitHome, playerPortraitHome_img);
		}
		if (playerPortraitGuest != null) {
			ImageManager.INSTANCE.downloadPortrait(playerPortraitGuest, playerPortraitGuest_img);
		}
		// add clickListeners to all player comparison items
		if (playerIdHome != null && matchId != null) {
			try {
				OnClickListener playerListener;
				// The "31_c3_tw" template links to the goalkeeper variant of the player-with-match
				// card; every other template uses the field-player variant.
				if (template != null && template.equals("31_c3_tw")) {
					playerListener = createListener(playerPortraitHome_img,
							CardsType.PLAYER_GK_WITH_MATCH, Integer.valueOf(playerIdHome.trim()),
							Integer.valueOf(matchId.trim()));
				} else {
					playerListener = createListener(playerPortraitHome_img,
							CardsType.PLAYER_WITH_MATCH, Integer.valueOf(playerIdHome.trim()),
							Integer.valueOf(matchId.trim()));
				}
				playerNameHome_txt.setOnClickListener(playerListener);
				playerTeamHome_txt.setOnClickListener(playerListener);
				playerPortraitHome_img.setOnClickListener(playerListener);
				// The jersey view is looked up again here and must exist in this subview, since
				// the listener is attached to it unconditionally.
				cardInfo.findViewById(R.id.home_player_jersey).setOnClickListener(playerListener);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (playerIdGuest != null && matchId != null) {
			try {
				OnClickListener playerListener;
				if (template != null && template.equals("31_c3_tw")) {
					playerListener = createListener(playerPortraitGuest_img,
							CardsType.PLAYER_GK_WITH_MATCH, Integer.valueOf(playerIdGuest.trim()),
							Integer.valueOf(matchId.trim()));
				} else {
					playerListener = createListener(playerPortraitGuest_img,
							CardsType.PLAYER_WITH_MATCH, Integer.valueOf(playerIdGuest.trim()),
							Integer.valueOf(matchId.trim()));
				}
				playerNameGuest_txt.setOnClickListener(playerListener);
				playerTeamGuest_txt.setOnClickListener(playerListener);
				playerPortraitGuest_img.setOnClickListener(playerListener);
				cardInfo.findViewById(R.id.guest_player_jersey).setOnClickListener(playerListener);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Jersey tint and number colour are applied only as a pair. Color.parseColor accepts
		// strings such as "#FF0000" or "#80FF0000" and throws IllegalArgumentException for unknown
		// formats.
		if (jerseyHome != null && numberColorHome != null) {
			ImageView jersey = (ImageView) cardInfo.findViewById(R.id.home_player_jersey);
			jersey.setColorFilter(Color.parseColor(jerseyHome));
			playerNumberHome_txt.setTextColor(Color.parseColor(numberColorHome));
		}
		if (jerseyGuest != null && numberColorGuest != null) {
			ImageView jersey = (ImageView) cardInfo.findViewById(R.id.guest_player_jersey);
			jersey.setColorFilter(Color.parseColor(jerseyGuest));
			playerNumberGuest_txt.setTextColor(Color.parseColor(numberColorGuest));
		}
	}

	/**
	 * Assigns the data of the given subnode to the player card info subview.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>score: current score</li>
	 * <li>teamname: team name</li>
	 * <li>teamid: team id</li>
	 * <li>opponentid: opponent team id</li>
	 * <li>legend1: legend 1</li>
	 * <li>isaway: marks, if team is at home or away</li>
	 * <li>firstname: player first name</li>
	 * <li>lastname: player last name</li>
	 * <li>portrait: player portrait url</li>
	 * <li>count: shown stat</li>
	 * <li>goals: number of goals</li>
	 * <li>penaltyblockedavg: blocked penalties</li>
	 * </ul>
	 */
	public void setPlayerCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// Every view write below is guarded by a lookup, because the layouts that contain
		// player_card_info differ in which of these views they include.
		String scoreStr = null;
		String teamname = null;
		String teamid = null;
		String opponentid = null;
		String legend1 = null;
		String playerportrait = null;
		String firstname = null;
		String lastname = null;
		String stat = null; // shown stat
		String goals = null;
		String penalties_blocked_total = null;
		boolean isaway = false;
		
		if (subnode.containsKey("score")) {
			scoreStr = (String) subnode.get("score");
		}
		if (subnode.containsKey("isaway")) {
			// isaway must be a Boolean when present; it decides which logo slot receives the
			// player's own team.
			isaway = (Boolean) subnode.get("isaway");
		}
		if (subnode.containsKey("teamname")) {
			teamname = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("opponentid")) {
			opponentid = (String) subnode.get("opponentid");
		}
		if (subnode.containsKey("legend1")) {
			legend1 = (String) subnode.get("legend1");
		}
		if (subnode.containsKey("lastname")) {
			lastname = (String) subnode.get("lastname");
		}
		if (subnode.containsKey("firstname")) {
			firstname = (String) subnode.get("firstname");
		}
		if (subnode.containsKey("portrait")) {
			playerportrait = (String) subnode.get("portrait");
		}
		if (subnode.containsKey("count")) {
			stat = (String) subnode.get("count");
		}
		// goals is shown only when it arrives as an Integer; a String or Double value leaves the
		// goals view unchanged.
		if (subnode.containsKey("goals") && subnode.get("goals") instanceof Integer) {
			goals = ((Integer) subnode.get("goals")).toString();
		}
		// Integer or Double values are converted with toString, so 2 becomes "2" and 2.0 becomes
		// "2.0"; any other type is ignored.
		if (subnode.containsKey("penaltyblockedavg")) {
			if (subnode.get("penaltyblockedavg") instanceof Integer) {
				penalties_blocked_total = ((Integer) subnode.get("penaltyblockedavg")).toString();
			} else if (subnode.get("penaltyblockedavg") instanceof Double) {
				penalties_blocked_total = ((Double) subnode.get("penaltyblockedavg")).toString();
			}
		}

		View cardInfo = cardContainer.findViewById(R.id.player_card_info);
		
		// set data
		if (cardInfo.findViewById(R.id.score) != null && scoreStr != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.score);
			score.setText(scoreStr);
		}
		if (cardInfo.findViewById(R.id.team_name) != null && teamname != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.team_name);
			score.setText(teamname);
		}
		if (cardInfo.findViewById(R.id.legend1) != null && legend1 != null) {
			TextView score = (TextView) cardInfo.findViewById(R.id.legend1);
			score.setText(legend1);
		}
		// A last name is required for any name: "Max" with no last name gives "", a last name
		// alone gives that name, and both give "first last".
		String playername = "";
		if (lastname != null) {
			playername = lastname;
			if (firstname != null) {
				playername = firstname + " " + lastname;
			}
		}
		if (cardInfo.findViewById(R.id.home_team_img) != null && 
				cardInfo.findViewById(R.id.guest_team_img) != null &&
				teamid != null && opponentid != null) {
			// For an away player the opponent's logo goes in the home slot. Traced: teamid "7",
			// opponentid "9" and isaway true put logo 9 on the home image and logo 7 on the guest
			// image.
			if (isaway) {
				ImageManager.INSTANCE.downloadLogo(opponentid, 50,
						(ImageView) cardInfo.findViewById(R.id.home_team_img));
				ImageManager.INSTANCE.downloadLogo(teamid, 50,
						(ImageView) cardInfo.findViewById(R.id.guest_team_img));
			} else {
				ImageManager.INSTANCE.downloadLogo(teamid, 50,
						(ImageView) cardInfo.findViewById(R.id.home_team_img));
				ImageManager.INSTANCE.downloadLogo(opponentid, 50,
						(ImageView) cardInfo.findViewById(R.id.guest_team_img));
			}
		}
		// The name view is always written, so a card without a last name has its name view cleared
		// to an empty string.
		if (cardInfo.findViewById(R.id.player_name) != null) {
			TextView name = (TextView) cardInfo.findViewById(R.id.player_name);
			name.setText(playername);
		}
		if (cardInfo.findViewById(R.id.player_img) != null && playerportrait != null) {
			ImageManager.INSTANCE.downloadPortrait(playerportrait,
					(ImageView) cardInfo.findViewById(R.id.player_img));
		}
		if (cardInfo.findViewById(R.id.team_img) != null && teamid != null) {
			ImageManager.INSTANCE.downloadLogo(teamid, 50,
					(ImageView) cardInfo.findViewById(R.id.team_img));
		}
		if (cardInfo.findViewById(R.id.count) != null && stat != null) {
			TextView count = (TextView) cardInfo.findViewById(R.id.count);
			count.setText(stat);
		}
		if (cardInfo.findViewById(R.id.goals) != null && goals != null) {
			TextView goalstextview = (TextView) cardInfo.findViewById(R.id.goals);
			goalstextview.setText(goals);
		}
		if (cardInfo.findViewById(R.id.penalties) != null && penalties_blocked_total != null) {
			TextView penaltiestextview = (TextView) cardInfo.findViewById(R.id.penalties);
			penaltiestextview.setText(penalties_blocked_total);
		}
	}

	/**
	 * Assigns the data of the given subnode to the team card info subview.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>teamname: team name</li>
	 * <li>teamid: team id</li>
	 * <li>legend1: legend 1</li>
	 * </ul>
	 */
	public void setTeamCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String teamname = null;
		String teamid = null;
		String legend1 = null;
				
		if (subnode.containsKey("teamname")) {
			teamname = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("legend1")) {
			legend1 = (String) subnode.get("legend1");
		}

		// team_name and team_logo are assumed to exist whenever their data is present; only the
		// legend view is checked for absence.
		View cardInfo = cardContainer.findViewById(R.id.team_card_info);
		if (teamname != null) {
			TextView teamname_txt = (TextView) cardInfo.findViewById(R.id.team_name);
			teamname_txt.setText(teamname);
		}
		if (legend1 != null && cardInfo.findViewById(R.id.legend1) != null) {
			TextView legend1_txt = (TextView) cardInfo.findViewById(R.id.legend1);
			legend1_txt.setText(legend1);
		}
		if (teamid != null) {
			ImageManager.INSTANCE.downloadLogo(teamid, 50,
					(ImageView) cardInfo.findViewById(R.id.team_logo));
		}
	} 

	/**
	 * Assigns the data of the given subnode to the top 5 card header.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>teamname: team name</li>
	 * <li>teamid: team id</li>
	 * <li>portrait: player portrait url</li>
	 * </ul>
	 */
	public void setTop5CardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String teamname = null;
		String teamid = null;
		String playerportrait = null;
				
		if (subnode.containsKey("teamname")) {
			teamname = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("portrait")) {
			playerportrait = (String) subnode.get("portrait");
		}

		// All three views are looked up inside the top 5 header and are assumed present when their
		// data is.
		View cardInfo = cardContainer.findViewById(R.id.top5_card_header);
		if (teamname != null) {
			TextView teamname_txt = (TextView) cardInfo.findViewById(R.id.teamname);
			teamname_txt.setText(teamname);
		}
		if (teamid != null) {
			ImageManager.INSTANCE.downloadLogo(teamid, 50,
					(ImageView) cardInfo.findViewById(R.id.teamlogo));
		}
		if (playerportrait != null) {
			ImageManager.INSTANCE.downloadPortrait(playerportrait,
					(ImageView) cardInfo.findViewById(R.id.player_img));
		}
	}

	/**
	 * Assigns the data of the given subnode to the squad card.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>teamname: team name</li>
	 * <li>teamid: team id</li>
	 * <li>averageage: average age of team players</li>
	 * </ul>
	 */
	public void setSquadCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String teamname = null;
		String teamid = null;
		// 0 doubles as "not provided": a missing key and a real average of 0 are treated alike and
		// leave the age text untouched.
		double averageage = 0;
				
		if (subnode.containsKey("teamname")) {
			teamname = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("averageage")) {
			// An Integer is widened to double and anything else is cast to Double, so a String
			// value would fail the cast.
			if (subnode.get("averageage") instanceof Integer) {
				averageage = ((Integer) subnode.get("averageage"));
			} else {
				averageage = (Double) subnode.get("averageage");
			}
		}

		if (teamname != null) {
			TextView teamname_txt = (TextView) cardContainer.findViewById(R.id.teamname);
			teamname_txt.setText(teamname);
		}
		if (teamid != null) {
			ImageManager.INSTANCE.downloadLogo(teamid, 50,
					(ImageView) cardContainer.findViewById(R.id.teamlogo));
		}
		// Because averageage is a double, the text always has a decimal part: 24.5 gives "Ø Alter
		// Team: 24.5 / " and an Integer 25 gives "Ø Alter Team: 25.0 / ".
		if (averageage != 0) {
			TextView averageage_txt = (TextView) cardContainer.findViewById(R.id.averageage);
			averageage_txt.setText("Ø Alter Team: " + averageage + " / ");
		}
	}

	/**
	 * Assigns the data of the given subnode to the info card header.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>teamname: team name</li>
	 * <li>teamid: team id</li>
	 * <li>firstname: player first name</li>
	 * <li>lastname: player last name</li>
	 * <li>portrait: portrait image url</li>
	 * <li>teampicture: team picture image url</li>
	 * <li>stadiumpicture: stadium picture image url</li>
	 * <li>number: player number</li>
	 * <li>jersey: player jersey color in recolorable drawable</li>
	 * <li>numberColor: player jersey number color</li>
	 * </ul>
	 */
	public void setInfoCardInfo(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String teamname = null;
		String teamid = null;
		// The names default to empty strings rather than null, so the name built below is never
		// null, but it can contain stray spaces.
		String firstname = "";
		String lastname = "";
		String playerportrait = null;
		String teampicture = null;
		String stadiumpicture = null;
		String number = null;
		String jersey = null;
		String numberColor = null;
				
		if (subnode.containsKey("teamname")) {
			teamname = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("firstname")) {
			firstname = (String) subnode.get("firstname");
		}
		if (subnode.containsKey("lastname")) {
			lastname = (String) subnode.get("lastname");
		}
		if (subnode.containsKey("portrait")) {
			playerportrait = (String) subnode.get("portrait");
		}
		if (subnode.containsKey("teampicture")) {
			teampicture = (String) subnode.get("teampicture");
		}
		if (subnode.containsKey("stadiumpicture")) {
			stadiumpicture = (String) subnode.get("stadiumpicture");
		}
		if (subnode.containsKey("number")) {
			number = (String) subnode.get("number");
		}
		if (subnode.containsKey("jersey")) {
			jersey = (String) subnode.get("jersey");
		}
		if (subnode.containsKey("numberColor")) {
			numberColor = (String) subnode.get("numberColor");
		}

		// Because firstname defaults to "", a missing first name still adds the space: lastname
		// "L" alone yields " L", and with both keys absent the result is a single space. Only an
		// explicit null firstname yields the bare last name.
		String playername = lastname;
		if (firstname != null) {
			playername = firstname + " " + lastname;
		}
		
		View cardInfo = cardContainer.findViewById(R.id.info_card_header);
		// These four views are optional in the layouts that carry the info header, and each is
		// null-checked before use.
		View teampicture_view = cardInfo.findViewById(R.id.team_img);
		View stadium = cardInfo.findViewById(R.id.stadium_img);
		View jerseyView =cardInfo.findViewById(R.id.player_jersey);
		View numberView =cardInfo.findViewById(R.id.player_number);
		if (cardInfo.findViewById(R.id.teamname) != null && teamname != null) {
			TextView teamname_txt = (TextView) cardInfo.findViewById(R.id.teamname);
			teamname_txt.setText(teamname);
		}
		if (cardInfo.findViewById(R.id.playername) != null) {
			TextView teamname_txt = (TextView) cardInfo.findViewById(R.id.playername);
			teamname_txt.setText(playername);
		}
		// The logo view is not null-checked, so every info header layout used with a team id must
		// contain teamlogo.
		if (teamid != null) {
			ImageManager.INSTANCE.downloadLogo(teamid, 50,
					(ImageView) cardInfo.findViewById(R.id.teamlogo));
		}
		if (cardInfo.findViewById(R.id.player_img) != null && playerportrait != null) {
			ImageManager.INSTANCE.downloadPortrait(playerportrait,
					(ImageView) cardInfo.findViewById(R.id.player_img));
		}
		if ( jerseyView != null && jersey != null) {
			ImageView jerseyimageview =(ImageView) jerseyView;
			jerseyimageview.setColorFilter(Color.parseColor(jersey));
		}
		// The number text and its colour are set independently, so a number can appear without a
		// colour and a colour without a number.
		if (numberView != null && number != null) {
			TextView numberimageview =(TextView) numberView;
			numberimageview.setText(number);
		}
		if (numberView != null && numberColor != null) {
			TextView numberimageview =(TextView) numberView;
			numberimageview.setTextColor(Color.parseColor(numberColor));
		}
		if (teampicture_view != null && teampicture != null) {
        	// The click handler captures the team id, not the picture URL: the full-screen image
        	// path comes from DatabaseManager for this team, while the thumbnail is downloaded
        	// from the URL.
        	final String id = teamid;
			teampicture_view.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Tapping opens the full-screen image on top of the cards container, and
		        	// putting it on the back stack lets the back button remove it again.
		        	FullScreenImageFragment fullScreenImageFragment = new FullScreenImageFragment();
		    		fullScreenImageFragment.setImage(DatabaseManager.INSTANCE.getTeamImagePath(id, true));
		        	Activity activity = (Activity) context;
					FragmentManager fragmentManager = activity.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.layCardsController, fullScreenImageFragment).addToBackStack(null).commit();
		        }
		    });
			ImageManager.INSTANCE.downloadPortrait(teampicture, (ImageView) teampicture_view);
		}
		if (stadium != null && stadiumpicture != null) {
        	// The stadium picture is also keyed by the team id, since DatabaseManager is asked for
        	// the stadium path of the team.
        	final String id = teamid;
			stadium.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	FullScreenImageFragment fullScreenImageFragment = new FullScreenImageFragment();
		    		fullScreenImageFragment.setImage(DatabaseManager.INSTANCE.getStadiumImagePath(id, true));
		        	Activity activity = (Activity) context;
					FragmentManager fragmentManager = activity.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.layCardsController, fullScreenImageFragment).addToBackStack(null).commit();
		        }
		    });
			ImageManager.INSTANCE.downloadPortrait(stadiumpicture, (ImageView) stadium);
		}
	}

	/**
	 * Assigns the source text of the given subnode to the card.
	 */
	public void setSource(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// The text is written only when the key exists, and it is prefixed with "Quelle: ", so a
		// source of "X" is shown as "Quelle: X".
		String sourceText = null;
		if (subnode.containsKey("source")) {
			sourceText = "Quelle: " + (String) subnode.get("source");
		}
		if (sourceText != null) {
			TextView source = (TextView) cardContainer.findViewById(R.id.source);
			source.setText(sourceText);
		}
	}
	
	/**
	 * Assigns the number of additional teams or players of the given subnode to the card.
	 */
	public void setAdditional(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// additionalText only selects the wording: exactly "und xx weitere Teams" picks team
		// phrasing, and any other value, or none, picks player phrasing.
		String additionalText = "";
		int additional = 0;
		String additionalStr = null;
		if (subnode.containsKey("additionalText") && subnode.get("additionalText") != null) {
			additionalText = (String) subnode.get("additionalText");
		}
		if (subnode.containsKey("additional") && subnode.get("additional") != null) {
			// A present additional value must be an Integer; null keeps 0.
			additional = (Integer) subnode.get("additional");
		}
		// Traced: 1 with team phrasing gives "+ 1 weiteres Team / ", 3 with player phrasing gives
		// "+ 3 weitere Spieler / ", and 0 or a negative count leaves the view unchanged.
		if (additional == 1) {
			if (additionalText.equals("und xx weitere Teams")) {
				additionalStr = "+ 1 weiteres Team / ";
			} else {
				additionalStr = "+ 1 weiterer Spieler / ";
			}
		} else if (additional > 1) {
			if (additionalText.equals("und xx weitere Teams")) {
				additionalStr = "+ " + additional + " weitere Teams / ";
			} else {
				additionalStr = "+ " + additional + " weitere Spieler / ";
			}
		}
		if (additionalStr != null) {
			TextView source = (TextView) cardContainer.findViewById(R.id.additional);
			source.setText(additionalStr);
		}
	}
	
	/**
	 * Assigns the first legend of the given subnode to the card.
	 */
	public void setLegend1(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String legendText = null;
		if (subnode.containsKey("legend1")) {
			legendText = (String) subnode.get("legend1");
		}
		// Empty legends are skipped so no lone " / " separator is shown; a legend "Tore" becomes
		// "Tore / ".
		if (legendText != null && !legendText.equals("")) {
			TextView legend1 = (TextView) cardContainer.findViewById(R.id.legend1top10);
			legend1.setText(legendText + " / ");
		}
	}
	
	/**
	 * Assigns the second legend of the given subnode to the card.
	 */
	public void setLegend2(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		String legendText = null;
		if (subnode.containsKey("legend2")) {
			legendText = (String) subnode.get("legend2");
		}
		// Same rule as legend 1: non-empty text gets the " / " separator appended, and empty text
		// leaves the view as it was.
		if (legendText != null && !legendText.equals("")) {
			TextView legend2 = (TextView) cardContainer.findViewById(R.id.legend2);
			legend2.setText(legendText + " / ");
		}
	}

	/**
	 * Assigns the given heatmap image and additional data to the card.<br>
	 * <br>
	 * <i>Data:</i><br>
	 * 
	 * <ul>
	 * <li>firstname: player first name</li>
	 * <li>lastname: player last name</li>
	 * <li>score: team score</li>
	 * <li>heatmapurl_retina: heatmap image url</li>
	 * <li>teamid: player team id</li>
	 * <li>opponentid: opponent team id</li>
	 * <li>mileage: distance run in match</li>
	 * <li>ballcontacts: number of ball contacts</li>
	 * <li>isaway: marks, if team is at home or away</li>
	 * </ul>
	 */
	public void setHeatmap(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		// Called only from the two zoom templates in setContent, right after their layout is set;
		// the names default to "" like in the info header, so a missing first name leaves a
		// leading space.
		String firstname = "";
		String lastname = "";
		String score = null;
		String heatmap = null;
		String teamid = null;
		String opponentid = null;
		String laufleistung = null;
		int ballkontakte = 0;
		boolean isaway = false;
		
		if (subnode.containsKey("firstname")) {
			firstname = (String) subnode.get("firstname");
		}
		if (subnode.containsKey("lastname")) {
			lastname = (String) subnode.get("lastname");
		}
		if (subnode.containsKey("score")) {
			score = (String) subnode.get("score");
		}
		if (subnode.containsKey("heatmapurl_retina") && subnode.get("heatmapurl_retina") != null) {
			heatmap = (String) subnode.get("heatmapurl_retina");
		}
		if (subnode.containsKey("teamid")) {
			teamid = (String) subnode.get("teamid");
		}
		if (subnode.containsKey("opponentid")) {
			opponentid = (String) subnode.get("opponentid");
		}
		// The mileage is shown with a decimal comma: 10.5 becomes "10,5", and an Integer 11 is
		// widened to 11.0 and becomes "11,0".
		if (subnode.containsKey("mileage") && subnode.get("mileage") != null) {
			double laufleistung_float = 0.0;
			if (subnode.get("mileage") instanceof Integer) {
				laufleistung_float = ((Integer) subnode.get("mileage"));
			} else {
				laufleistung_float = (Double) subnode.get("mileage");
			}
			laufleistung = ("" + laufleistung_float).replace(".", ",");
		}
		// Ball contacts default to 0 and are always written, so a card without the key shows "0"
		// rather than an empty value.
		if (subnode.containsKey("ballcontacts") && subnode.get("ballcontacts") != null) {
			ballkontakte = (Integer) subnode.get("ballcontacts");
		}
		if (subnode.containsKey("isaway")) {
			isaway = (Boolean) subnode.get("isaway");
		}

		String playername = lastname;
		if (firstname != null) {
			playername = firstname + " " + lastname;
		}
		
		((TextView) cardContainer.findViewById(R.id.playername)).setText(playername);
		((TextView) cardContainer.findViewById(R.id.score)).setText(score);
		((TextView) cardContainer.findViewById(R.id.ballkontakte_value)).setText("" + ballkontakte);
		// Playername, score and ball-contact views are written without checks, but the mileage
		// view is optional, as one of the zoom layouts may omit it.
		if (cardContainer.findViewById(R.id.laufleistung_value) != null) {
			((TextView) cardContainer.findViewById(R.id.laufleistung_value)).setText(laufleistung);
		}
		
		if (heatmap != null) {
			ImageManager.INSTANCE.downloadPortrait(heatmap, (ImageView) cardContainer.findViewById(R.id.heatmap));
		}
		// Same home and away swap as on the player card: for an away player the opponent's logo
		// fills the home slot.
		if (teamid != null && opponentid != null) {
			if (isaway) {
				ImageManager.INSTANCE.downloadLogo(opponentid, 50,
						(ImageView) cardContainer.findViewById(R.id.home_team_img));
				ImageManager.INSTANCE.downloadLogo(teamid, 50,
						(ImageView) cardContainer.findViewById(R.id.guest_team_img));
			} else {
				ImageManager.INSTANCE.downloadLogo(teamid, 50,
						(ImageView) cardContainer.findViewById(R.id.home_team_img));
				ImageManager.INSTANCE.downloadLogo(opponentid, 50,
						(ImageView) cardContainer.findViewById(R.id.guest_team_img));
			}
		}
	}

	/**
	 * Runs when the layout has the future-data message view; the value's toString is inserted as
	 * is, so its date format comes from the data map.
	 */
	private void setFutureDataMessage(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		if (subnode.containsKey("futureDate")) {
        	String startDate = subnode.get("futureDate").toString();
			TextView txtMessage = (TextView) cardContainer.findViewById(R.id.message_future_data);
			txtMessage.setText("Daten nach dem 1. Spieltag (" + startDate + ") verfügbar.");
		}
	}
	
	/**
	 * Requests a small web ad for the info header and, once it arrives, adds it under the player
	 * name, aligned with the powered-by label's right edge.
	 */
	public void setPoweredByAd(StatisticsCardContainer cardContainer, Map<String, Object> subnode) {
		final TextView txtPoweredBy = (TextView) cardContainer.findViewById(R.id.txt_powered_by);
		final View headerView = cardContainer.findViewById(R.id.info_card_header);
		
		// Without a RelativeLayout header the placement rules below cannot apply, so no ad is
		// requested at all.
		if (!(headerView instanceof RelativeLayout)) {
			return;
		}
		
		final RelativeLayout infoCardInfo = (RelativeLayout) headerView;
		
		// load Ad
		OnAdLoadedListener onAdLoadedListener = new OnAdLoadedListener() {
			
			// Runs when AdTask reports a result; a null WebView leaves the powered-by label in its
			// layout state and adds nothing.
			@Override
			public void onAdLoaded(AdLoadedEvent event) {
				WebView webAd = event.getWebAd();
				if (webAd != null) {
					// The fixed id lets other layout rules, or later lookups, refer to the ad view
					// once it has been added.
					webAd.setId(R.id.webAdPoweredBy);
					
					txtPoweredBy.setVisibility(View.VISIBLE);
	
					
					int dimensionInDpWidth = 55;
					int dimensionInDpHeight = 13;
					
					// Converts 55 x 13 dp to pixels using the screen density and truncates to int.
					// At density 1.5 this gives 82 x 19 px, and at density 2.0 it gives 110 x 26
					// px.
					int widthInPx = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 
							dimensionInDpWidth,
							context.getResources().getDisplayMetrics());

					int heightInPx = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 
							dimensionInDpHeight,
							context.getResources().getDisplayMetrics());

					LayoutParams layoutParams = 
							new RelativeLayout.LayoutParams(widthInPx, heightInPx);
					
					layoutParams.addRule(RelativeLayout.BELOW, R.id.playername);
					layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.txt_powered_by);

					infoCardInfo.addView(webAd, layoutParams);
					
				}
			}
		};
		
		// The task runs on the shared thread pool rather than the serial AsyncTask executor, so ad
		// loads for several cards can overlap. The listener captures this card's views, so each
		// card gets its own ad.
		AdTask tskAdArticleTop = new AdTask(AdTag.PLAYER_INFO_CARD, currentContinent, context, onAdLoadedListener);
		tskAdArticleTop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Creates a click listener that notifies the enclosing card container of a link click.
	 */
	public OnClickListener createListener(View view, final CardsType cardsType,
			final int id1, final int id2) {
		// The card container is found only at click time, by walking up from the view passed in
		// here, not from the clicked view v; callers pass the same view they attach to, or a
		// sibling at the same depth.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The grandparent is tried first, then the third and fourth ancestors, because
				// layouts nest the info views at different depths. If none of the three is a
				// StatisticsCardContainer, the click does nothing.
				View parent = (View) view.getParent().getParent();
				// depending on the layout, the card container is not necessarily the second parent
				if (!(parent instanceof StatisticsCardContainer)) {
					parent = (View) view.getParent().getParent().getParent();
				}
				if (!(parent instanceof StatisticsCardContainer)) {
					parent = (View) view.getParent().getParent().getParent().getParent();
				}
				if (parent instanceof StatisticsCardContainer) {
					// id2 of 0 means "no second id" and sends the single-id event; any other
					// value, such as a match id, is sent as the second id.
					if (id2 == 0) {
						((StatisticsCardContainer) parent).notifyLinkClicked(
								new LinkClickEvent(view, cardsType, id1));
					} else {
						((StatisticsCardContainer) parent).notifyLinkClicked(
								new LinkClickEvent(view, cardsType, id1, id2));
					}
				}
			}
		};
		
		return listener;
	}

	/**
	 * The stored value is read only when setPoweredByAd creates its AdTask, so it must be set
	 * before setContent fills a card that shows an ad.
	 */
	public void setCurrentContinent(String currentContinent) {
		this.currentContinent = currentContinent;
	}
}
