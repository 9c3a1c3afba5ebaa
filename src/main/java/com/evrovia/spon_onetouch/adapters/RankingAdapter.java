/*
 * Shows a competition ranking as team rows alternating with divider rows, followed by a legend
 * row. The constructor pairs each ranked team with a color looked up by its table index and with a
 * live flag from LiveModeManager. It also precomputes one divider color per team. getView draws
 * each team row with its color layer, live text color and formatted numbers, and update() reloads
 * the ranking for the same matchday.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.enums.RankingType;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RankingAdapter extends BaseAdapter {

	private static final int ITEM_LEGEND = 2;
	private static final int ITEM_DIVIDER = 1;
	private static final int ITEM_RANKING_TEAM = 0;

	private final Competition competition;
	private final String seasonId;
	private final int matchdayNr;
	/**
	 * Replaced by update(); may be null in the constructor, in which case only the legend row
	 * exists.
	 */
	private Ranking ranking;
	/**
	 * Decides the row background drawable, the shading of dividers beside colored rows and whether
	 * imgClickable is shown.
	 */
	private final boolean clickable;

	private Map<String, Team> teams;
	private final List<RankingTeamItem> rankingTeamItems;
	/**
	 * One divider color per team, for the divider directly below that team.
	 */
	private final List<Integer> dividerColors;

	public RankingAdapter(Competition competition, String seasonId, int matchdayNr, Ranking ranking, boolean clickable) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.ranking = ranking;
		this.clickable = clickable;

		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();

		rankingTeamItems = new ArrayList<RankingTeamItem>();
		dividerColors = new ArrayList<Integer>();

		if (ranking != null) {
			List<RankingTeam> rankingTeams = ranking.getRankingTeams();
			SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);
			Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

			for (int i = 0; i < rankingTeams.size(); i++) {
				RankingTeam rankingTeam = rankingTeams.get(i);
				// Colors are keyed by 0-based table index; -1 means the row has no color.
				int colorId = rankingColors.get(i, -1);
				boolean isLive = liveTeamIds.contains(rankingTeam.getId()) ? true : false;

				RankingTeamItem item = new RankingTeamItem(rankingTeam, colorId, isLive);
				rankingTeamItems.add(item);

				// A divider touching a colored row (its own team or the next one) is white in
				// clickable mode, otherwise light gray. Example with colors on rows 0 to 3 only:
				// dividers 0 to 3 are white when clickable, and divider 4 onward is gray.
				if (colorId != -1 || rankingColors.get(i + 1, -1) != -1) {
					if (clickable) {
						dividerColors.add(Color.WHITE);
					} else {
						dividerColors.add(Color.parseColor("#DDDDDD"));
					}
				} else {
					dividerColors.add(Color.parseColor("#DDDDDD"));
				}
			}
		}
	}

	// Teams (even positions) and dividers (odd positions) alternate, the legend comes last.
	@Override
	public int getItemViewType(int position) {
		return (position == getCount() - 1 ? ITEM_LEGEND : (position % 2 == 1 ? ITEM_DIVIDER : ITEM_RANKING_TEAM));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// With n teams the rows are team 0, divider 0, team 1, ... divider n-1 and then the legend
		// at 2n.
		return rankingTeamItems.size() * 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return rankingTeamItems.get(position).getRankingTeam();
	}

	@Override
	public long getItemId(int position) {
		return rankingTeamItems.get(position / 2).getRankingTeam().hashCode();
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return (type != ITEM_LEGEND && type != ITEM_DIVIDER);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View retView = null;

		// The legend text comes from DatabaseManager for this competition; the legend is inflated
		// anew on each call.
		if (position == getCount() - 1) {
			TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.itm_ranking_legend, parent, false);
			view.setText(DatabaseManager.INSTANCE.getLegend(competition));
			retView = view;
		} else {
			if (position % 2 == 1) {
				View viwDivider = (View) convertView;
				if (viwDivider == null) {
					viwDivider = LayoutInflater.from(context).inflate(R.layout.itm_divider, parent, false);
				}

				// Divider row 2i+1 uses the color of team i, since position/2 gives i.
				viwDivider.setBackgroundColor(dividerColors.get(position / 2));

				retView = viwDivider;
			} else {
				RelativeLayout layRankedTeam = (RelativeLayout) convertView;

				if (layRankedTeam == null) {
					layRankedTeam = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_ranked_team, parent, false);

					ViewHolder newHolder = new ViewHolder();
					newHolder.txtPosition = (TextView) layRankedTeam.findViewById(R.id.txtPosition);
					newHolder.txtTeamname = (TextView) layRankedTeam.findViewById(R.id.txtTeamname);
					newHolder.txtMatches = (TextView) layRankedTeam.findViewById(R.id.txtMatches);
					newHolder.txtGoals = (TextView) layRankedTeam.findViewById(R.id.txtGoals);
					newHolder.txtGoalDifference = (TextView) layRankedTeam.findViewById(R.id.txtGoalDifference);
					newHolder.txtPoints = (TextView) layRankedTeam.findViewById(R.id.txtPoints);
					newHolder.imgClickable = (ImageView) layRankedTeam.findViewById(R.id.imgClickable);
					layRankedTeam.setTag(newHolder);
				}

				ViewHolder holder = (ViewHolder) layRankedTeam.getTag();

				RankingTeamItem rankingTeamItem = rankingTeamItems.get(position / 2);

				RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();
				int colorId = rankingTeamItem.getColorId();
				boolean isLive = rankingTeamItem.isLive();

				int color = Color.BLACK;

				// Live teams get green text in every column, all others black.
				if (isLive) {
					color = context.getResources().getColor(R.color.green_live);
				}

				holder.txtPosition.setTextColor(color);
				holder.txtTeamname.setTextColor(color);
				holder.txtMatches.setTextColor(color);
				holder.txtGoals.setTextColor(color);
				holder.txtGoalDifference.setTextColor(color);
				holder.txtPoints.setTextColor(color);

				// Only hidden, never made visible again; this holds because clickable is fixed for
				// the adapter's lifetime.
				if (!clickable) {
					holder.imgClickable.setVisibility(View.INVISIBLE);
				}

				LayerDrawable layerDrawable;

				if (clickable) {
					// mutate() gives this row its own drawable state, so setting the color layer
					// below does not change other uses of the same resource.
					layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bg_item_match_colored).mutate();
				} else {
					layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bg_item_match_colored_nonclickable).mutate();
				}

				ColorDrawable colorDrawable = (ColorDrawable) layerDrawable.findDrawableByLayerId(R.id.itemRankingColor);
				// The stored value is passed straight to setColor as an ARGB color; rows without
				// one get white.
				if (colorId != -1) {
					colorDrawable.setColor(colorId);
				} else {
					colorDrawable.setColor(Color.WHITE);
				}

				// setBackground exists from Jelly Bean on, so older versions use
				// setBackgroundDrawable; the lint suppression on this method covers that call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					layRankedTeam.setBackground(layerDrawable);
				} else {
					layRankedTeam.setBackgroundDrawable(layerDrawable);
				}

				holder.txtPosition.setText(rankingTeam.getPosition());

				// The ultra-short team name is used when present and non-empty; otherwise, and
				// when the team map or team is missing, the ranking's own name is shown.
				if (teams != null && !teams.isEmpty()) {
					Team team = teams.get(rankingTeam.getId());

					if (team != null) {
						String teamUltrashortname = team.getUltrashortname();

						if (teamUltrashortname != null && !teamUltrashortname.equals("")) {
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

				holder.txtMatches.setText(rankingTeam.getMatches());

				holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":" + rankingTeam.getGoalsAgainst());

				String goalDifference = rankingTeam.getGoalsDifference();
				// The difference string must parse as an integer, or Integer.valueOf throws.
				// Positive values gain a sign: "3" becomes "+3", while "0" and "-2" stay as they
				// are.
				if (Integer.valueOf(goalDifference) > 0) {
					goalDifference = "+" + goalDifference;
				}
				holder.txtGoalDifference.setText(goalDifference);

				holder.txtPoints.setText(rankingTeam.getPoints());

				retView = layRankedTeam;
			}
		}

		return retView;
	}

	public Ranking getRanking() {
		return ranking;
	}

	/**
	 * Requires a non-null ranking, since its type selects the replacement. dividerColors is not
	 * rebuilt here, so divider shading stays as computed in the constructor.
	 */
	public void update() {
		rankingTeamItems.clear();

		Season season = competition.getSeasons().get(seasonId);
		teams = season.getTeams();

		RankingType rankingType = ranking.getRankingType();
		// Table-type rankings prefer the matchday's "LIVETABELLE" entry and fall back to
		// "TABELLE". Any other type is looked up under its enum name.
		if (rankingType == RankingType.TABELLE || rankingType == RankingType.LIVETABELLE) {
			ranking = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getRankings().get("LIVETABELLE");
			if (ranking == null) {
				ranking = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getRankings().get("TABELLE");
			}
		} else {
			ranking = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getRankings().get(rankingType.name());
		}

		List<RankingTeam> rankingTeams = ranking.getRankingTeams();

		SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);
		Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

		for (int i = 0; i < rankingTeams.size(); i++) {
			RankingTeam rankingTeam = rankingTeams.get(i);
			int colorId = rankingColors.get(i, -1);
			boolean isLive = liveTeamIds.contains(rankingTeam.getId()) ? true : false;

			RankingTeamItem item = new RankingTeamItem(rankingTeam, colorId, isLive);

			rankingTeamItems.add(item);
		}

		notifyDataSetChanged();
	}

	// ///////////////////////////////////////
	// Klasse RankingTeamItem
	// ///////////////////////////////////////
	private class RankingTeamItem {
		private final RankingTeam rankingTeam;
		private final int colorId;
		private final boolean isLive;

		public RankingTeamItem(RankingTeam rankingTeam, int colorId, boolean isLive) {
			this.rankingTeam = rankingTeam;
			this.colorId = colorId;
			this.isLive = isLive;
		}

		public RankingTeam getRankingTeam() {
			return rankingTeam;
		}

		public int getColorId() {
			return colorId;
		}

		public boolean isLive() {
			return isLive;
		}
	}

	// ///////////////////////////////////////
	// Klasse ViewHolder
	// ///////////////////////////////////////
	private static class ViewHolder {
		public TextView txtPosition;
		public TextView txtTeamname;
		public TextView txtMatches;
		public TextView txtGoals;
		public TextView txtGoalDifference;
		public TextView txtPoints;
		public ImageView imgClickable;
	}
}
