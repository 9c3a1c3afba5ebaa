/*
 * Feeds a sticky-header list that shows a competition matchday group by group: each group's
 * ranking rows, then that group's matches, with a legend row closing the list. The constructor and
 * update() build the same state in the same way. They produce sorted ranking rows with per-rank
 * colored backgrounds and live flags, and one flat combinedItems list that mixes ranking rows,
 * matches and dividers of three sizes. They also fill a map of alternating light and dark match
 * backgrounds. The count, view-type, view, enabled and header methods all read that flat list by
 * position, with one extra final position for the legend. update() reloads season data, rebuilds
 * everything, records with LiveModeManager whether any loaded match is live and notifies the list.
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
import com.evrovia.spon_onetouch.gui.GroupsMatchesView;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The view type of each row follows from the class of its element in the flat list; position
 * getCount()-1 is never in that list and is always the legend.
 */
public class GroupsMatchesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * View type codes run from 0 to 5, and getViewTypeCount returns 6 to cover them, so a new type
	 * needs both a constant and a higher count.
	 */
	private static final int ITEM_RANKING = 0;
	private static final int ITEM_MATCH = 1;
	private static final int ITEM_DIVIDER = 2;
	private static final int ITEM_DIVIDER_BIG = 3;
	private static final int ITEM_LEGEND = 4;
	private static final int ITEM_DIVIDER_SMALL = 5;

	/**
	 * Flag value passed as the extra Divider arguments; matchday dividers are built with SMALL,
	 * SMALL at a new matchday and with SMALL, !SMALL otherwise.
	 */
	private static final boolean SMALL = true;
	/**
	 * Constant true, so each placed match is preceded by a small matchday divider.
	 */
	private static final boolean showMatchdayDivider = true;

	/**
	 * List index the caller can scroll to first. The constructor sets it to the first ranking row
	 * of the group that holds a team from getGermanTeamIds, or 0 when no such group exists.
	 */
	private int posPriority;

	private final Competition competition;
	private final String seasonId;
	private final int matchdayNr;
	/**
	 * Id of the match drawn with the black highlight; when it is null, no row gets that highlight.
	 */
	private String liveMatchId;

	private Ranking ranking;
	private List<Match> matches;

	private Map<String, Team> teams;

	/**
	 * Ordered rows shown by the list, holding RankingTeamItem, Match, Divider and DividerBig
	 * objects; the legend row is not stored here.
	 */
	private List<Object> combinedItems;
	private ArrayList<RankingTeamItem> rankingTeamItems;

	/**
	 * Background resource for each placed match, keyed by the Match object itself and filled from
	 * the same combinedItems list, so every placed match has an entry.
	 */
	private final Map<Match, Integer> matchesBackgrounds;

	private GroupsMatchesView groupsMatchesView;

	/**
	 * matchdayNr is 1-based, so matchday 1 reads index 0 of the season's matchdays; seasonId must
	 * name a season of the competition.
	 */
	public GroupsMatchesAdapter(Competition competition, String seasonId, int matchdayNr, List<Match> matches, String liveMatchId, GroupsMatchesView view) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.liveMatchId = liveMatchId;
		this.matches = matches;
		this.groupsMatchesView = view;

		Season season = competition.getSeasons().get(seasonId);
		this.teams = season.getTeams();

		//load ranking (live or historical data)
		ranking = season.getMatchdays().get(matchdayNr-1).getRankings().get("LIVETABELLE");
		// A live table wins over the regular one. With neither, no ranking rows are built, so the
		// list stays empty.
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr-1).getRankings().get("TABELLE");
		}

		//sort ranking and colors
		this.rankingTeamItems = new ArrayList<RankingTeamItem>();

		if (ranking != null && ranking.getRankingTeams() != null) {
			List<RankingTeam> rankingTeams = ranking.getRankingTeams();
			// Sorts the ranking's own list in place. The color step restarts its counter whenever
			// a team's group differs from the previous team's, so the counter is a rank within the
			// group only if each group's teams are adjacent after sorting.
			Collections.sort(rankingTeams);

			SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);
			Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

			String lastGroup = null;
			int pos = 0;
			for (RankingTeam rankingTeam : rankingTeams) {
				String currGroup = rankingTeam.getGroup();

				if (lastGroup == null || !lastGroup.equals(currGroup)) {
					pos = 0;
				}

				lastGroup = currGroup;

				// pos is the 0-based place inside the group, so the third team of a group reads
				// key 2; a missing key gives -1 and a white stripe.
				int color = rankingColors.get(pos++, -1); //-1, if no color is found

				// mutate() gives this row its own drawable state, so setting the color below does
				// not recolor other rows loaded from the same resource.
				LayerDrawable drawable = (LayerDrawable) SPONApplication.getContext().getResources().getDrawable(R.drawable.bg_item_match_colored).mutate();
				ColorDrawable colorDrawable = (ColorDrawable) drawable.findDrawableByLayerId(R.id.itemRankingColor);
				if (color != -1) {
					colorDrawable.setColor(color);
				} else {
					colorDrawable.setColor(Color.WHITE);
				}

				// Ranking rows of teams that LiveModeManager lists for this matchday get green
				// text in getView.
				boolean isLive = (liveTeamIds.contains(rankingTeam.getId()) ? true : false);

				RankingTeamItem rankingTeamItem = new RankingTeamItem(rankingTeam, drawable, isLive);
				rankingTeamItems.add(rankingTeamItem);
			}
		}

		//try to set the scroll position to our team
		Set<String> germanTeamIds = DatabaseManager.INSTANCE.getGermanTeamIds();
		// Holds the group of the first ranking team, in sorted order, whose id is in the German
		// team set; it stays null when there is none.
		String group = null;
		for (RankingTeamItem rankingTeamItem : rankingTeamItems) {
			RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();
			if (germanTeamIds.contains(rankingTeam.getId())) {
				group = rankingTeam.getGroup();
				break;
			}
		}

		combinedItems = new ArrayList<Object>();
		// Rows are built only when there are both ranking rows and matches. Otherwise the list
		// stays empty, getCount returns 0 and the view is told to hide its buttons.
		if (rankingTeamItems != null && rankingTeamItems.size() > 0 && matches != null && matches.size() > 0) {
			// This placeholder makes the first ranking row count as a group change unless its
			// group is literally "empty". Because combinedItems is still empty at that point, no
			// divider is written then.
			String currGroup = "empty";
			int currHash = 0;
			String currMatchDay = "";

			// Each group comes out as its ranking rows, a Divider, its matches (each after a small
			// matchday divider), then a DividerBig. Example with groups A and B, where A has m1
			// and m2 on matchday 1 and m3 on matchday 2: A rows, Divider(A), small, m1, small, m2,
			// small, m3, DividerBig(A), B rows, and so on.
			for (RankingTeamItem item : rankingTeamItems) {
				// A group change flushes the previous group. currGroup and currHash still hold
				// that previous group here, because they are updated only at the end of the loop
				// body.
				if (!currGroup.equals(item.getRankingTeam().getGroup())) {
					if (combinedItems.size() > 0)
						combinedItems.add(new Divider(currGroup, currHash));
					int whichMatchday = 0;
					for (Match match : matches) {
						// contains() skips matches already placed, so each match is added at most
						// once even though the search over all matches repeats for every group.
						if (match.getGroup().equals(currGroup) && !combinedItems.contains(match)) {
							if (showMatchdayDivider) {
								// currMatchDay carries over from the last placed match, even
								// across groups, so a match gets the new-matchday divider only
								// when its matchday differs from that match's.
								if (!match.getMatchday().equals(currMatchDay)) {
									whichMatchday = 1;
								} else {
									whichMatchday = 2;
								}
								if (whichMatchday == 1) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, SMALL));
								} else if (whichMatchday == 2) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, !SMALL));
								}
							}
							combinedItems.add(match);
							currMatchDay = match.getMatchday();
						}
					}
					if (combinedItems.size() > 0)
						combinedItems.add(new DividerBig(currGroup, currHash));
				}
				combinedItems.add(item);
				// The last ranking row is followed by no group change, so its group's matches are
				// placed here after a closing Divider. indexOf compares RankingTeamItem instances,
				// which define no equals, so it matches by identity.
				if (rankingTeamItems.indexOf(item) == rankingTeamItems.size() - 1) {
					combinedItems.add(new Divider(currGroup, currHash));
					int whichMatchday = 0;
					for (Match match : matches) {
						if (match.getGroup().equals(currGroup) && !combinedItems.contains(match)) {
							if (showMatchdayDivider) {
								if (!match.getMatchday().equals(currMatchDay)) {
									whichMatchday = 1;
								} else {
									whichMatchday = 2;
								}
								if (whichMatchday == 1) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, SMALL));
								} else if (whichMatchday == 2) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, !SMALL));
								}
							}
							combinedItems.add(match);
							currMatchDay = match.getMatchday();
						}
					}
				}
				// The group name's hashCode is also the header id in getHeaderId, so dividers
				// built next carry the same id as the rows of the group they close.
				currGroup = item.getRankingTeam().getGroup();
				currHash = item.getRankingTeam().getGroup().hashCode();
			}
		} else if (groupsMatchesView != null) {
			groupsMatchesView.hideButtons();
		}

		//set the background for each match
		boolean swapColor = false;
		// Backgrounds alternate by date: swapColor flips whenever a match's date differs from the
		// last match seen before it. Example: m1 on date X is light, m2 on X stays light and m3 on
		// date Y turns dark.
		String lastDate = null;
		this.matchesBackgrounds = new HashMap<Match, Integer>();
		for (int i = 0; i < combinedItems.size(); i++) {
			if (i != 0) {
				// lastDate changes only when the previous row is a match, so across a divider it
				// still holds the date of the match before that divider.
				if (combinedItems.get(i - 1) instanceof Match) {
					lastDate = ((Match) combinedItems.get(i - 1)).getDate();
				}
			}

			if ((combinedItems.get(i) instanceof Match)) {
				if (lastDate == null || !lastDate.equals(((Match) combinedItems.get(i)).getDate())) {
					swapColor = (swapColor ? false: true);
				}

				if (swapColor) {
					matchesBackgrounds.put((Match) combinedItems.get(i), R.drawable.bg_item_match_light);
				} else {
					matchesBackgrounds.put((Match) combinedItems.get(i), R.drawable.bg_item_match_dark);
				}
				if(((Match)combinedItems.get(i)).getId().equals(liveMatchId)) {
					posPriority = i*2;
				}
			}
		}
		// Only the German-team group decides posPriority; without such a group it stays 0, the
		// first row.
		posPriority = 0;
		if (group != null && !group.isEmpty()) {
			int pos = 0;
			for (Object obj : combinedItems) {
				if ((obj instanceof RankingTeamItem) && ((RankingTeamItem) obj).getRankingTeam().getGroup().equals(group)) {
					posPriority = pos;
					// The return leaves the constructor at the first ranking row of that group;
					// nothing follows this loop.
					return;
				}
				pos++;
			}
		}
	}

	@Override
	public int getCount() {
		// The extra legend row is counted only when there are rows, so an empty list shows no
		// legend.
		if (combinedItems == null || combinedItems.isEmpty())
			return 0;
		else
			return combinedItems.size()+1; //+1 for legend item
	}

	@Override
	public Object getItem(int position) {
		// Ranking rows return their RankingTeam rather than the wrapper; every other row is cast
		// to Match.
		return (combinedItems.get(position) instanceof RankingTeamItem) ? ((RankingTeamItem) combinedItems.get(position)).getRankingTeam() : (Match) combinedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the row object's hashCode.
		return combinedItems.get(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		// The legend check comes first because the legend's position lies one past the end of
		// combinedItems.
		if (position == getCount()-1) { //legend
			return ITEM_LEGEND;
		} else if (combinedItems.get(position) instanceof RankingTeamItem) { //Ranking
			return ITEM_RANKING;
		} else if (combinedItems.get(position) instanceof Match) { //match
			return ITEM_MATCH;
		} else if (combinedItems.get(position) instanceof Divider) { //divider
			// getSmall() splits Divider rows into two view types; a row of any other class lands
			// on ITEM_DIVIDER_BIG.
			return (((Divider) combinedItems.get(position)).getSmall() ? ITEM_DIVIDER_SMALL: ITEM_DIVIDER);
		} else { //bigger divider
			return ITEM_DIVIDER_BIG;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch inflates a new row rather than reusing convertView, so every view holder is
		// created and read back within the same call.
		Context context = parent.getContext();

		//legend
		if (position == getCount()-1) {
			TextView txtLegend = (TextView) LayoutInflater.from(context).inflate(R.layout.itm_ranking_legend, parent, false);
			// The legend text comes from DatabaseManager for this competition.
			txtLegend.setText(DatabaseManager.INSTANCE.getLegend(competition));
			return txtLegend;
		} else if (combinedItems.get(position) instanceof DividerBig) {
			RelativeLayout row = (RelativeLayout) convertView;
			row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_groupsmatch_divider_big, parent, false);
			return row;
		} else if (combinedItems.get(position) instanceof Divider) {
			if (((Divider) combinedItems.get(position)).getSmall()) {
				View row;
				row = LayoutInflater.from(context).inflate(R.layout.itm_divider, parent, false);
				// A small divider gets the gray_3 background only when its getColor() is true;
				// otherwise the layout's own background stays.
				if (((Divider) combinedItems.get(position)).getColor()) {
					row.setBackgroundColor(context.getResources().getColor(R.color.gray_3));
				}
				return row;
			} else {
				RelativeLayout row;
				row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_groupsmatch_divider, parent, false);
				return row;
			}
		}
		//ranking
		else if (combinedItems.get(position) instanceof RankingTeamItem) {
			RelativeLayout row = (RelativeLayout) convertView;

			row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_groups, parent, false);

			RankingViewHolder rankingViewHolder = new RankingViewHolder();
			rankingViewHolder.txtPosition = (TextView) row.findViewById(R.id.txtPosition);
			rankingViewHolder.txtTeamname = (TextView) row.findViewById(R.id.txtTeamname);
			rankingViewHolder.txtMatches = (TextView) row.findViewById(R.id.txtMatches);
			rankingViewHolder.txtGoals = (TextView) row.findViewById(R.id.txtGoals);
			rankingViewHolder.txtGoalDifference = (TextView) row.findViewById(R.id.txtGoalDifference);
			rankingViewHolder.txtPoints = (TextView) row.findViewById(R.id.txtPoints);

			row.setTag(rankingViewHolder);

			RankingViewHolder holder = (RankingViewHolder) row.getTag();
			RankingTeamItem rankingTeamItem = (RankingTeamItem) combinedItems.get(position);
			RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();
			LayerDrawable drawable = rankingTeamItem.getDrawable();

			int textColor = Color.BLACK;
			// Live teams get green text in every column and other teams get black.
			if (rankingTeamItem.isLive()) {
				textColor = context.getResources().getColor(R.color.green_live);
			}
			holder.txtPosition.setTextColor(textColor);
			holder.txtTeamname.setTextColor(textColor);
			holder.txtMatches.setTextColor(textColor);
			holder.txtGoals.setTextColor(textColor);
			holder.txtGoalDifference.setTextColor(textColor);
			holder.txtPoints.setTextColor(textColor);

			holder.txtPosition.setText(String.valueOf(rankingTeam.getPosition()));
			// The name falls back to the ranking's name when there are no teams, the team is
			// unknown, or its ultrashortname is null or empty.
			if(teams != null) {
				final Team team = teams.get(rankingTeam.getId());
				if (team != null) {
					final String shortname = team.getUltrashortname();
					if (shortname != null && !shortname.equals("")) {
						holder.txtTeamname.setText(shortname);
					} else {
						holder.txtTeamname.setText(rankingTeam.getName());
					}
				}
				else
					holder.txtTeamname.setText(rankingTeam.getName());
			}
			else
				holder.txtTeamname.setText(rankingTeam.getName());
			holder.txtMatches.setText(String.valueOf(rankingTeam.getMatches()));
			holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":" + rankingTeam.getGoalsAgainst());
			String goalDifference = String.valueOf(rankingTeam.getGoalsDifference());
			// Only positive differences get a plus sign: 3 shows as "+3", 0 as "0" and -2 as "-2".
			if (Integer.valueOf(goalDifference) > 0) {
				goalDifference = "+"+goalDifference;
			}
			holder.txtGoalDifference.setText(goalDifference);
			holder.txtPoints.setText(String.valueOf(rankingTeam.getPoints()));

			if (Build.VERSION.SDK_INT >= 16) {
				// The row shows the per-team drawable built in the constructor or in update(),
				// carrying its group-rank color stripe.
				row.setBackgroundDrawable(drawable);
			} else {
				row.setBackgroundDrawable(drawable);
			}
			return row;
		}

		//match
		else {
			RelativeLayout row = (RelativeLayout) convertView;
			row = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_match, parent, false);

			MatchViewHolder matchViewHolder = new MatchViewHolder();
			matchViewHolder.txtScore = (TextView) row.findViewById(R.id.txtScore);
			matchViewHolder.txtHalftimeScore = (TextView) row.findViewById(R.id.txtHalftimeScore);
			matchViewHolder.txtNameHome = (TextView) row.findViewById(R.id.txtNameHome);
			matchViewHolder.txtNameAway = (TextView) row.findViewById(R.id.txtNameAway);
			matchViewHolder.imgLogoHome = (ImageView) row.findViewById(R.id.imgLogoHome);
			matchViewHolder.imgLogoAway = (ImageView) row.findViewById(R.id.imgLogoAway);
			matchViewHolder.txtWeekday = (TextView) row.findViewById(R.id.txtWeekday);

			row.setTag(matchViewHolder);

			MatchViewHolder holder = (MatchViewHolder) row.getTag();
			Match match = (Match) combinedItems.get(position);

			String current = match.getCurrent();

			// An empty getCurrent() means there is no score yet. With a score, the halftime field
			// is set only when a halftime score exists, and the stage step below may overwrite it.
			if (!current.equals("")) {
				holder.txtScore.setText(current);
				String halftime = match.getHalfTime();
				if (!halftime.equals(""))
					holder.txtHalftimeScore.setText(String.format("(%s)", match.getHalfTime()));
			}
			else {
				holder.txtScore.setText("-:-");
				// Without a score, the stage is cleared on the Match object itself, so the stage
				// checks below fall through to the schedule branch.
				match.setStage("");
				holder.txtHalftimeScore.setText("(-:-)");
			}

			String homeId = match.getHomeId();
			final Team teamHome = teams != null ? teams.get(homeId) : null;
			if(teams != null && teamHome != null) {
				final String shortname = teamHome.getUltrashortname();
				// A shortname that is empty or "N.N." falls back to the match's own team name.
				if(shortname != null && !shortname.equals("") && !shortname.equals("N.N."))
					holder.txtNameHome.setText(shortname);
				else
					holder.txtNameHome.setText(match.getHome());
			}
			else			
				holder.txtNameHome.setText(match.getHome());


			String awayId = match.getAwayId();
			final Team teamAway = teams != null ? teams.get(awayId) : null;
			if(teams != null && teamAway != null) {
				final String shortname = teamAway.getUltrashortname();
				if(shortname != null && !shortname.equals("") && !shortname.equals("N.N."))
					holder.txtNameAway.setText(shortname);
				else
					holder.txtNameAway.setText(match.getAway());
			}
			else			
				holder.txtNameAway.setText(match.getAway());

			// Logos are requested at size 50, and only for non-empty team ids.
			if (!homeId.equals("")) {
				ImageManager.INSTANCE.downloadLogo(homeId, 50, holder.imgLogoHome);
			}

			if (!awayId.equals("")) {
				ImageManager.INSTANCE.downloadLogo(awayId, 50, holder.imgLogoAway);
			}

			String stage = match.getStage();
			//live match?
			String liveMatchId = this.liveMatchId;
			// The match named by liveMatchId gets a black row with white names, ignoring its
			// date-based background. Its score is green only while LiveModeManager reports the
			// match live.
			if (liveMatchId != null && liveMatchId.equals(match.getId())) {
				row.setBackgroundColor(Color.BLACK);
				holder.txtNameHome.setTextColor(Color.WHITE);
				holder.txtNameAway.setTextColor(Color.WHITE);
				if (LiveModeManager.INSTANCE.isMatchLive(match)) {
					holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
				} else {
					holder.txtScore.setTextColor(Color.WHITE);
				}
			} else {
				// Every other match takes the light or dark background chosen for it when the rows
				// were built.
				row.setBackgroundResource(matchesBackgrounds.get((Match) combinedItems.get(position)));
				holder.txtNameHome.setTextColor(Color.BLACK);
				holder.txtNameAway.setTextColor(Color.BLACK);
				if (LiveModeManager.INSTANCE.isMatchLive(match)) {
					holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
				} else {
					holder.txtScore.setTextColor(Color.BLACK);
				}
			}

			// The stage step runs after the score step, so its halftime text replaces the one set
			// above. The date labels use the first two characters of the weekday and the first six
			// of the date; shorter strings throw StringIndexOutOfBoundsException.
			if (stage.contains("ELFMETERSCHIEßEN")) {
				holder.txtHalftimeScore.setText("n.E.");
				holder.txtWeekday.setText(match.getWeekday().substring(0, 2) + " " + match.getDate().substring(0, 6) + " " + match.getGroup());
			} else if (stage.contains("VERLÄNGERUNG")) {
				holder.txtHalftimeScore.setText("n.V.");
				holder.txtWeekday.setText(match.getWeekday().substring(0, 2) + " " + match.getDate().substring(0, 6) + " " + match.getGroup());
			} else if (stage.equals("ENDE 1. HALBZEIT") || stage.equals("BEGINN 2. HALBZEIT") || stage.equals("ENDE 2. HALBZEIT")) {
				holder.txtHalftimeScore.setText("(" + match.getHalfTime() + ")");
				holder.txtWeekday.setText(match.getWeekday().substring(0, 2) + " " + match.getDate().substring(0, 6) + " " + match.getGroup());
			} else if (stage.equals("BEGINN 1. HALBZEIT")) {
				// At kickoff the halftime field is cleared.
				holder.txtHalftimeScore.setText(null);
				holder.txtWeekday.setText(match.getWeekday().substring(0, 2) + " " + match.getDate().substring(0, 6) + " " + match.getGroup());
			} else {
				// Any other stage, including a cleared one, shows the schedule in the halftime
				// field: the weekday alone when no time is set, otherwise weekday, date and time.
				// The lower field then shows the group.
				if (match.getTime().isEmpty()) {
					holder.txtHalftimeScore.setText(match.getWeekday());
				} else {
					holder.txtHalftimeScore.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getTime()));
				}
				holder.txtWeekday.setText(match.getGroup());
			}
			return row;
		}
	}

	/**
	 * Rebuilds ranking rows, matches, combined rows and backgrounds from the current season data,
	 * then notifies the list. posPriority is not recomputed here.
	 */
	public void update() {

		//load season
		final Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();

		//load ranking (live or historical data)
		ranking = season.getMatchdays().get(matchdayNr-1).getRankings().get("LIVETABELLE");
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr-1).getRankings().get("TABELLE");
		}

		//sort ranking
		this.rankingTeamItems.clear();
		// Without a ranking or its team list, no ranking rows are built, as in the constructor.
		List<RankingTeam> rankingTeams = (ranking == null || ranking.getRankingTeams() == null) ? new ArrayList<RankingTeam>() : ranking.getRankingTeams();
		// Sorts the ranking list in place, as the constructor does, so group colors follow the
		// same rank counting.
		Collections.sort(rankingTeams);
		SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);
		Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

		String lastGroup = null;
		int pos = 0;
		for (RankingTeam rankingTeam : rankingTeams) {
			String currGroup = rankingTeam.getGroup();

			if (lastGroup == null || !lastGroup.equals(currGroup)) {
				pos = 0;
			}

			lastGroup = currGroup;

			int color = rankingColors.get(pos++, -1); //-1, if no color is found

			LayerDrawable drawable = (LayerDrawable)SPONApplication.getContext().getResources().getDrawable(R.drawable.bg_item_match_colored).mutate();
			ColorDrawable colorDrawable = (ColorDrawable)drawable.findDrawableByLayerId(R.id.itemRankingColor);
			if (color != -1) {
				colorDrawable.setColor(color);
			} else {
				colorDrawable.setColor(Color.WHITE);
			}

			boolean isLive = (liveTeamIds.contains(rankingTeam.getId()) ? true : false);

			RankingTeamItem rankingTeamItem = new RankingTeamItem(rankingTeam, drawable, isLive);
			this.rankingTeamItems.add(rankingTeamItem);
		}

		//load matches of every matchday, as the groups overview got them
		this.matches = new ArrayList<Match>();
		// Unlike the constructor, which keeps the matches it was given, this gathers the matches
		// of every matchday of the season; matchdays with a null match list are skipped.
		for (Matchday matchday : season.getMatchdays()) {
			if (matchday.getMatches() != null) {
				this.matches.addAll(matchday.getMatches());
			}
		}

		//teams
		this.teams = season.getTeams();

		//rows and match backgrounds, built as in the constructor
		combinedItems = new ArrayList<Object>();
		if (rankingTeamItems != null && rankingTeamItems.size() > 0 && matches != null && matches.size() > 0) {
			String currGroup = "empty";
			int currHash = 0;
			String currMatchDay = "";

			for (RankingTeamItem item : rankingTeamItems) {
				if (!currGroup.equals(item.getRankingTeam().getGroup())) {
					if (combinedItems.size() > 0)
						combinedItems.add(new Divider(currGroup, currHash));
					int whichMatchday = 0;
					for (Match match : matches) {
						if (match.getGroup().equals(currGroup) && !combinedItems.contains(match)) {
							if (showMatchdayDivider) {
								if (!match.getMatchday().equals(currMatchDay)) {
									whichMatchday = 1;
								} else {
									whichMatchday = 2;
								}
								if (whichMatchday == 1) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, SMALL));
								} else if (whichMatchday == 2) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, !SMALL));
								}
							}
							combinedItems.add(match);
							currMatchDay = match.getMatchday();
						}
					}
					if (combinedItems.size() > 0)
						combinedItems.add(new DividerBig(currGroup, currHash));
				}
				combinedItems.add(item);
				if (rankingTeamItems.indexOf(item) == rankingTeamItems.size() - 1) {
					combinedItems.add(new Divider(currGroup, currHash));
					int whichMatchday = 0;
					for (Match match : matches) {
						if (match.getGroup().equals(currGroup) && !combinedItems.contains(match)) {
							if (showMatchdayDivider) {
								if (!match.getMatchday().equals(currMatchDay)) {
									whichMatchday = 1;
								} else {
									whichMatchday = 2;
								}
								if (whichMatchday == 1) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, SMALL));
								} else if (whichMatchday == 2) {
									combinedItems.add(new Divider(currGroup, currHash, SMALL, !SMALL));
								}
							}
							combinedItems.add(match);
							currMatchDay = match.getMatchday();
						}
					}
				}
				currGroup = item.getRankingTeam().getGroup();
				currHash = item.getRankingTeam().getGroup().hashCode();
			}
		} else if (groupsMatchesView != null) {
			groupsMatchesView.hideButtons();
		}

		//set the background for each match
		boolean swapColor = false;
		String lastDate = null;
		// The map is reused, so entries for matches no longer listed are removed before it is
		// refilled.
		matchesBackgrounds.clear();
		for (int i = 0; i < combinedItems.size(); i++) {
			if (i != 0) {
				if (combinedItems.get(i - 1) instanceof Match) {
					lastDate = ((Match) combinedItems.get(i - 1)).getDate();
				}
			}

			if ((combinedItems.get(i) instanceof Match)) {
				if (lastDate == null || !lastDate.equals(((Match) combinedItems.get(i)).getDate())) {
					swapColor = (swapColor ? false: true);
				}

				if (swapColor) {
					matchesBackgrounds.put((Match) combinedItems.get(i), R.drawable.bg_item_match_light);
				} else {
					matchesBackgrounds.put((Match) combinedItems.get(i), R.drawable.bg_item_match_dark);
				}
			}
		}

		//live mode
		LiveModeManager.INSTANCE.removeLiveMatchdayForL2(competition, seasonId, matchdayNr);
		// The live flag for this matchday was just cleared and is set again only if at least one
		// loaded match is live, so it reflects the data just loaded.
		for (Match match: matches) {
			if (LiveModeManager.INSTANCE.isMatchLive(match)) {
				LiveModeManager.INSTANCE.addLiveMatchdayForL2(competition, seasonId, matchdayNr);
				break;
			}
		}
		// Makes the list ask again for counts, types and views, now built from the new rows.
		notifyDataSetChanged();
	}

	/**
	 * A ranking row holds the team, its own colored background drawable and whether the team is
	 * live; the class defines no equals, so list lookups compare instances.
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
			return isLive;
		}
	}

	/**
	 * Each holder is attached with setTag and read straight back in getView.
	 */
	private static class RankingViewHolder {
		public TextView txtPosition;
		public TextView txtTeamname;
		public TextView txtMatches;
		public TextView txtGoals;
		public TextView txtGoalDifference;
		public TextView txtPoints;
	}

	private static class MatchViewHolder {
		public TextView txtNameHome;
		public TextView txtNameAway;
		public ImageView imgLogoHome;
		public ImageView imgLogoAway;
		public TextView txtWeekday;
		public TextView txtScore;
		public TextView txtHalftimeScore;
	}

	/**
	 * Returns the position to scroll to, as set by the constructor.
	 */
	public int getPriorityPosition() {
		return posPriority;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only ranking and match rows can be clicked; dividers and the legend cannot.
		int itemViewType = getItemViewType(position);
		return (itemViewType != ITEM_LEGEND && itemViewType != ITEM_DIVIDER && itemViewType != ITEM_DIVIDER_SMALL && itemViewType != ITEM_DIVIDER_BIG);
	}


	@Override
	public long getHeaderId(int position) {
		// Header ids are group-name hash codes, so the sticky header changes only where the group
		// of consecutive rows changes.
		int itemViewType = getItemViewType(position);
		if (itemViewType == ITEM_LEGEND) {
			// The legend takes the id of the row before it; when that row is a divider, the
			// recursive call returns the divider's stored hash.
			if (combinedItems.get(position-1) instanceof RankingTeamItem) {
				return ((RankingTeamItem)combinedItems.get(position-1)).getRankingTeam().getGroup().hashCode();
			}
			else if (combinedItems.get(position-1) instanceof Match) {
				return ((Match)combinedItems.get(position-1)).getGroup().hashCode();
			}
			else {
				return getHeaderId(position-1);
			}
		}
		else if (itemViewType == ITEM_RANKING) {
			return ((RankingTeamItem)combinedItems.get(position)).getRankingTeam().getGroup().hashCode();
		} else if (itemViewType == ITEM_MATCH) {
			return ((Match)combinedItems.get(position)).getGroup().hashCode();
		} else if (combinedItems.get(position) instanceof DividerBig) {
			// Dividers carry the hash of the group they close, so they stay under that group's
			// header.
			return ((DividerBig)combinedItems.get(position)).hash;
		} else {
			return ((Divider)combinedItems.get(position)).hash;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getHeaderView(int position, View row, ViewGroup parent) {
		Context context = parent.getContext();

		// A passed-in header row is reused with its tag; only a new header is inflated and given a
		// holder.
		RelativeLayout layHeader = (RelativeLayout) row;

		MatchdayInfo matchdayInfo = new MatchdayInfo(competition, seasonId, competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr-1));
		matchdayInfo.getMatchday().getDateRange();
		if (layHeader == null) {
			layHeader = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_groupsmatches_header, parent, false);

			HeaderViewHolder headerViewHolder = new HeaderViewHolder();
			headerViewHolder.txtGroup = (TextView) layHeader.findViewById(R.id.txtGroup);

			layHeader.setTag(headerViewHolder);
		}

		String group;
		// The legend takes the group of the row before it.
		Object item = combinedItems.get(Math.min(position, combinedItems.size() - 1));
		if (item instanceof RankingTeamItem)
			group = ((RankingTeamItem)item).getRankingTeam().getGroup();
		else if ((item instanceof Match)) {
			group = ((Match)item).getGroup();
		}
		else if (item instanceof DividerBig) {
			group = ((DividerBig)item).group;
		}
		else {
			group = ((Divider)item).group;
		}

		HeaderViewHolder viewHolder = (HeaderViewHolder) layHeader.getTag();

		viewHolder.txtGroup.setText(group);

		return layHeader;
	}

	private static class HeaderViewHolder {
		public TextView txtGroup;
	}

	/**
	 * Returns the match list, not combinedItems; after update() it holds every match of the
	 * season.
	 */
	public List<Match> getCombinedItems(){
		return matches;
	}

}
