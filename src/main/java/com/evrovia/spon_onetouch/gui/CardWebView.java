/*
 * A transparent, JavaScript-enabled web view that renders one card from a template and a data map.
 * setSubnode hands in the map. reloadData reads the arguments of the current cards fragment and
 * starts ReloadTask, which reads those arguments on the UI thread and queries DatabaseManager by
 * card type in the background. It then merges the result into the same map and passes the map as
 * escaped JSON to the page's injectData function.
 */
package com.evrovia.spon_onetouch.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class CardWebView extends WebView {

	private Context context;

	/**
	 * Kept by reference and extended in place by each reload; the keys read from it are key,
	 * template, logoSize and imageSize.
	 */
	private Map<String, Object> subnode;

	public CardWebView(Context context) {
		super(context);
		this.context = context;

		initSettings();
		initLayout(context);
	}

	private void initSettings() {
		this.setBackgroundColor(Color.TRANSPARENT);

		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(false);

		this.setHapticFeedbackEnabled(false);
		this.setFocusableInTouchMode(false);
		this.setFocusable(false);

		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every load bypasses the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private void initLayout(Context context) {
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int width = getWidth();
				// Scales the page so 320 CSS pixels span the view, so a 640 px wide view gives 200
				// percent. This runs once, after the first layout, because the width is 0 before
				// then.
				int percent = (width * 100) / 320;

				setInitialScale(percent);
			}
		});
	}

	public void reloadData() {
		if (this.subnode != null) {
			// The cast requires an Activity context that hosts a fragment tagged
			// frmCardsController; otherwise nothing is reloaded.
			Activity activity = (Activity) this.context;

			String fragmentTag = "frmCardsController";
			FragmentManager fragmentManager = activity.getFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

			if (fragment instanceof CardsControllerFragment) {
				CardsControllerFragment cardsController = (CardsControllerFragment) fragment;

				// Card type, competition, season and ids come from the currently shown cards
				// fragment, not from this view.
				Bundle bundle = cardsController.getCurrentCardsFragment().getArguments();

				new ReloadTask(bundle).execute();
			}
		}
	}

	private class ReloadTask extends AsyncTask<Void, Void, String> {

		private Bundle bundle;
		private CardsType type;
		private String competitionId;
		private String season;
		/**
		 * Stay -1 when the bundle has no entry ids, and are passed to the queries as -1.
		 */
		private int id = -1;
		private int id2 = -1;

		private int competitionKickerId;
		private String template;
		private String logoSize;
		private String imageSize;

		private ReloadTask(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			this.type = (CardsType) this.bundle.getSerializable("com.evrovia.spon_onetouch.CARDS_TYPE");
			this.competitionId = this.bundle.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
			this.season = this.bundle.getString("com.evrovia.spon_onetouch.SEASON");

			if (this.bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID")) {
				this.id = this.bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID");
			}

			if (this.bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID_2")) {
				this.id2 = this.bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID_2");
			}

			// If the competition lookup throws IOException, competitionKickerId stays 0.
			try {
				this.competitionKickerId = DatabaseManager.INSTANCE.getIdForCompetition(context, this.competitionId);
			} catch (IOException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}

			this.template = (String) subnode.get("template");
			this.logoSize = (String) subnode.get("logoSize");
			this.imageSize = (String) subnode.get("imageSize");
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> dataMap = null;

			try {
				// At most one branch matches a type. Types not listed leave dataMap null, which
				// marks the card with displayNoDataText. Match cards always pass 25 for both size
				// arguments.
				if (this.type == CardsType.MATCH) {
					dataMap = DatabaseManager.INSTANCE.getMatchCardData((String) subnode.get("key"), this.competitionKickerId, this.season, this.id, "25", "25");
				}

				if (this.type == CardsType.TEAM) {
					dataMap = DatabaseManager.INSTANCE.getTeamCardData((String) subnode.get("key"), this.competitionKickerId, this.season, this.id, this.logoSize, this.imageSize);
				}

				if (this.type == CardsType.TOPTEN_PLAYERS || this.type == CardsType.TOPTEN_TEAMS) {
					dataMap = DatabaseManager.INSTANCE.getTopTenCardData((String) subnode.get("key"), this.competitionKickerId, this.season);
				}

				if (this.type == CardsType.PLAYER_COACH || this.type == CardsType.PLAYER || this.type == CardsType.PLAYER_GK) {
					dataMap = DatabaseManager.INSTANCE.getPlayerCardData((String) subnode.get("key"), this.competitionKickerId, this.season, this.id, this.logoSize, this.imageSize);
				}

				if (this.type == CardsType.PLAYER_WITH_MATCH || this.type == CardsType.PLAYER_GK_WITH_MATCH) {
					dataMap = DatabaseManager.INSTANCE.getPlayerMatchCardData((String) subnode.get("key"), this.competitionKickerId, this.season, this.id, this.id2, this.logoSize, this.imageSize);
				}
			} catch (IOException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}

			}

			// Each player list is cut to its first entry wrapped as a JSONObject, while result
			// lists keep every entry, each wrapped as a JSONObject.
			if (subnode != null && dataMap != null) {
				if(dataMap.containsKey("playershome")) {
					Object playerHome = dataMap.get("playershome");
					
					@SuppressWarnings("unchecked")
					ArrayList<Object> listPlayerHome = (ArrayList<Object>) playerHome;
					
					if(listPlayerHome != null && listPlayerHome.size() > 0) {
						@SuppressWarnings("unchecked")
						Map<String, Object> player = (Map<String, Object>) listPlayerHome.get(0);
						
						ArrayList<JSONObject> playerList = new ArrayList<JSONObject>();
						playerList.add(new JSONObject(player));
						
						dataMap.put("playershome", playerList);
					}
				}
				if(dataMap.containsKey("playersaway")) {
					Object playerAway = dataMap.get("playersaway");
					@SuppressWarnings("unchecked")
					ArrayList<Object> listPlayerAway = (ArrayList<Object>) playerAway;
					
					if(listPlayerAway != null && listPlayerAway.size() > 0) {
						@SuppressWarnings("unchecked")
						Map<String, Object> player = (Map<String, Object>) listPlayerAway.get(0);
					
						ArrayList<JSONObject> playerList = new ArrayList<JSONObject>();
						playerList.add(new JSONObject(player));
						
						dataMap.put("playersaway", playerList);
					}
				}
				if(dataMap.containsKey("resultlist")) {
					Object result = dataMap.get("resultlist");
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, Object>> listResult = (ArrayList<Map<String, Object>>) result;
					
					if(listResult != null && listResult.size() > 0) {
						ArrayList<JSONObject> resultList = new ArrayList<JSONObject>();
						for(Map<String, Object> mapResult : listResult) {
							resultList.add(new JSONObject(mapResult));
						}
						
						dataMap.put("resultlist", resultList);
					}
				}
			}
			
			
			// Merges into the shared map from the background thread; keys from an earlier reload
			// stay unless they are overwritten.
			if (dataMap != null) {
				subnode.putAll(dataMap);
			} else {
				subnode.put("displayNoDataText", true);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread and escapes the JSON so it fits inside a single-quoted
			// JavaScript string in the URL.
			JSONObject obj = new JSONObject(subnode);

			String jsonString = obj.toString();
			jsonString = jsonString.replace("\\", "\\\\"); // escape Backslash
			jsonString = jsonString.replace("\"", "\\\""); // escape double quotes
			jsonString = jsonString.replace("'", "\\'"); // escape single quotes
			jsonString = jsonString.replace("\n", "\\n"); // escape new line
			jsonString = jsonString.replace("\r", "\\r"); // escape carriage return
			jsonString = jsonString.replace("\f", "\\f"); // escape form feed

			jsonString = jsonString.replace("\\\\\\\"", "\\\\\""); // restore escaped \"

			jsonString = jsonString.replace("\\\"[", "["); // restore array
			jsonString = jsonString.replace("]\\\"", "]"); // restore array
			jsonString = jsonString.replace("\\\\\\\\", "");

			// Calls the page's injectData with the template name and the escaped JSON as two
			// string arguments.
			String jsCommand = String.format("javascript:injectData('%s', '%s')", this.template, jsonString);
			loadUrl(jsCommand);
		}
	}

	/**
	 * Must be called before reloadData, which does nothing while the map is null.
	 */
	public void setSubnode(Map<String, Object> subnode) {
		this.subnode = subnode;
	}
}
