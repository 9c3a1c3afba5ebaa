/*
 * Builds a row of player-versus-player comparison cards for one match inside one section of a
 * CardsView, pairing the home and guest players that share a lineup index. The shared
 * Level31DataSource calls dataLoaded, which runs initView to fill the already present first card.
 * loadOtherPlayers then adds one subsection and one ComparisonTask for each remaining index of
 * this controller's half of the team. Each task copies the shared bundle, fetches data through
 * DatabaseManager in the background and fills a card on the UI thread. ReloadTask refreshes a card
 * that is already shown, and isInit with loadOthers postpones a request for the other cards until
 * the first card exists.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dto.PlayerLineup;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Richtet einen View zum Vergleich von Spielerwerten ein.
 */
public class PlayerComparisonController implements Level31DataSource.Level31Card {

	private static final String TAG = "PlayerComparisonController";

	private Context context;
	private Level31DataSource dataSource;
	/**
	 * Set by initView or by the no-data branch of dataLoaded; until then loadOtherPlayers only
	 * records the request.
	 */
	private boolean isInit;
	/**
	 * Keeps loadOtherPlayers from adding the same subsections a second time.
	 */
	private boolean isLoaded;
	/**
	 * Records a request for the other cards made before init; ComparisonTask acts on it when the
	 * first card's result arrives.
	 */
	private boolean loadOthers;
	/**
	 * Selects the lineup range: indices 0 to defenseCount-1 when true, defenseCount to 10
	 * otherwise.
	 */
	private boolean isDefense;
	private int section;
	private int defenseCount;
	/**
	 * Carries the shared query parameters; initView adds hasGuestColors to it, so every per-card
	 * copy made afterwards inherits that flag.
	 */
	private Bundle originalBundle;
	private StatisticsCardContainer firstCard;
	private List<PlayerLineup> lineupHome;
	private List<PlayerLineup> lineupGuest;
	private CardsView cardsView;
	private OnCardLoadListener cardLoadListener;
	private OnLinkClickListener linkClickedListener;
	private SharingInfoProvider sharingInfoProvider;

	public PlayerComparisonController(Context context, CardsView cardsView, Bundle bundle) {
		this.context = context;
		this.cardsView = cardsView;
		this.originalBundle = bundle;
		isDefense = bundle.getBoolean("defensive");
		dataSource = Level31DataSource.getReference();
		// The registration is undone in destroy.
		dataSource.registerCard(this);
	}

	/**
	 * Requires a match and lineups long enough for the start index; section must already be set,
	 * because it addresses the first card.
	 */
	public void initView() {
		TickerMatch match = dataSource.getMatch();

		// Only the home team's defense count is read, and it is used for both lineups.
		defenseCount = match.getHomeTeam().getDefenseCount();
		lineupHome = match.getHomeTeam().getLineup();
		lineupGuest = match.getGuestTeam().getLineup();

		firstCard = (StatisticsCardContainer) cardsView.getViewAtSubsection(section, 0);
		try {
			// hasGuestColors becomes true when both home jerseys match, or when one is "rot" and
			// the other "dunkelrot". For example, home "rot" and guest "dunkelrot" gives true. A
			// null team or colour lands in the catch block and yields false.
			if (!match.getHomeTeam().getJerseyColorHome().equals(match.getGuestTeam().getJerseyColorHome()) &&
               !(match.getHomeTeam().getJerseyColorHome().equals("dunkelrot") && match.getGuestTeam().getJerseyColorHome().equals("rot")) &&
               !(match.getHomeTeam().getJerseyColorHome().equals("rot") && match.getGuestTeam().getJerseyColorHome().equals("dunkelrot")))
          originalBundle.putBoolean("hasGuestColors", false);
			else
				originalBundle.putBoolean("hasGuestColors", true);
		} catch (NullPointerException e) {
			e.printStackTrace();
			originalBundle.putBoolean("hasGuestColors", false);
		}

		PlayerLineup playerHome;
		PlayerLineup playerGuest;

		// With defenseCount 4, the defense card starts at index 0 and the other half starts at
		// index 4.
		if (isDefense) {
			playerHome = lineupHome.get(0);
			playerGuest = lineupGuest.get(0);
		} else {
			playerHome = lineupHome.get(defenseCount);
			playerGuest = lineupGuest.get(defenseCount);
		}

		// The copy keeps per-card keys such as player and template out of originalBundle.
		Bundle innerBundle = new Bundle(originalBundle);
		// The goalkeeper template is used only when both players are goalkeepers.
		if (playerHome.getPosition().equals("TORWART") && playerGuest.getPosition().equals("TORWART")) {
			innerBundle.putString("template", "31_c3_tw");
		} else {
			innerBundle.putString("template", "31_c3");
		}
		innerBundle.putString("player", playerHome.getID());
		innerBundle.putString("player2", playerGuest.getID());
		innerBundle.putString("playerName", playerHome.getShortName());
		innerBundle.putString("player2Name", playerGuest.getShortName());
		// Subsection 0 sends the result to firstCard in onPostExecute.
		innerBundle.putInt("subsection", 0);

		// Plain execute() runs on AsyncTask's serial executor, while later cards use the thread
		// pool.
		new ComparisonTask(innerBundle).execute();
		isInit = true;
	}

	/**
	 * Safe to call before init: the request is remembered and replayed once the first card is
	 * filled. Cards are only added when defenseCount exceeds 1, but isLoaded is set in either
	 * case.
	 */
	public void loadOtherPlayers() {
		if (isLoaded)
			return;

		if (!isInit) {
			loadOthers = true;
			return;
		}

		if (defenseCount > 1)
			if (isDefense) {
				// Alle Karten der Verteidiger
				// Erste Karte wurde bereits in initView geladen
				for (int i = 1; i < defenseCount; i++)
					loadNewCard(i);
			} else {
				// Alle Karten der Mittelfeldspieler und Stürmer
				// Erste Karte wurde bereits in initView geladen
				for (int i = defenseCount + 1; i < 11; i++)
					loadNewCard(i);
			}

		isLoaded = true;
		loadOthers = false;
	}

	/**
	 * The subsection is appended to the section before the task starts, so the task's result can
	 * later be placed into it by number. The thread pool lets these cards load in parallel.
	 */
	private void addSubsection(int index, Bundle bundle) {
		cardsView.addSubsection(section, "z1");
		new ComparisonTask(bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * index is a lineup index; if either lineup is too short, no card is added. Unlike the first
	 * card, these bundles carry lineupName keys, which the headline prefers.
	 */
	private void loadNewCard(int index) {
		if (lineupHome.size() <= index || lineupGuest.size() <= index) {
			return;
		}

		PlayerLineup player1 = lineupHome.get(index);
		PlayerLineup player2 = lineupGuest.get(index);

		Bundle bundle = new Bundle(originalBundle);
		if (player1.getPosition().equals("TORWART") && player2.getPosition().equals("TORWART")) {
			bundle.putString("template", "31_c3_tw");
		} else {
			bundle.putString("template", "31_c3");
		}
		bundle.putString("player", player1.getID());
		bundle.putString("player2", player2.getID());

		bundle.putString("playerName", player1.getShortName());
		bundle.putString("player2Name", player2.getShortName());

		bundle.putString("lineupName", player1.getLineupName());
		bundle.putString("lineupName2", player2.getLineupName());

		// Converts the lineup index to a subsection number. Outside the defense, index 7 with
		// defenseCount 4 gives subsection 3.
		int currentSection = index;
		if (!isDefense) {
			currentSection -= defenseCount;
		}

		bundle.putInt("subsection", currentSection);
		addSubsection(currentSection, bundle);
	}

	/**
	 * card is a subsection number, turned back into a lineup index. Outside the defense, card 2
	 * with defenseCount 3 gives index 5. Nothing happens before the lineups are loaded or while
	 * the data source reports no connection.
	 */
	public void reloadCard(int card) {
		if (lineupHome == null || lineupGuest == null || !Level31DataSource.getReference().isConnected(context)) {
			return;
		}

		if (!SPONApplication.isReleaseVersion()) {
			Log.i(TAG, "Reload comparison card");
		}

		int playerIndex = card;
		if (!isDefense) {
			playerIndex += defenseCount;
		}

		PlayerLineup player1 = lineupHome.get(playerIndex);
		PlayerLineup player2 = lineupGuest.get(playerIndex);

		Bundle innerBundle = new Bundle(originalBundle);

		// This only catches null entries; an index past the end already throws inside get.
		if (player1 == null || player2 == null) {
			return;
		}

		if (player1.getPosition().equals("TORWART") && player2.getPosition().equals("TORWART")) {
			innerBundle.putString("template", "31_c3_tw");
		} else {
			innerBundle.putString("template", "31_c3");
		}
		innerBundle.putString("player", player1.getID());
		innerBundle.putString("player2", player2.getID());
		// No name keys are added, because ReloadTask builds no headline.
		innerBundle.putInt("subsection", card);

		new ReloadTask(innerBundle).execute();
	}

	/**
	 * Every connected call runs initView again. A disconnected call shows the 404 no-data layout
	 * in the first card only if nothing was initialized yet; later disconnects leave the cards as
	 * they are.
	 */
	@Override
	public void dataLoaded(boolean connected) {
		if (connected) {
			initView();
		} else {
			if (!isInit) {
				firstCard = (StatisticsCardContainer) cardsView.getViewAtSubsection(section, 0);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("displayNoDataText", true);
				map.put("currentRow", 1);
				map.put("template", "404");
				Level3CardFactory.INSTANCE.setContent(firstCard, map);
				isInit = true;
			}
		}
	}

	/**
	 * One instance per card; its subsection decides whether the result fills firstCard or a newly
	 * created container.
	 */
	private class ComparisonTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Bundle bundle;
		private String template;
		private String id;
		private String id2;
		private int competitionKickerId;
		private int matchDay;
		private int subsection;
		private int matchId;
		private String season;
		private boolean hasGuestColors;

		private ComparisonTask(Bundle b) {
			this.bundle = b;
		}

		/**
		 * Reads the bundle on the UI thread before the background step. Missing int keys read as 0
		 * and missing strings as null.
		 */
		@Override
		protected void onPreExecute() {
			template = bundle.getString("template");
			id = bundle.getString("player");
			id2 = bundle.getString("player2");
			competitionKickerId = bundle.getInt("competitionKickerId");
			season = bundle.getString("season");
			matchId = bundle.getInt("id");
			matchDay = bundle.getInt("matchdayNr");
			subsection = bundle.getInt("subsection");
			hasGuestColors = bundle.getBoolean("hasGuestColors");
		}

		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				resultMap = DatabaseManager.INSTANCE.getInteractiveComparisonCardData(template, competitionKickerId, season, matchId, matchDay, id, id2,
				  hasGuestColors, "50", "100");
			} catch (IOException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}

			// A null result, including one caused by an IOException, is replaced by a 404 no-data
			// map so the row still renders.
			if (resultMap == null) {
				resultMap = new HashMap<String, Object>();
				resultMap.put("displayNoDataText", true);
				resultMap.put("currentRow", subsection + 1);
				resultMap.put("template", "404");
			} else {
				// Marks the last card of the half. For defense that is subsection defenseCount-1;
				// otherwise it is 11-defenseCount-1, so defenseCount 4 gives subsection 6.
				if (isDefense && subsection == defenseCount - 1) {
					resultMap.put("lastcard", true);
				} else if (!isDefense && subsection == 11 - defenseCount - 1) {
					resultMap.put("lastcard", true);
				} else {
					resultMap.put("lastcard", false);
				}
				// currentRow is one-based, so subsection 0 becomes row 1.
				resultMap.put("currentRow", subsection + 1);
				resultMap.put("template", template);
			}
			String home = "";
			String guest = "";
			// Both checks test lineupName; when it is absent, as in the bundle built by initView,
			// the short names give a headline such as "A vs. B".
			if (bundle.getString("lineupName") != null) {
				home = bundle.getString("lineupName");
			} else {
				home = bundle.getString("playerName");
			}
			if (bundle.getString("lineupName") != null) {
				guest = bundle.getString("lineupName2");
			} else {
				guest = bundle.getString("player2Name");
			}
			String cardHeadline = new StringBuilder(String.valueOf(home)).append(" vs. ").append(guest).toString();
			resultMap.put("headline", cardHeadline);
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> currentContent) {
			// Karte 1
			if (subsection == 0) {
				Level3CardFactory.INSTANCE.setContent(firstCard, currentContent);
				if (loadOthers) {
					loadOtherPlayers();
				}
				View firstCardParent = (View) firstCard.getParent();

				if (firstCardParent instanceof CardView) {
					CardView parent = (CardView) firstCardParent;
					String old = parent.getHeader();
					// The header is extended only while it still ends with ": ", appending "home -
					// away" team names, so a repeated run does not append twice.
					if (old.substring(old.length() - 2, old.length()).equals(": ")) {
						String header = currentContent.get("teamnamehome") + " - " + currentContent.get("teamnameaway");
						parent.setHeader(old + header);
					}
				}
			} else { // Karte 2+
				// The listeners and sharing provider are read when each result arrives, so their
				// setters must run before the tasks finish.
				StatisticsCardContainer container = new StatisticsCardContainer(context);
				container.setOnCardLoadListener(cardLoadListener);
				container.setLinkClickedListener(linkClickedListener);
				container.setSharingInfoProvider(sharingInfoProvider, section, subsection);
				boolean lastCard = false;
				if (currentContent.containsKey("lastcard") && currentContent.get("lastcard") != null) {
					lastCard = (Boolean) currentContent.get("lastcard");
				}
				String headline = null;
				if (currentContent.containsKey("headline") && currentContent.get("headline") != null) {
					headline = (String) currentContent.get("headline");
				}
				boolean displayBanner = false;
				// Banners appear on subsections 1 and 3; a bottom banner appears only on the last
				// card and only from subsection 4 onwards.
				if (subsection == 1 || subsection == 3) {
					displayBanner = true;
				}
				boolean isBottomBanner = false;
				if (lastCard && subsection >= 4) {
					isBottomBanner = true;
				}
				if (cardsView != null) {
					cardsView.addViewToSubsection(section, subsection, container, CardsType.MATCH, null, null, headline, lastCard, displayBanner, isBottomBanner);
				}
			  Level3CardFactory.INSTANCE.setContent(container, currentContent);
			}
		}
	}

	/**
	 * Refreshes an existing card in place. A null result leaves both the card and its needs-reload
	 * flag unchanged.
	 */
	private class ReloadTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Bundle bundle;
		private String template;
		private String id;
		private String id2;
		private int competitionKickerId;
		private String season;
		private int matchId;
		private int matchDay;
		private int subsection;
		private boolean hasGuestColors;

		private ReloadTask(Bundle b) {
			this.bundle = b;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			template = bundle.getString("template");
			id = bundle.getString("player");
			id2 = bundle.getString("player2");
			competitionKickerId = bundle.getInt("competitionKickerId");
			season = bundle.getString("season");
			matchId = bundle.getInt("id");
			matchDay = bundle.getInt("matchdayNr");
			subsection = bundle.getInt("subsection");
			hasGuestColors = bundle.getBoolean("hasGuestColors");
		}

		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				resultMap = DatabaseManager.INSTANCE.getInteractiveComparisonCardData(template, competitionKickerId, season, matchId, matchDay, id, id2,
				  hasGuestColors, "50", "100");
			} catch (IOException e) {
				if (!SPONApplication.isReleaseVersion()) {
					e.printStackTrace();
				}
			}
			// Unlike ComparisonTask, this task has no 404 fallback map.
			if (resultMap != null) {
				resultMap.put("template", template);
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> currentContent) {
			super.onPostExecute(currentContent);
			if (currentContent != null) {
				View cardView = cardsView.getViewAtSubsection(section, subsection);
				if (cardView instanceof StatisticsCardContainer) {
					StatisticsCardContainer statisticsCard = (StatisticsCardContainer) cardView;
					if (statisticsCard.findViewById(R.id.statistics_card_content) instanceof ViewGroup) {
						ViewGroup contentLayout = (ViewGroup) statisticsCard.findViewById(R.id.statistics_card_content);
						// Each statistics child gets the new data and has its animation flag
						// reset, so animateContent plays it again.
						for (int i = 0; i < contentLayout.getChildCount(); i++) {
							View contentView = contentLayout.getChildAt(i);
							if (contentView instanceof StatisticsCardContainer.Level3StatisticsView) {
								((StatisticsCardContainer.Level3StatisticsView) contentView).setData(currentContent);
								// Damit die Statistiken im PlayerCard animiert abgespielt werden können
								((StatisticsCardContainer.Level3StatisticsView) contentView).setAnimationStarted(false);
							}
						}
						statisticsCard.animateContent();
					}
					// Info sections are updated only if the card's layout contains them.
					if (statisticsCard.findViewById(R.id.match_card_info_layout) != null) {
						Level3CardFactory.INSTANCE.setMatchCardInfo(statisticsCard, currentContent);
					}
					if (statisticsCard.findViewById(R.id.player_comparison_card_info) != null) {
						Level3CardFactory.INSTANCE.setPlayerComparisonCardInfo(statisticsCard, currentContent);
					}
				}
				// The reload flag is cleared only after a non-null result.
				cardsView.getContainerAtSubsection(section, subsection).setNeedsReload(false);
			}
		}
	}
	
	public void setOnCardLoadListener(OnCardLoadListener cardLoadListener) {
		this.cardLoadListener = cardLoadListener;
	}
	
	public void setLinkClickedListener(OnLinkClickListener linkClickedListener) {
		this.linkClickedListener = linkClickedListener;
	}
	
	public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider) {
	  this.sharingInfoProvider = sharingInfoProvider;
	}
	
	/**
	 * Needed before initView and before any task finishes, since every card lookup uses section.
	 */
	public void setSection(int section) {
		this.section = section;
	}
	
	public int getSection() {
	  return this.section;
	}

	/**
	 * Tasks that are already running are not cancelled and still post their results.
	 */
	public void destroy() {
		dataSource.unregisterCard(this);
	}
}
