/*
 * Shows one matchday's league table as a list with sticky group headers: one row per ranked team,
 * then a single legend row at the end. The constructor and update() both build `rankingTeamItems`
 * the same way. They take the ranking keyed "LIVETABELLE", or "TABELLE" if that is missing, and
 * sort its teams. For each team they store a mutated background whose color layer comes from the
 * competition's ranking colors, looked up by the team's index within its group, plus a live flag.
 * getView and getHeaderView then only read these items. update() rebuilds them and calls
 * notifyDataSetChanged.
 */
package com.evrovia.spon_onetouch.adapters;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailGroupsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Competition competition;
	private String seasonId;
	private int matchdayNr;
	private Map<String, Team> teams;
	private Ranking ranking;
	/**
	 * Final so update() refills the same list; list index i is team row i, and index `size()` is
	 * the legend row.
	 */
	private final List<RankingTeamItem> rankingTeamItems;

	private static final int ITEM_RANKING_TEAM = 0;
	private static final int ITEM_LEGEND = 1;

	public DetailGroupsAdapter(Competition competition, String seasonId,
			int matchdayNr) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;

		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();
		// `matchdayNr` is 1-based, so matchday 1 reads element 0 of the matchday list.
		ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
				.get("LIVETABELLE");
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
					.get("TABELLE");
		}

		rankingTeamItems = new ArrayList<DetailGroupsAdapter.RankingTeamItem>();
		// With neither ranking present the list stays empty and only the legend row is shown.
		if (ranking != null) {
			List<RankingTeam> rankingTeams = ranking.getRankingTeams();
			// Sorted by `RankingTeam`'s natural order. The counter below resets only when the
			// group differs from the previous team's, so each group's teams must be adjacent after
			// sorting.
			Collections.sort(rankingTeams);
			SparseIntArray rankingColors = DatabaseManager.INSTANCE
					.getRankingColors(competition);

			Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(
					competition, seasonId, matchdayNr);

			String lastGroup = null;
			int i = 0;
			for (RankingTeam rankingTeam : rankingTeams) {
				String currGroup = rankingTeam.getGroup();
				// Restarts the in-group index on each new group: groups A, A, B give indices 0, 1,
				// 0, so every group's first team uses color key 0.
				if ((lastGroup == null) || (!lastGroup.equals(currGroup))) {
					i = 0;
				}
				lastGroup = currGroup;
				// get color for ranking team
				int color = rankingColors.get(i, -1);
				// create background for ranking team
				LayerDrawable layerDrawable = (LayerDrawable) SPONApplication
						.getContext().getResources()
						.getDrawable(R.drawable.bg_item_match_colored).mutate();
				// The drawable was mutated, so recoloring this layer changes only this item's
				// background and not other drawables loaded from the same resource.
				ColorDrawable colorDrawable = (ColorDrawable) layerDrawable
						.findDrawableByLayerId(R.id.itemRankingColor);
				// `rankingColors.get(i, -1)` returns -1 when no color is stored for that index,
				// and such rows get a white color layer.
				if (color != -1) {
					colorDrawable.setColor(color);
				} else {
					colorDrawable.setColor(Color.WHITE);
				}
				// A team counts as live when its id is in the set returned for this competition,
				// season and matchday.
				boolean isLive = (liveTeamIds.contains(rankingTeam.getId()));
				// create item class
				RankingTeamItem rankingTeamItem = new RankingTeamItem(
						rankingTeam, layerDrawable, isLive);
				rankingTeamItems.add(rankingTeamItem);
				i++;
			}
		}
	}

	@Override
	public int getCount() {
		// The extra row is the legend: 20 teams give 21 rows, with the legend at position 20.
		return rankingTeamItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return rankingTeamItems.get(position).getRankingTeam();
	}

	@Override
	public long getItemId(int position) {
		// `RankingTeamItem` does not override hashCode, so ids are identity hashes and change
		// whenever update() recreates the items.
		return rankingTeamItems.get(position).hashCode();
	}

	@Override
	public long getHeaderId(int position) {
		if (getItemViewType(position) == ITEM_LEGEND) {
			// The legend takes the previous team's group id so it sits under the last group's
			// header. With no teams it is at position 0 and gets id 0.
			return position == 0 ? 0 : rankingTeamItems.get(position - 1).getRankingTeam()
					.getGroup().hashCode();
		} else {
			return rankingTeamItems.get(position).getRankingTeam().getGroup()
					.hashCode();
		}
	}

	/**
	 * NewApi is suppressed because `setBackground` is only called behind the JELLY_BEAN check
	 * below.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View view;

		// The legend is inflated fresh on every call and never reuses `convertView`.
		if (position == getCount() - 1) {
			TextView txtLegend = (TextView) LayoutInflater.from(context)
					.inflate(R.layout.itm_detail_ranking_legend, parent, false);
			view = txtLegend;
			txtLegend.setText(DatabaseManager.INSTANCE
					.getLegend(competition));
		} else {
			// Since getViewTypeCount and getItemViewType separate the two row kinds, a recycled
			// view here is always a team row layout.
			RelativeLayout layRankingTeam = (RelativeLayout) convertView;
			ViewHolder holder;

			// create new item view
			if (layRankingTeam == null) {
				layRankingTeam = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.itm_detail_ranked_team, parent,
								false);
				holder = new ViewHolder();
				holder.txtPosition = (TextView) layRankingTeam
						.findViewById(R.id.txtPosition);
				holder.txtTeamname = (TextView) layRankingTeam
						.findViewById(R.id.txtTeamname);
				holder.txtMatches = (TextView) layRankingTeam
						.findViewById(R.id.txtMatches);
				holder.txtWins = (TextView) layRankingTeam
						.findViewById(R.id.txtWins);
				holder.txtDraws = (TextView) layRankingTeam
						.findViewById(R.id.txtDraws);
				holder.txtLosses = (TextView) layRankingTeam
						.findViewById(R.id.txtLosses);
				holder.txtGoals = (TextView) layRankingTeam
						.findViewById(R.id.txtGoals);
				holder.txtGoalDifference = (TextView) layRankingTeam
						.findViewById(R.id.txtGoalDifference);
				holder.txtPoints = (TextView) layRankingTeam
						.findViewById(R.id.txtPoints);
				layRankingTeam.setTag(holder);
			}

			// get view holder and ranked team
			holder = (ViewHolder) layRankingTeam.getTag();
			RankingTeamItem rankingTeamItem = rankingTeamItems.get(position);
			RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();
			LayerDrawable drawable = rankingTeamItem.getDrawable();
			boolean isLive = rankingTeamItem.isLive();

			int color;
			// Live teams are drawn in the live green color, all others in black. Colors are set on
			// every bind because a recycled row may still carry another team's color.
			if (isLive) {
				color = context.getResources().getColor(R.color.green_live);
			} else {
				color = Color.BLACK;
			}

			// set default text colors
			holder.txtPosition.setTextColor(color);
			holder.txtTeamname.setTextColor(color);
			holder.txtMatches.setTextColor(color);
			holder.txtWins.setTextColor(color);
			holder.txtDraws.setTextColor(color);
			holder.txtLosses.setTextColor(color);
			holder.txtGoals.setTextColor(color);
			holder.txtGoalDifference.setTextColor(color);
			holder.txtPoints.setTextColor(color);

			// fill view with data
			holder.txtPosition.setText(String.valueOf(rankingTeam.getPosition()));
			// set name of team
			if (teams != null) {
				Team team = teams.get(rankingTeam.getId());
				if (team != null) {
					String teamUltrashortname = team.getUltrashortname();
					// The team's ultrashort name is used when it is non-empty. The ranking's own
					// name is used when the season has no team map, the team id is unknown, or the
					// short name is null or empty.
					if ((teamUltrashortname != null)
							&& (!teamUltrashortname.equals(""))) {
						holder.txtTeamname.setText(teamUltrashortname);
					} else {
						holder.txtTeamname.setText(rankingTeam.getName());
					}
				} else {
					holder.txtTeamname.setText(rankingTeam.getName());
				}
			} else {
				holder.txtTeamname.setText(rankingTeam.getName());
			}
			holder.txtMatches.setText(String.valueOf(rankingTeam.getMatches()));
			holder.txtWins.setText(rankingTeam.getWins());
			holder.txtDraws.setText(rankingTeam.getDraws());
			holder.txtLosses.setText(rankingTeam.getLosses());
			holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":"
					+ rankingTeam.getGoalsAgainst());
			String goalDifference = String.valueOf(rankingTeam
					.getGoalsDifference());
			// A positive difference gets a sign: 5 becomes "+5", while 0 stays "0" and -3 stays
			// "-3".
			if (Integer.valueOf(goalDifference) > 0) {
				goalDifference = "+" + goalDifference;
			}
			holder.txtGoalDifference.setText(goalDifference);
			holder.txtPoints.setText(String.valueOf(rankingTeam.getPoints()));

			// Each item owns its own drawable, so setting it as the background never shares color
			// state between rows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				layRankingTeam.setBackground(drawable);
			} else {
				layRankingTeam.setBackgroundDrawable(drawable);
			}

			view = layRankingTeam;
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return position == getCount() - 1 ? ITEM_LEGEND : ITEM_RANKING_TEAM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// The legend row cannot be selected; team rows can.
		int itemViewType = getItemViewType(position);
		return itemViewType != ITEM_LEGEND;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		// Header views are reused through a `HeaderViewHolder` tag, in the same way as team rows.
		FrameLayout layGroupHeader = (FrameLayout) convertView;
		HeaderViewHolder holder;

		// create new item view
		if (layGroupHeader == null) {
			layGroupHeader = (FrameLayout) LayoutInflater.from(context)
					.inflate(R.layout.itm_groups_header, parent, false);
			holder = new HeaderViewHolder();
			holder.txtGroup = (TextView) layGroupHeader
					.findViewById(R.id.txtGroup);
			layGroupHeader.setTag(holder);
		}

		// The header text is the group of the team at this position; the legend uses the team
		// just before it.
		int teamPosition = getItemViewType(position) == ITEM_LEGEND ? position - 1 : position;
		// The position is negative only for a legend with no teams before it, and then the header
		// text is empty.
		String group = teamPosition < 0 ? "" : rankingTeamItems.get(teamPosition).getRankingTeam()
				.getGroup();
		holder = (HeaderViewHolder) layGroupHeader.getTag();
		holder.txtGroup.setText(group);

		return layGroupHeader;
	}

	/**
	 * Points the adapter at a different competition, season or matchday, then rebuilds the rows
	 * from them.
	 */
	public void update(Competition competition, String seasonId,
			int matchdayNr) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		update();
	}

	public void update() {
		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();
		ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
				.get("LIVETABELLE");
		if (ranking == null) {
			ranking = season.getMatchdays().get(matchdayNr - 1).getRankings()
					.get("TABELLE");
		}

		// Cleared in place so the same list instance is refilled before notifying the list.
		rankingTeamItems.clear();
		// A missing ranking becomes an empty list, so the loop adds nothing and only the legend
		// remains.
		List<RankingTeam> rankingTeams = ranking != null ? ranking.getRankingTeams()
				: new ArrayList<RankingTeam>();
		Collections.sort(rankingTeams);
		SparseIntArray rankingColors = DatabaseManager.INSTANCE
				.getRankingColors(competition);

		Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(
				competition, seasonId, matchdayNr);

		String lastGroup = null;
		int i = 0;
		for (RankingTeam rankingTeam : rankingTeams) {
			String currGroup = rankingTeam.getGroup();
			if ((lastGroup == null) || (!lastGroup.equals(currGroup))) {
				i = 0;
			}
			lastGroup = currGroup;
			// get color for ranking team
			int color = rankingColors.get(i, -1);
			// create background for ranking team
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
			boolean isLive = (liveTeamIds.contains(rankingTeam.getId()));
			// create item class
			RankingTeamItem rankingTeamItem = new RankingTeamItem(rankingTeam,
					layerDrawable, isLive);
			rankingTeamItems.add(rankingTeamItem);
			i++;
		}

		// Makes the list re-query the count and redraw rows from the rebuilt items.
		notifyDataSetChanged();
	}

	private static class HeaderViewHolder {
		public TextView txtGroup;
	}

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
	 * Row data computed once per rebuild: the team, its colored background and whether it is live.
	 */
	private class RankingTeamItem {
		private final RankingTeam rankingTeam;
		private final LayerDrawable drawable;
		private final boolean isLive;

		public RankingTeamItem(RankingTeam rankingTeam, LayerDrawable drawable,
				boolean isLive) {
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

}
