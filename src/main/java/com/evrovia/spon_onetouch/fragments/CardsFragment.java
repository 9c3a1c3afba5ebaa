package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.data.CardWebViewClient;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.JsonManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.CardLoadEvent;
import com.evrovia.spon_onetouch.events.SectionChangeEvent;
import com.evrovia.spon_onetouch.events.SubsectionChangeEvent;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.CardWebView;
import com.evrovia.spon_onetouch.gui.CardsView;
import com.evrovia.spon_onetouch.gui.FormkurveCard;
import com.evrovia.spon_onetouch.gui.Level3CardFactory;
import com.evrovia.spon_onetouch.gui.PlayerComparisonController;
import com.evrovia.spon_onetouch.gui.SeasonTrendCard;
import com.evrovia.spon_onetouch.gui.StatisticsCardContainer;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;
import com.evrovia.spon_onetouch.listeners.OnSectionChangeListener;
import com.evrovia.spon_onetouch.listeners.OnSubsectionChangeListener;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One stack of cards (level 3) for a match, team, top list or player. Its sections and cards come
 * from the structure file of its CardsType, in assets under structure_jsons/cards/:
 * {"sections": [{"topic", "cards": [{"kind", "headline", "template", "key", ...}]}]}. A card's
 * kind is "statistics" (the default: a template filled with the card data of "key"), "web",
 * "formkurve", "seasontrend", "lineup", "ticker" or "comparison"; its other fields are handed to
 * the card as they are.
 */
public class CardsFragment extends Fragment implements OnCardLoadListener, OnSectionChangeListener, OnSubsectionChangeListener {

	private static final String STRUCTURE_FOLDER = "structure_jsons/cards/";
	/** Frames hosting a card fragment get ids from here on. */
	private static int nextFrameId = 0x4c330000;

	private CardsView cardsView;
	private OnLinkClickListener onLinkClickListener;
	private CardsType cardsType;
	private Bundle level31Bundle;
	/** The comparison of a section, whose further cards load once the section is reached. */
	private final Map<Integer, PlayerComparisonController> comparisons = new HashMap<Integer, PlayerComparisonController>();

	public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
		this.onLinkClickListener = onLinkClickListener;
	}

	public CardsView getCardsView() {
		return cardsView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// The arguments must be set. The competition looked up below must exist in the database,
		// and only its continent may be missing.
		cardsType = (CardsType) arguments.getSerializable("com.evrovia.spon_onetouch.CARDS_TYPE");
		String competitionId = arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
		Competition competition = DatabaseManager.INSTANCE.getCompetition(competitionId);
		String continentId = competition.getContinent() == null ? null : competition.getContinent().getId();

		Level3CardFactory.INSTANCE.init(getActivity());
		Level3CardFactory.INSTANCE.setCurrentContinent(continentId);
		Level31DataSource.getReference().setCurrCardsFragment(this);
		// This is built before any card is created, because createCard copies it and CardDataTask
		// reads competitionKickerId from it.
		level31Bundle = createLevel31Bundle(arguments);

		cardsView = new CardsView(getActivity());
		cardsView.inflateLayout();
		cardsView.setContinent(continentId);
		cardsView.setSharingData(arguments);
		cardsView.setSectionChangedListener(this);
		cardsView.setSubsectionChangedListener(this);

		final JsonNode sections = JsonManager.INSTANCE.getJson(STRUCTURE_FOLDER + cardsType.getFilename()).path("sections");
		// Every section is added before any subsection, so addSubsection always finds the section
		// it names.
		for (int section = 0; section < sections.size(); section++) {
			cardsView.addSection();
		}
		for (int section = 0; section < sections.size(); section++) {
			JsonNode cards = sections.get(section).path("cards");
			for (int subsection = 0; subsection < cards.size(); subsection++) {
				cardsView.addSubsection(section, cards.get(subsection).path("key").asText());
			}
		}
		cardsView.createInterstitialContainer();
		// A section's first card keeps its content clear of the section's left border strips,
		// whose width is known once the cards view is laid out.
		cardsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener is removed first so the cards are added once only; later layouts
				// would add them again. The fragment may already be detached by the first layout.
				cardsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (isAdded()) {
					addCards(sections);
				}
			}
		});
		return cardsView;
	}

	private void addCards(JsonNode sections) {
		for (int section = 0; section < sections.size(); section++) {
			JsonNode nodSection = sections.get(section);
			JsonNode cards = nodSection.path("cards");
			for (int subsection = 0; subsection < cards.size(); subsection++) {
				Map<String, Object> subnode = toMap(cards.get(subsection));
				// Rows count from 1, and only the last card is marked as last. With 3 cards the
				// rows are 1, 2 and 3, and only row 3 has lastcard true.
				subnode.put("currentRow", subsection + 1);
				subnode.put("lastcard", subsection == cards.size() - 1);
				View card = createCard(section, subsection, subnode);
				cardsView.addViewToSubsection(section, subsection, card, cardsType, getArguments().getString("com.evrovia.spon_onetouch.HEADER_TEXT"),
						nodSection.path("topic").asText(), (String) subnode.get("headline"), subsection == cards.size() - 1,
						nodSection.path("banner").asBoolean(), nodSection.path("interstitial").asBoolean());
			}
		}
	}

	/** The arguments the match's lineup, ticker and comparison read. */
	private Bundle createLevel31Bundle(Bundle arguments) {
		Bundle bundle = new Bundle();
		String competitionId = arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
		bundle.putString("competitionId", competitionId);
		bundle.putString("season", arguments.getString("com.evrovia.spon_onetouch.SEASON"));
		bundle.putInt("matchdayNr", arguments.getInt("com.evrovia.spon_onetouch.MATCHDAY"));
		bundle.putInt("id", arguments.getInt("com.evrovia.spon_onetouch.ENTRY_ID"));
		try {
			// If the id can't be read, the cards are still loaded, with 0 as the competition id.
			bundle.putInt("competitionKickerId", DatabaseManager.INSTANCE.getIdForCompetition(getActivity(), competitionId));
		} catch (IOException e) {
			bundle.putInt("competitionKickerId", 0);
		}
		return bundle;
	}

	private View createCard(int section, int subsection, Map<String, Object> subnode) {
		// A missing or unknown kind falls through to a statistics card. Only "comparison" changes
		// how that card gets its data.
		String kind = subnode.containsKey("kind") ? (String) subnode.get("kind") : "statistics";
		if (kind.equals("web")) {
			CardWebView webView = new CardWebView(getActivity());
			CardWebViewClient client = new CardWebViewClient(section, subsection);
			client.setCardLoadedListener(this);
			client.setLinkClickedListener(onLinkClickListener);
			webView.setWebViewClient(client);
			webView.setSubnode(subnode);
			// The template name becomes the file name under html_templates.
			webView.loadUrl("file:///android_asset/html_templates/" + subnode.get("template") + ".html");
			return webView;
		} else if (kind.equals("formkurve")) {
			FormkurveCard formkurve = new FormkurveCard(getActivity());
			formkurve.setLinkClickedListener(onLinkClickListener);
			formkurve.setSharingInfoProvider(cardsView, section, subsection);
			// The card draws the curve of the data that it holds when it is first laid out, so it
			// is shown once its data is there.
			FrameLayout layFormkurve = new FrameLayout(getActivity());
			new CardDataTask(subnode, formkurve, layFormkurve).execute();
			return layFormkurve;
		} else if (kind.equals("seasontrend")) {
			SeasonTrendCard seasonTrend = new SeasonTrendCard(getActivity());
			// Only this one template switches the card to 20/38 mode.
			seasonTrend.setMode20_38("template_32_9_2_1".equals(subnode.get("template")));
			new CardDataTask(subnode, seasonTrend, null).execute();
			return seasonTrend;
		} else if (kind.equals("lineup") || kind.equals("ticker")) {
			FrameLayout layFrame = new FrameLayout(getActivity());
			// The card fragment is added by container id, so each frame needs its own id. The
			// static counter keeps ids distinct across every stack in the process.
			layFrame.setId(nextFrameId++);
			Bundle bundle = new Bundle(level31Bundle);
			bundle.putInt("section", section);
			bundle.putInt("subsection", subsection);
			// Only a JSON boolean counts, since toMap keeps only booleans as Boolean. The string
			// "true" gives false.
			bundle.putBoolean("isComparison", Boolean.TRUE.equals(subnode.get("isComparison")));
			Fragment fragment;
			if (kind.equals("lineup")) {
				LineupFragment frmLineup = new LineupFragment();
				frmLineup.setOnCardLoadListener(this);
				frmLineup.setLinkClickedListener(onLinkClickListener);
				frmLineup.setSharingInfoProvider(cardsView, section, subsection);
				fragment = frmLineup;
			} else {
				TickerFragment frmTicker = new TickerFragment();
				frmTicker.setOnCardLoadListener(this);
				fragment = frmTicker;
			}
			fragment.setArguments(bundle);
			final Fragment frmCard = fragment;
			final FrameLayout frame = layFrame;
			// This is posted so the frame is in the view tree before the transaction looks up its
			// id. By then the fragment may be gone. commitAllowingStateLoss avoids the
			// IllegalStateException after state is saved, but the added card is then not restored.
			layFrame.post(new Runnable() {
				public void run() {
					if (isAdded()) {
						getFragmentManager().beginTransaction().add(frame.getId(), frmCard).commitAllowingStateLoss();
					}
				}
			});
			return layFrame;
		}
		StatisticsCardContainer container = new StatisticsCardContainer(getActivity());
		container.setOnCardLoadListener(this);
		container.setLinkClickedListener(onLinkClickListener);
		container.setSharingInfoProvider(cardsView, section, subsection);
		container.setTemplate((String) subnode.get("template"));
		container.setSubnode(subnode);
		// A comparison card gets no CardDataTask; its controller fills it. Each section holds one
		// controller, and a second comparison in the same section replaces the first in the map.
		if (kind.equals("comparison")) {
			Bundle bundle = new Bundle(level31Bundle);
			bundle.putInt("section", section);
			bundle.putBoolean("defensive", Boolean.TRUE.equals(subnode.get("defensive")));
			PlayerComparisonController controller = new PlayerComparisonController(getActivity(), cardsView, bundle);
			controller.setOnCardLoadListener(this);
			controller.setLinkClickedListener(onLinkClickListener);
			controller.setSharingInfoProvider(cardsView);
			controller.setSection(section);
			comparisons.put(section, controller);
		} else {
			new CardDataTask(subnode, container, null).execute();
		}
		return container;
	}

	private static Map<String, Object> toMap(JsonNode node) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			JsonNode value = field.getValue();
			// Only booleans keep their type; every other value is stored as its text, so the
			// number 3 becomes "3".
			map.put(field.getKey(), value.isBoolean() ? (Object) value.asBoolean() : value.asText());
		}
		return map;
	}

	/** Reloads the card in view, as live data came in. */
	public void reloadCurrentCard() {
		// Views are touched only on the UI thread, whichever thread calls this. It needs the
		// fragment to be attached.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				reload(cardsView.getCurrSection(), cardsView.getCurrSubsection());
			}
		});
	}

	/** Reloads a card with the newest live figures; a duel card is reloaded by its comparison. */
	private void reload(int section, int subsection) {
		CardView card = cardsView.getContainerAtSubsection(section, subsection);
		if (card != null) {
			// Every card of a section that has a comparison is reloaded through that comparison.
			if (comparisons.containsKey(section)) {
				comparisons.get(section).reloadCard(subsection);
			} else {
				card.reload();
			}
		}
	}

	/** Before kick-off only the first section can be reached: there are no match figures yet. */
	public void setMatchToStarted(final boolean started) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// -1 locks no section; 0 locks every section after the first.
				cardsView.setLockAfterSection(started ? -1 : 0);
			}
		});
	}

	@Override
	public void onCardLoad(CardLoadEvent event) {
		CardView card = cardsView.getContainerAtSubsection(event.getSection(), event.getSubsection());
		if (card != null) {
			card.hideProgressBar();
			// A web card's page has loaded: its data is fetched and handed to the page.
			if (event.getSource() instanceof CardWebViewClient && card.getContentView() instanceof CardWebView) {
				((CardWebView) card.getContentView()).reloadData();
			}
		}
	}

	@Override
	public void onSectionChange(SectionChangeEvent event) {
		if (comparisons.containsKey(event.getSection())) {
			// The other players are loaded each time the comparison's section is entered. Entering
			// a section counts as reaching its first card.
			comparisons.get(event.getSection()).loadOtherPlayers();
		}
		track(event.getSection(), 0);
	}

	@Override
	public void onSubsectionChange(SubsectionChangeEvent event) {
		track(event.getSection(), event.getSubsection());
	}

	/**
	 * A card that is reached is tracked, gets the live figures that came in since it was loaded,
	 * and its interstitial ad, if it has one, is shown.
	 */
	private void track(int section, int subsection) {
		CardView card = cardsView.getContainerAtSubsection(section, subsection);
		if (card != null) {
			// The tracking name is "L3" followed by the stack type's key.
			card.track(getArguments().getString("com.evrovia.spon_onetouch.COMPETITION_ID"), "L3" + cardsType.getKey());
			if (card.needsReload()) {
				reload(section, subsection);
			}
			if (card.hasInterstitial()) {
				cardsView.showInterstitial(card.getInterstitialAd());
			}
		}
	}

	/**
	 * Loads the data of a card's key for the stack's match, team, top list or player, and fills the
	 * card with it; without data the card says so.
	 */
	private class CardDataTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private final Map<String, Object> subnode;
		private final View card;
		/** Where the card is shown once it has its data, or null where it is shown at once. */
		private final ViewGroup frame;
		/**
		 * The arguments and the competition id are read on the UI thread when the task is made, so
		 * level31Bundle must exist by then.
		 */
		private final Bundle arguments = getArguments();
		private int competitionKickerId;

		CardDataTask(Map<String, Object> subnode, View card, ViewGroup frame) {
			this.subnode = subnode;
			this.card = card;
			this.frame = frame;
			this.competitionKickerId = level31Bundle.getInt("competitionKickerId");
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String key = (String) subnode.get("key");
			String season = arguments.getString("com.evrovia.spon_onetouch.SEASON");
			int id = arguments.getInt("com.evrovia.spon_onetouch.ENTRY_ID");
			int id2 = arguments.getInt("com.evrovia.spon_onetouch.ENTRY_ID_2");
			String logoSize = (String) subnode.get("logoSize");
			String imageSize = (String) subnode.get("imageSize");
			Map<String, Object> data = null;
			try {
				switch (cardsType) {
				case MATCH:
					// Match cards always ask for size "25" and ignore the card's logoSize and
					// imageSize.
					data = DatabaseManager.INSTANCE.getMatchCardData(key, competitionKickerId, season, id, "25", "25");
					break;
				case TEAM:
					data = DatabaseManager.INSTANCE.getTeamCardData(key, competitionKickerId, season, id, logoSize, imageSize);
					break;
				case TOPTEN_PLAYERS:
				// Top lists depend only on the key, the competition and the season.
				case TOPTEN_TEAMS:
					data = DatabaseManager.INSTANCE.getTopTenCardData(key, competitionKickerId, season);
					break;
				case PLAYER_WITH_MATCH:
				case PLAYER_GK_WITH_MATCH:
					data = DatabaseManager.INSTANCE.getPlayerMatchCardData(key, competitionKickerId, season, id, id2, logoSize, imageSize);
					break;
				// Every remaining type loads as a player without a match.
				default:
					data = DatabaseManager.INSTANCE.getPlayerCardData(key, competitionKickerId, season, id, logoSize, imageSize);
					break;
				}
			} catch (IOException e) {
				data = null;
			}
			// The task works on a copy, so the card's own fields stay untouched. Loaded data
			// overrides them, except template and headline, which come back from the structure.
			// Without data the card gets the "404" template.
			Map<String, Object> content = new HashMap<String, Object>(subnode);
			if (data == null) {
				content.put("template", "404");
			} else {
				content.putAll(data);
				content.put("template", subnode.get("template"));
				content.put("headline", subnode.get("headline"));
			}
			return content;
		}

		@Override
		protected void onPostExecute(Map<String, Object> content) {
			// This runs on the UI thread after addCards has put each card into its CardView, so
			// the parents read below are set.
			if (card instanceof StatisticsCardContainer) {
				Level3CardFactory.INSTANCE.setContent((StatisticsCardContainer) card, content);
				((StatisticsCardContainer) card).animateContent();
			} else if (card instanceof FormkurveCard) {
				((FormkurveCard) card).setData(content);
				((FormkurveCard) card).setTeamname((String) content.get("teamname"), (String) content.get("teamid"));
				// frame is only non-null for formkurve cards. The card is shown only now that its
				// data is there.
				frame.addView(card);
				((CardView) frame.getParent()).hideProgressBar();
			} else if (card instanceof SeasonTrendCard) {
				((SeasonTrendCard) card).setData(content);
				((SeasonTrendCard) card).showBar();
				((CardView) card.getParent()).hideProgressBar();
			}
		}
	}
}
