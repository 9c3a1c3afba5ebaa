/*
 * Builds one scrolling list for a single matchday of a competition season, showing each group's
 * ranking table followed by that group's matches, under sticky group headers. The constructor and
 * update() both pick the matchday's live table ("LIVETABELLE"), falling back to "TABELLE". They
 * wrap each ranking team with its own colored background and a live flag, then flatten teams,
 * matches and divider markers into combinedItems. getCount, getItemViewType, getView, getHeaderId
 * and getHeaderView all index into combinedItems, plus one extra last position for the legend.
 * Match row shades are precomputed per match in matchesBackgrounds.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Divider;
import com.evrovia.spon_onetouch.dto.DividerBig;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves plain list rows through BaseAdapter and the sticky group headers through
 * StickyListHeadersAdapter. Both use the same combinedItems positions.
 */
public class DetailGroupsMatchesAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	/**
	 * Passed to Divider as its small flag for the thin dividers placed before each match;
	 * getItemViewType maps those to ITEM_DIVIDER_SMALL.
	 */
	private static final boolean SMALL = true;

	/**
	 * View type ids returned by getItemViewType; they run from 0 to 5, which is why
	 * getViewTypeCount returns 6.
	 */
	private static final int ITEM_RANKING = 0;
	private static final int ITEM_MATCH = 1;
	private static final int ITEM_DIVIDER = 2;
	private static final int ITEM_DIVIDER_BIG = 3;
	private static final int ITEM_LEGEND = 4;
	private static final int ITEM_DIVIDER_SMALL = 5;

	/**
	 * While true, every match added to combinedItems is preceded by a small divider, so the item
	 * before a match is never another match.
	 */
	private static final boolean showMatchdayDivider = true;

	/**
	 * Compared with Match.getId() through equals; a match with an equal id gets the black priority
	 * styling in getView and sets posPriority.
	 */
	private Object liveMatchId = 0;

	private Competition competition;
	private String seasonId;
	/**
	 * One-based: the season's matchday list is read at index matchdayNr - 1.
	 */
	private int matchdayNr;

	private Ranking ranking;
	/**
	 * Final, so update() clears and refills it in place instead of replacing it.
	 */
	private final List<RankingTeamItem> rankingTeamItems;

	/**
	 * Display order of all rows except the legend: RankingTeamItem, Match, Divider and DividerBig
	 * objects mixed in one list.
	 */
	private List<Object> combinedItems;

	private List<Match> matches;
	/**
	 * Maps each match to a light or dark drawable resource id; lookup depends on Match equals and
	 * hashCode.
	 */
	private HashMap<Match, Integer> matchesBackgrounds;

	private Map<String, Team> teams;

	/**
	 * Twice the index of the match whose id equals liveMatchId: an index into combinedItems in the
	 * constructor, and into matches in update().
	 */
	int posPriority = 0;

	/**
	 * Caches a ranking row's text views in the row's tag, so a recycled row is rebound without
	 * repeated findViewById calls.
	 */
	private static class ViewHolder {
		public TextView txtPosition;
		public TextView txtTeamname;
		public TextView txtMatches;
		public TextView txtWins;
		public TextView txtDraws;
		public TextView txtLosses;
		public TextView txtGoals;
		public TextView txtGoalDifference;
		public TextView txtPoints;
	}

	/**
	 * Built anew for every match row in getView, since match rows are always inflated fresh.
	 */
	private static class MatchViewHolder {
		public TextView txtScore;
		public TextView txtHalftimeScore;
		public TextView txtNameHome;
		public TextView txtNameAway;
		public ImageView imgLogoHome;
		public ImageView imgLogoAway;
		public TextView txtWeekday;
	}

	private static class HeaderViewHolder {
		public TextView txtGroup;
	}

	/**
	 * Builds the table items, combinedItems and match shades in that order. The shading loop needs
	 * combinedItems to be complete, because it walks that list.
	 */
	public DetailGroupsMatchesAdapter(Competition competition, String seasonId,
			int matchdayNr, List<Match> matches) {
		super();

		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.matches = matches;

		teams = competition.getSeasons().get(seasonId).getTeams();

		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();
		// If the matchday has neither table, ranking stays null, no ranking rows are built, and
		// combinedItems stays empty, so only the legend row is shown.
		ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
				.get("LIVETABELLE");
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
					.get("TABELLE");
		}

		rankingTeamItems = new ArrayList<RankingTeamItem>();
		if (ranking != null) {
			List<RankingTeam> rankingTeams = ranking.getRankingTeams();
			// Sorts the Ranking's own list in place by RankingTeam's natural order. The grouping
			// below only treats a group as one section when its teams sit next to each other.
			Collections.sort(rankingTeams);

			// Maps a zero-based place within a group to a color; the default of -1 means no color
			// and gives white.
			SparseIntArray rankingColors = DatabaseManager.INSTANCE
					.getRankingColors(competition);
			Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

			String lastGroup = null;
			int i = 0;
			for (RankingTeam rankingTeam : rankingTeams) {
				String currGroup = rankingTeam.getGroup();

				boolean isLive = false;

				// The place counter restarts at each new group, so group teams A, A, A, B get
				// color keys 0, 1, 2, 0.
				if (lastGroup == null || !lastGroup.equals(currGroup)) {
					i = 0;
				}
				lastGroup = currGroup;

				int color = rankingColors.get(i, -1);
				// mutate() gives this row its own drawable state, so setting the color layer does
				// not change other drawables loaded from the same resource.
				LayerDrawable layerDrawable = (LayerDrawable) SPONApplication
						.getContext().getResources()
						.getDrawable(R.drawable.bg_item_match_colored).mutate();
				ColorDrawable colorDrawable = (ColorDrawable) layerDrawable
						.findDrawableByLayerId(R.id.itemRankingColor);
				if (color != -1) {
					colorDrawable.setColor(color);
				} else {
					colorDrawable.setColor(Color.WHITE);
				}

				if (liveTeamIds.contains(rankingTeam.getId())) {
					isLive = true;
				}

				RankingTeamItem rankingTeamItem = new RankingTeamItem(
						rankingTeam, layerDrawable, isLive);
				rankingTeamItems.add(rankingTeamItem);
				i++;
			}
		}

		/**
		 * Create combinedItems and add headers and matches.
		 */
		combinedItems = new ArrayList<Object>();

		// Sections are only built when there are both ranking rows and matches; otherwise
		// combinedItems stays empty.
		if (rankingTeamItems != null && rankingTeamItems.size() > 0
				&& matches != null && matches.size() > 0) {
			// The "empty" sentinel makes the first team count as a group change. For teams A1, A2,
			// B1, B2 and matches mA, mB, the loop yields A1, A2, Divider(A), small divider, mA,
			// DividerBig(A), B1, B2, Divider(B), small divider, mB. A group's matches are added
			// when the next group starts, or after the last team.
			String currentGroup = "empty";
			String currentMatchday = "";
			int currentHash = 0;
			for (RankingTeamItem currItem : rankingTeamItems) {

				if (!currentGroup.equals(currItem.getRankingTeam().getGroup())) {

					// Nothing is emitted before the first team, because combinedItems is still
					// empty and currentGroup still holds the sentinel.
					if (combinedItems.size() > 0) {
						Divider divider = new Divider(currentGroup, currentHash);
						combinedItems.add(divider);
					}

					for (Match currMatch : matches) {
						if (currMatch.getGroup().equals(currentGroup)) {
							// The contains check (via Match equals) keeps a match from being added
							// twice, since the last-team step below scans the same matches again.
							if (!combinedItems.contains(currMatch)) {

								// currentMatchday carries over across groups and starts as "". The
								// divider's color flag is true when this match's matchday differs
								// from the previous placed match, and getView then paints it gray.
								if (!currMatch.getMatchday().equals(
										currentMatchday)) {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														true));
									}
								} else {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														false));
									}
								}
								combinedItems.add(currMatch);
								currentMatchday = currMatch.getMatchday();
							}
						}
					}

					if (combinedItems.size() > 0) {
						DividerBig divider = new DividerBig(currentGroup,
								currentHash);
						combinedItems.add(divider);
					}
				}
				combinedItems.add(currItem);

				// At the final team, appends a divider and any not-yet-added matches of
				// currentGroup. That is still the group of the preceding team, because
				// currentGroup is only updated below.
				if (rankingTeamItems.indexOf(currItem) == rankingTeamItems
						.size() - 1) {
					Divider divider = new Divider(currentGroup, currentHash);
					combinedItems.add(divider);

					for (Match currMatch : matches) {
						if (currMatch.getGroup().equals(currentGroup)) {
							if (!combinedItems.contains(currMatch)) {

								if (!currMatch.getMatchday().equals(
										currentMatchday)) {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														true));
									}
								} else {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														false));
									}
								}
								combinedItems.add(currMatch);
								currentMatchday = currMatch.getMatchday();
							}
						}
					}
				}

				currentGroup = currItem.getRankingTeam().getGroup();
				// Dividers carry this hash of the group that has just ended, so getHeaderId keeps
				// them under the same header as the rows above them.
				currentHash = currItem.getRankingTeam().getGroup().hashCode();
			}
		}

		/**
		 * Determine matches background colors.
		 */
		boolean isLightBackground = false;
		String prevDate = null;
		matchesBackgrounds = new HashMap<Match, Integer>();

		// prevDate is only taken from the directly preceding item when that item is a Match. Each
		// match here follows a small divider, so prevDate stays null and the shade flips at every
		// match: light, dark, light, and so on.
		for (int i = 0; i < combinedItems.size(); i++) {
			if (i != 0 && combinedItems.get(i - 1) instanceof Match) {
				prevDate = ((Match) combinedItems.get(i - 1)).getDate();
			}

			if (combinedItems.get(i) instanceof Match) {
				if (prevDate == null
						|| !prevDate.equals(((Match) combinedItems.get(i))
								.getDate())) {
					if (isLightBackground) {
						isLightBackground = false;
					} else {
						isLightBackground = true;
					}
				}
				if (isLightBackground) {
					matchesBackgrounds.put((Match) combinedItems.get(i),
							R.drawable.bg_item_match_light);
				} else {
					matchesBackgrounds.put((Match) combinedItems.get(i),
							R.drawable.bg_item_match_dark);
				}// TODO: put color in hashmap and add colors to colors.xml

				if (((Match) combinedItems.get(i)).getId().equals(liveMatchId)) {
					posPriority = i * 2;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// One more than combinedItems for the legend row, which always sits at the last position.
		return combinedItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// Ranking rows return the underlying RankingTeam rather than the wrapper; any other
		// element is returned cast to Match.
		if (combinedItems.get(position) instanceof RankingTeamItem) {
			return ((RankingTeamItem) combinedItems.get(position))
					.getRankingTeam();
		} else {
			return (Match) combinedItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the hashCode of the element at that position.
		return combinedItems.get(position).hashCode();
	}

	/**
	 * Rows with equal ids share one sticky header. Ids are the hash of the row's group string, or
	 * for dividers the hash stored at creation.
	 */
	@Override
	public long getHeaderId(int position) {
		int itemViewType = getItemViewType(position);

		long headerHash;
		if (itemViewType == ITEM_LEGEND) {

			// An empty combinedItems puts the legend at position 0 with header id 0.
			if (position == 0) {
				headerHash = 0;
			} else if (combinedItems.get(position - 1) instanceof RankingTeamItem) {
				headerHash = ((RankingTeamItem) combinedItems.get(position - 1))
						.getRankingTeam().getGroup().hashCode();
			} else if (combinedItems.get(position - 1) instanceof Match) {
				headerHash = ((Match) combinedItems.get(position - 1))
						.getGroup().hashCode();
			} else {
				// A divider before the legend resolves, through recursion, to that divider's
				// stored group hash.
				headerHash = getHeaderId(position - 1);
			}

		} else if (itemViewType == ITEM_RANKING) {

			headerHash = ((RankingTeamItem) combinedItems.get(position))
					.getRankingTeam().getGroup().hashCode();

		} else if (itemViewType == ITEM_MATCH) {

			headerHash = ((Match) combinedItems.get(position)).getGroup()
					.hashCode();

		} else {

			if (combinedItems.get(position) instanceof DividerBig) {
				headerHash = ((DividerBig) combinedItems.get(position)).hash;
			} else {
				headerHash = ((Divider) combinedItems.get(position)).hash;
			}

		}

		return headerHash;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final Context context = parent.getContext();

		// The legend is inflated for every call and filled with the competition's legend text from
		// DatabaseManager.
		if (position == getCount() - 1) {

			TextView txtLegend = (TextView) LayoutInflater.from(context)
					.inflate(R.layout.itm_detail_ranking_legend, parent, false);
			txtLegend.setText(DatabaseManager.INSTANCE.getLegend(competition));

			view = txtLegend;

		} else {

			Object object = combinedItems.get(position);

			if (object instanceof DividerBig) {
				// Big dividers and plain dividers are always inflated anew; the recycled view is
				// not reused for them.
				RelativeLayout layDividerBig = (RelativeLayout) view;

				layDividerBig = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.itm_groupsmatch_divider_big, parent,
								false);

				view = layDividerBig;

			} else if (object instanceof Divider) {
				if (((Divider) object).getSmall()) {

					view = LayoutInflater.from(context).inflate(
							R.layout.itm_divider, parent, false);

					if (((Divider) object).getColor()) {
						// Background change when new matchday begins
						view.setBackgroundColor(context.getResources().getColor(R.color.gray_3));
					}

				} else {
					RelativeLayout layDivider = (RelativeLayout) LayoutInflater.from(context)
							.inflate(R.layout.itm_groupsmatch_divider, parent,
									false);

					view = layDivider;
				}

			} else if (object instanceof RankingTeamItem) {

				// Reusing the recycled view is only valid because the list hands back views of the
				// same view type, so the tag is always a ViewHolder here.
				RelativeLayout layRankingTeam = (RelativeLayout) view;

				if (layRankingTeam == null) {
					layRankingTeam = (RelativeLayout) LayoutInflater.from(
							context).inflate(
							R.layout.itm_detail_ranked_team, parent, false);

					ViewHolder viewHolder = new ViewHolder();
					viewHolder.txtPosition = (TextView) layRankingTeam
							.findViewById(R.id.txtPosition);
					viewHolder.txtTeamname = (TextView) layRankingTeam
							.findViewById(R.id.txtTeamname);
					viewHolder.txtMatches = (TextView) layRankingTeam
							.findViewById(R.id.txtMatches);
					viewHolder.txtWins = (TextView) layRankingTeam
							.findViewById(R.id.txtWins);
					viewHolder.txtDraws = (TextView) layRankingTeam
							.findViewById(R.id.txtDraws);
					viewHolder.txtLosses = (TextView) layRankingTeam
							.findViewById(R.id.txtLosses);
					viewHolder.txtGoals = (TextView) layRankingTeam
							.findViewById(R.id.txtGoals);
					viewHolder.txtGoalDifference = (TextView) layRankingTeam
							.findViewById(R.id.txtGoalDifference);
					viewHolder.txtPoints = (TextView) layRankingTeam
							.findViewById(R.id.txtPoints);
					layRankingTeam.setTag(viewHolder);
				}

				ViewHolder holder = (ViewHolder) layRankingTeam.getTag();

				RankingTeamItem rankingTeamItem = (RankingTeamItem) combinedItems
						.get(position);

				RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();

				LayerDrawable drawable = rankingTeamItem.getDrawable();
				
				// Text color is set on every bind, green for live teams and black otherwise,
				// because a recycled row may still carry the other color.
				int color;
				if(rankingTeamItem.isLive()) {
					color = context.getResources().getColor(R.color.green_live);
				} else {
					color = Color.BLACK;
				}
				
				holder.txtPosition.setTextColor(color);
				holder.txtTeamname.setTextColor(color);
				holder.txtMatches.setTextColor(color);
				holder.txtWins.setTextColor(color);
				holder.txtDraws.setTextColor(color);
				holder.txtLosses.setTextColor(color);
				holder.txtGoals.setTextColor(color);
				holder.txtGoalDifference.setTextColor(color);
				holder.txtPoints.setTextColor(color);

				holder.txtPosition.setText(String.valueOf(rankingTeam
						.getPosition()));

				// Teamname
				if (teams != null) {
					Team team = teams.get(rankingTeam.getId());
					if (team != null) {
						String ultrashortname = team.getUltrashortname();

						// The team's ultrashortname is preferred; null, empty or a missing team
						// falls back to the ranking's name.
						if (ultrashortname != null
								&& !ultrashortname.equals("")) {
							holder.txtTeamname.setText(ultrashortname);
						} else {
							holder.txtTeamname.setText(rankingTeam.getName());
						}

					} else {
						holder.txtTeamname.setText(rankingTeam.getName());
					}

				} else {
					holder.txtTeamname.setText(rankingTeam.getName());
				}

				holder.txtMatches.setText(String.valueOf(rankingTeam
						.getMatches()));
				holder.txtWins.setText(rankingTeam.getWins());
				holder.txtDraws.setText(rankingTeam.getDraws());
				holder.txtLosses.setText(rankingTeam.getLosses());
				holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":"
						+ rankingTeam.getGoalsAgainst());
				// Positive differences get a plus sign: 5 shows "+5", 0 shows "0", -3 shows "-3".
				String goalDiff = String.valueOf(rankingTeam
						.getGoalsDifference());
				if (Integer.valueOf(goalDiff) > 0) {
					goalDiff = "+" + goalDiff;
				}
				holder.txtGoalDifference.setText(goalDiff);
				holder.txtPoints.setText(String.valueOf(rankingTeam.getPoints()));

				if (Build.VERSION.SDK_INT >= 16) {
					// Uses the row's own mutated drawable, whose color layer was set from its
					// place within the group.
					layRankingTeam.setBackgroundDrawable(drawable);
				} else {
					layRankingTeam.setBackgroundDrawable(drawable);
				}

				view = layRankingTeam;

			} else if (object instanceof Match) {
				// Match rows ignore the recycled view and inflate a new layout with a fresh holder
				// each time.
				RelativeLayout layMatch = (RelativeLayout) view;

				layMatch = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.itm_match, parent, false);

				MatchViewHolder mvh = new MatchViewHolder();
				mvh.txtScore = (TextView) layMatch.findViewById(R.id.txtScore);
				mvh.txtHalftimeScore = (TextView) layMatch.findViewById(R.id.txtHalftimeScore);
				mvh.txtNameHome = (TextView) layMatch
						.findViewById(R.id.txtNameHome);
				mvh.txtNameAway = (TextView) layMatch
						.findViewById(R.id.txtNameAway);
				mvh.imgLogoHome = (ImageView) layMatch
						.findViewById(R.id.imgLogoHome);
				mvh.imgLogoAway = (ImageView) layMatch
						.findViewById(R.id.imgLogoAway);
				mvh.txtWeekday = (TextView) layMatch
						.findViewById(R.id.txtWeekday);
				layMatch.setTag(mvh);

				MatchViewHolder holder = (MatchViewHolder) layMatch.getTag();

				Match match = (Match) combinedItems.get(position);

				// Set score
				String score = match.getCurrent();

				// The score is shown only if it is non-empty and the match's matchday is not after
				// the displayed one. For example, matchday "5" while showing 4 gives "-:-". A
				// matchday string that is not an integer throws NumberFormatException.
				if (score.equals("") == false && new Integer(match.getMatchday()) <= matchdayNr) {
					holder.txtScore.setText(score);

					String halfTime = match.getHalfTime();
					if (halfTime.equals("") == false) {
						holder.txtHalftimeScore.setText(String.format("(%s)",
								match.getHalfTime()));
					}
				} else {
					holder.txtScore.setText("-:-");
					// Clearing the stage changes the Match object itself, so the stage read below
					// is empty and the default branch shows the schedule instead.
					match.setStage("");
					holder.txtHalftimeScore.setText("(-:-)");
				}

				// Set names
				String homeId = match.getHomeId();
				if (teams != null) {
					Team team = teams.get(homeId);
					if (team != null) {
						String ultrashortname = team.getUltrashortname();

						// Team names here also reject "N.N." as an ultrashortname and then use the
						// match's own team name.
						if (ultrashortname != null
								&& !ultrashortname.equals("")
								&& !ultrashortname.equals("N.N.")) {
							holder.txtNameHome.setText(ultrashortname);
						} else {
							holder.txtNameHome.setText(match.getHome());
						}

					} else {
						holder.txtNameHome.setText(match.getHome());
					}

				} else {
					holder.txtNameHome.setText(match.getHome());
				}

				String awayId = match.getAwayId();
				if (teams != null) {
					Team team = teams.get(awayId);
					if (team != null) {
						String ultrashortname = team.getUltrashortname();

						if (ultrashortname != null
								&& !ultrashortname.equals("")
								&& !ultrashortname.equals("N.N.")) {
							holder.txtNameAway.setText(ultrashortname);
						} else {
							holder.txtNameAway.setText(match.getAway());
						}

					} else {
						holder.txtNameAway.setText(match.getAway());
					}

				} else {
					holder.txtNameAway.setText(match.getAway());
				}

				// Set logos
				if (homeId.equals("") == false) {
					// Download home team logo
					ImageManager.INSTANCE.downloadLogo(homeId,
							50, holder.imgLogoHome);
				}

				if (awayId.equals("") == false) {
					// Download away team logo
					ImageManager.INSTANCE.downloadLogo(awayId,
							50, holder.imgLogoAway);
				}

				String stage = match.getStage();

				// The priority match gets a black row with white names. Its score turns green
				// while LiveModeManager reports the match live, otherwise white.
				if (liveMatchId != null && liveMatchId.equals(match.getId())) {
					// Priority match

					layMatch.setBackgroundColor(0xff000000);
					holder.txtNameHome.setTextColor(0xffffffff);
					holder.txtNameAway.setTextColor(0xffffffff);

					// Score color
					if (LiveModeManager.INSTANCE.isMatchLive(match)) {
						holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
					} else {
						holder.txtScore.setTextColor(Color.WHITE);
					}

				} else {

					// Other rows take their shade from matchesBackgrounds. This relies on every
					// displayed match having an entry, which both builders create from the same
					// matches list.
					layMatch.setBackgroundResource(matchesBackgrounds
							.get((Match) combinedItems.get(position)));
					holder.txtNameHome.setTextColor(Color.BLACK);
					holder.txtNameAway.setTextColor(Color.BLACK);

					// Score color
					if (LiveModeManager.INSTANCE.isMatchLive(match)) {
						holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
					} else {
						holder.txtScore.setTextColor(Color.BLACK);
					}

				}

				// TODO: extract strings for localization
				if (stage.contains("ELFMETERSCHIEßEN")) {

					holder.txtHalftimeScore.setText("n.E.");
					holder.txtWeekday.setText(String.format("%s %s %s", match
							.getWeekday().substring(0, 2), match.getDate()
							.substring(0, 6), match.getGroup()));

				} else if (stage.contains("VERLÄNGERUNG")) {

					holder.txtHalftimeScore.setText("n.V.");
					holder.txtWeekday.setText(String.format("%s %s %s", match
							.getWeekday().substring(0, 2), match.getDate()
							.substring(0, 6), match.getGroup()));

				} else if (stage.equals("ENDE 1. HALBZEIT")
						|| stage.equals("BEGINN 2. HALBZEIT")
						|| stage.equals("ENDE 2. HALBZEIT")) {

					// Between halves and after full time, the halftime score is shown in
					// parentheses.
					holder.txtHalftimeScore.setText("("
							+ match.getHalfTime() + ")");
					
					holder.txtWeekday.setText(String.format("%s %s %s", match
							.getWeekday().substring(0, 2), match.getDate()
							.substring(0, 6), match.getGroup()));

				} else if (stage.equals("BEGINN 1. HALBZEIT")) {

					holder.txtHalftimeScore.setText(null);
					
					holder.txtWeekday.setText(String.format("%s %s %s", match
							.getWeekday().substring(0, 2), match.getDate()
							.substring(0, 6), match.getGroup()));

				} else {

					// Scheduled or cleared matches use the halftime field for the kickoff line:
					// the bare weekday when there is no time, otherwise weekday, date and time.
					// The weekday field then holds only the group.
					if (match.getTime().isEmpty()) {
						holder.txtHalftimeScore.setText(match.getWeekday());
					} else {
						holder.txtHalftimeScore.setText(String.format("%s %s %s",
								match.getWeekday().substring(0, 2), match.getDate()
										.substring(0, 6), match.getTime()));
					}

					holder.txtWeekday.setText(match.getGroup());

				}

				view = layMatch;
			} else {
				view = parent;
			}
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {

		// The legend check must come first, because the legend's position equals
		// combinedItems.size() and cannot be indexed.
		if (position == getCount() - 1) {
			return ITEM_LEGEND;
		} else if (combinedItems.get(position) instanceof RankingTeamItem) {
			return ITEM_RANKING;
		} else if (combinedItems.get(position) instanceof Match) {
			return ITEM_MATCH;
		} else {
			if (combinedItems.get(position) instanceof Divider) {
				if (((Divider) combinedItems.get(position)).getSmall()) {
					return ITEM_DIVIDER_SMALL;
				} else {
					return ITEM_DIVIDER;
				}
			} else {
				return ITEM_DIVIDER_BIG;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * The legend, big dividers and plain dividers are not clickable; ranking rows, match rows and
	 * small dividers stay enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		if (type == ITEM_LEGEND || type == ITEM_DIVIDER
				|| type == ITEM_DIVIDER_BIG) {
			return false;
		}
		return true;
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {

		final Context context = parent.getContext();

		RelativeLayout layGroupHeader = (RelativeLayout) view;

		MatchdayInfo currMatchdayInfo = new MatchdayInfo(competition, seasonId,
				competition.getSeasons().get(seasonId).getMatchdays()
						.get(matchdayNr - 1));
		currMatchdayInfo.getMatchday().getDateRange();

		// The header layout is inflated once and its group TextView is cached in the tag; later
		// calls rebind the passed-in view.
		if (layGroupHeader == null) {
			layGroupHeader = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.itm_detailgroupsmatches_header, parent,
							false);

			HeaderViewHolder holder = new HeaderViewHolder();
			holder.txtGroup = (TextView) layGroupHeader
					.findViewById(R.id.txtGroup);
			layGroupHeader.setTag(holder);
		}

		String group;
		// The header text is the group of the row at this position. For dividers this is the group
		// they were created with, the group that has just ended.
		// The legend takes the group of the row before it.
		Object item = position < combinedItems.size() ? combinedItems.get(position)
				: (position > 0 ? combinedItems.get(position - 1) : null);
		if (item instanceof RankingTeamItem) {
			group = ((RankingTeamItem) item)
					.getRankingTeam().getGroup();
		} else if (item instanceof Match) {
			group = ((Match) item).getGroup();
		} else if (item instanceof DividerBig) {
			group = ((DividerBig) item).group;
		} else if (item instanceof Divider) {
			group = ((Divider) item).group;
		} else {
			// Only reached when combinedItems is empty, so the legend at position 0 has no row
			// before it.
			group = "";
		}

		HeaderViewHolder holder = (HeaderViewHolder) layGroupHeader.getTag();
		holder.txtGroup.setText(group);

		return layGroupHeader;
	}

	/**
	 * Pairs a ranking team with its own background drawable and live flag, both fixed when the
	 * items are built; the fields never change afterward.
	 */
	private class RankingTeamItem {
		private final RankingTeam rankingTeam;
		private final LayerDrawable drawable;
		private final boolean isLive;

		public RankingTeamItem(RankingTeam rankingTeam, LayerDrawable drawable, boolean isLive) {
			this.rankingTeam = rankingTeam;
			this.drawable = drawable;
			this.isLive = isLive;
		}

		public RankingTeam getRankingTeam() {
			return rankingTeam;
		}

		public LayerDrawable getDrawable() {
			return drawable;
		}
		
		public boolean isLive() {
			return this.isLive;
		}

	}

	/**
	 * A null matches argument keeps the current list. The new competition, season and matchday
	 * take effect in the rebuild.
	 */
	public void update(Competition competition, String seasonId,
			int matchdayNr, List<Match> matches) {

		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		if (matches != null) {
			this.matches = matches;
		}

		update();
	}

	/**
	 * Rebuilds everything from the current fields and then notifies the list. Unlike the
	 * constructor, shades are computed from the matches list in its own order, before
	 * combinedItems is rebuilt.
	 */
	public void update() {
		
		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();
		ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
				.get("LIVETABELLE");
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
					.get("TABELLE");
		}

		// Clearing happens before the rebuild so stale ranking rows are dropped even when no table
		// is found.
		rankingTeamItems.clear();
		combinedItems.clear();

		if (ranking != null) {
			List<RankingTeam> rankingTeams = ranking.getRankingTeams();
			Collections.sort(rankingTeams);

			SparseIntArray rankingColors = DatabaseManager.INSTANCE
					.getRankingColors(competition);
			Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

			String lastGroup = null;
			int i = 0;
			for (RankingTeam rankingTeam : rankingTeams) {
				String currGroup = rankingTeam.getGroup();

				boolean isLive = false;
				
				if (lastGroup == null || !lastGroup.equals(currGroup)) {
					i = 0;
				}
				lastGroup = currGroup;

				int color = rankingColors.get(i, -1);
				LayerDrawable layerDrawable = (LayerDrawable) SPONApplication
						.getContext().getResources()
						.getDrawable(R.drawable.bg_item_match_colored).mutate();
				ColorDrawable colorDrawable = (ColorDrawable) layerDrawable
						.findDrawableByLayerId(R.id.itemRankingColor);
				if (color != -1) {
					colorDrawable.setColor(color);
				} else {
					colorDrawable.setColor(Color.WHITE);
				}

				if (liveTeamIds.contains(rankingTeam.getId())) {
					isLive = true;
				}

				RankingTeamItem rankingTeamItem = new RankingTeamItem(
						rankingTeam, layerDrawable, isLive);
				rankingTeamItems.add(rankingTeamItem);
				i++;
			}
		}

		/**
		 * Determine matches background colors.
		 */
		boolean isLightBackground = false;
		String prevDate = null;
		matchesBackgrounds = new HashMap<Match, Integer>();

		int i = 0;
		// Here prevDate is the previous match's date, so the shade flips only when the date
		// changes. For example, dates d1, d1, d2 give light, light, dark.
		for (Match match : matches) {
			if (i != 0) {
				prevDate = matches.get(i - 1).getDate();
			}
			if (prevDate == null || !prevDate.equals(match.getDate())) {
				if (isLightBackground) {
					isLightBackground = false;
				} else {
					isLightBackground = true;
				}
			}
			if (isLightBackground) {
				matchesBackgrounds.put(match, R.drawable.bg_item_match_light);
			} else {
				matchesBackgrounds.put(match, R.drawable.bg_item_match_dark);
			}// TODO: put color in hashmap and add colors to colors.xml

			// In this builder posPriority is twice the match's index in matches, not in
			// combinedItems.
			if (match.getId().equals(liveMatchId)) {
				posPriority = i * 2;
			}

			i++;
		}

		/**
		 * Create combinedItems and add headers and matches.
		 */
		combinedItems = new ArrayList<Object>();

		if (rankingTeamItems != null && rankingTeamItems.size() > 0
				&& matches != null && matches.size() > 0) {
			String currentGroup = "empty";
			String currentMatchday = "";
			int currentHash = 0;
			for (RankingTeamItem currItem : rankingTeamItems) {

				if (!currentGroup.equals(currItem.getRankingTeam().getGroup())) {

					if (combinedItems.size() > 0) {
						Divider divider = new Divider(currentGroup, currentHash);
						combinedItems.add(divider);
					}

					for (Match currMatch : matches) {
						if (currMatch.getGroup().equals(currentGroup)) {
							if (!combinedItems.contains(currMatch)) {

								if (!currMatch.getMatchday().equals(
										currentMatchday)) {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														true));
									}
								} else {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														false));
									}
								}
								combinedItems.add(currMatch);
								currentMatchday = currMatch.getMatchday();
							}
						}
					}

					if (combinedItems.size() > 0) {
						DividerBig divider = new DividerBig(currentGroup,
								currentHash);
						combinedItems.add(divider);
					}
				}
				combinedItems.add(currItem);

				if (rankingTeamItems.indexOf(currItem) == rankingTeamItems
						.size() - 1) {
					Divider divider = new Divider(currentGroup, currentHash);
					combinedItems.add(divider);

					for (Match currMatch : matches) {
						if (currMatch.getGroup().equals(currentGroup)) {
							if (!combinedItems.contains(currMatch)) {

								if (!currMatch.getMatchday().equals(
										currentMatchday)) {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														true));
									}
								} else {
									if (showMatchdayDivider) {
										combinedItems
												.add(new Divider(currentGroup,
														currentHash, SMALL,
														false));
									}
								}
								combinedItems.add(currMatch);
								currentMatchday = currMatch.getMatchday();
							}
						}
					}
				}

				currentGroup = currItem.getRankingTeam().getGroup();
				currentHash = currItem.getRankingTeam().getGroup().hashCode();
			}
		}

		// Makes the attached list re-query getCount and redraw its rows and headers from the
		// rebuilt combinedItems.
		notifyDataSetChanged();
	}

}
