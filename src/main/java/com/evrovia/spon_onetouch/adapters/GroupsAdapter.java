/*
 * Builds a group standings table for one matchday of a season, backed by a sticky-header list. The
 * live ranking "LIVETABELLE" is preferred and the ranking "TABELLE" is the fallback. The teams are
 * sorted and wrapped as RankingTeamItems, each holding its own colored background, picked by the
 * team's index within its group, and a live flag. A legend row is appended after the last team,
 * and headers are grouped by group name. posPriority marks the first row of the group holding the
 * first team listed by getGermanTeamIds. update() rebuilds the items from current data and
 * refreshes the list.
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

/**
 * Each header groups the rows whose group name has the same hash.
 */
public class GroupsAdapter extends BaseAdapter implements
    StickyListHeadersAdapter {

  private static final int ITEM_RANKING_TEAM = 0;
  private static final int ITEM_LEGEND = 1;

  private final Competition competition;
  private final String seasonId;
  /**
   * One-based matchday number; matchday lists are read at matchdayNr - 1.
   */
  private final int matchdayNr;

  private Map<String, Team> teams;
  private Ranking ranking;
  /**
   * Precomputed rows in display order; update clears and refills this same list.
   */
  private final List<RankingTeamItem> rankingTeamItems;
  /**
   * Set only in the constructor; update leaves it unchanged.
   */
  private int posPriority;

  public GroupsAdapter(final Competition competition, final String seasonId,
      final int matchdayNr) {
    this.competition = competition;
    this.seasonId = seasonId;
    this.matchdayNr = matchdayNr;

    // get data
    final Season season = competition.getSeasons().get(seasonId);
    this.teams = season.getTeams();
    // Prefers the live table and falls back to the regular table when no live ranking exists.
    this.ranking =
        season.getMatchdays().get(matchdayNr - 1).getRankings()
            .get("LIVETABELLE");
    // If neither ranking exists, the list stays empty and only the legend row is shown.
    if (this.ranking == null) {
      this.ranking =
          season.getMatchdays().get(matchdayNr - 1).getRankings()
              .get("TABELLE");
    }

    // prepare data
    this.rankingTeamItems = new ArrayList<RankingTeamItem>();
    if (this.ranking != null) {
      final List<RankingTeam> rankingTeams = this.ranking.getRankingTeams();
      // Sorts by RankingTeam's natural order; the color index reset below assumes that teams of
      // one group sit next to each other in this order.
      Collections.sort(rankingTeams);

      final SparseIntArray rankingColors =
          DatabaseManager.INSTANCE.getRankingColors(competition);

      final Set<String> liveTeamIds =
          LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId,
              matchdayNr);

      String lastGroup = null;
      String currGroup;
      int i = 0;
      for (final RankingTeam rankingTeam : rankingTeams) {
        // adjust index when switching groups
        currGroup = rankingTeam.getGroup();
        // Restarts the color index at each new group: with groups A and B of four teams each, A
        // gets indexes 0 to 3 and B again 0 to 3.
        if ((lastGroup == null) || !lastGroup.equals(currGroup)) {
          i = 0;
        }
        lastGroup = currGroup;

        // create item with color
        final int color = rankingColors.get(i++, -1);
        // Each item gets its own drawable so that setColor on one row does not affect another.
        // mutate gives it its own state, which getDrawable alone would share between items.
        final LayerDrawable layerDrawable =
            (LayerDrawable) SPONApplication.getContext().getResources()
                .getDrawable(R.drawable.bg_item_match_colored).mutate();

        final ColorDrawable colorDrawable =
            (ColorDrawable) layerDrawable
                .findDrawableByLayerId(R.id.itemRankingColor);
        // An index with no stored color yields -1; that is also the int value of Color.WHITE, so a
        // missing entry and a white entry both give white.
        if (color != -1) {
          colorDrawable.setColor(color);
        } else {
          colorDrawable.setColor(Color.WHITE);
        }

        // check if team plays live
        final boolean isLive;
        // Teams in the live set for this competition, season and matchday are later drawn in the
        // live color.
        if (liveTeamIds.contains(rankingTeam.getId())) {
          isLive = true;
        } else {
          isLive = false;
        }

        final RankingTeamItem rankingTeamItem =
            new RankingTeamItem(rankingTeam, layerDrawable, isLive);
        this.rankingTeamItems.add(rankingTeamItem);
      }
    }

    // determine position to scroll to
    final Set<String> germanTeamIds = DatabaseManager.INSTANCE.getGermanTeamIds();
    String priorityGroupName = null;
    // Takes the group of the first row, in sorted order, whose team id is in the set.
    for (final RankingTeamItem item : this.rankingTeamItems) {
      final RankingTeam team = item.getRankingTeam();
      if (germanTeamIds.contains(team.getId())) {
        priorityGroupName = team.getGroup();
        break;
      }
    }

    // Defaults to the top row when no listed team is found or its group name is empty.
    posPriority = 0;
    if ((priorityGroupName != null) && !priorityGroupName.isEmpty()) {
      int i2 = 0;
      // Finds the first row of that group: if rows 0 to 3 are group A and rows 4 to 7 group B, and
      // the listed team is in B, the position is 4.
      for (final RankingTeamItem item : this.rankingTeamItems) {
        if (item.getRankingTeam().getGroup().equals(priorityGroupName)) {
          posPriority = i2;
          break;
        }
        i2++;
      }
    }
  }

  @Override
  public int getCount() {
    // The extra row is the legend, always at index rankingTeamItems.size().
    return rankingTeamItems.size() + 1;
  }

  @Override
  public Object getItem(final int position) {
    return rankingTeamItems.get(position).getRankingTeam();
  }

  @Override
  public long getItemId(final int position) {
    return rankingTeamItems.get(position).hashCode();
  }

  @Override
  public long getHeaderId(final int position) {
    // The legend takes the header of the team above it, so it sticks under the last group. With no
    // teams, the legend gets header id 0.
    if (getItemViewType(position) == ITEM_LEGEND) {
      if (rankingTeamItems.isEmpty()) {
        return 0;
      }
      // The legend sits at index size(), so position - 1 is the last team row.
      final RankingTeamItem lastRankingTeamItem =
          rankingTeamItems.get(position - 1);

      return lastRankingTeamItem.getRankingTeam().getGroup().hashCode();
    }

    final RankingTeamItem rankingTeamItem = rankingTeamItems.get(position);

    return rankingTeamItem.getRankingTeam().getGroup().hashCode();
  }

  @Override
  public View getView(final int position, final View convertView,
      final ViewGroup parent) {
    final Context context = parent.getContext();

    View itemView;
    // The legend is inflated on every call rather than recycled.
    if (position == getCount() - 1) { // last item is legend
      final LayoutInflater mgrInflater = LayoutInflater.from(context);
      final TextView txtLegend =
          (TextView) mgrInflater.inflate(R.layout.itm_ranking_legend, parent,
              false);

      txtLegend.setText(DatabaseManager.INSTANCE.getLegend(competition));

      itemView = txtLegend;
    } else { // element is ranking team
      // getItemViewType keeps the legend apart, so a recycled view here is always a team row.
      itemView = (RelativeLayout) convertView;
      if (itemView == null) {
        final LayoutInflater mgrInflater = LayoutInflater.from(context);
        itemView =
            (RelativeLayout) mgrInflater.inflate(R.layout.itm_groups, parent,
                false);

        final ViewHolder holder = new ViewHolder();
        holder.txtPosition =
            (TextView) itemView.findViewById(R.id.txtPosition);
        holder.txtTeamname =
            (TextView) itemView.findViewById(R.id.txtTeamname);
        holder.txtMatches =
            (TextView) itemView.findViewById(R.id.txtMatches);
        holder.txtGoals = (TextView) itemView.findViewById(R.id.txtGoals);
        holder.txtGoalDifference =
            (TextView) itemView.findViewById(R.id.txtGoalDifference);
        holder.txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);

        itemView.setTag(holder);
      }

      final ViewHolder holder = (ViewHolder) itemView.getTag();

      final RankingTeamItem rankingTeamItem = rankingTeamItems.get(position);
      final RankingTeam rankingTeam = rankingTeamItem.getRankingTeam();
      final LayerDrawable drawable = rankingTeamItem.getDrawable();
      final boolean isLive = rankingTeamItem.isLive();

      final int color;
      // Color is set on every field each time, because a recycled row would otherwise keep the
      // previous team's live color.
      if (isLive) {
        color = context.getResources().getColor(R.color.green_live);
      } else {
        color = Color.BLACK;
      }

      holder.txtPosition.setTextColor(color);
      holder.txtTeamname.setTextColor(color);
      holder.txtMatches.setTextColor(color);
      holder.txtGoals.setTextColor(color);
      holder.txtGoalDifference.setTextColor(color);
      holder.txtPoints.setTextColor(color);

      holder.txtPosition.setText(String.valueOf(rankingTeam.getPosition()));
      // Uses the team's ultra-short name from the season's teams when it is non-empty, and the
      // ranking name otherwise.
      if (this.teams != null) {
        final Team team = this.teams.get(rankingTeam.getId());
        if (team != null) {
          final String teamUltrashortname = team.getUltrashortname();
          if ((teamUltrashortname == null)
              || teamUltrashortname.equals("")) {
            holder.txtTeamname.setText(rankingTeam.getName());
          } else {
            holder.txtTeamname.setText(teamUltrashortname);
          }
        } else {
          holder.txtTeamname.setText(rankingTeam.getName());
        }
      } else {
        holder.txtTeamname.setText(rankingTeam.getName());
      }
      holder.txtMatches.setText(String.valueOf(rankingTeam.getMatches()));
      holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":"
          + rankingTeam.getGoalsAgainst());
      String goalsDifference =
          String.valueOf(rankingTeam.getGoalsDifference());
      // Only positive values get a sign: 3 shows "+3", 0 shows "0" and -2 shows "-2".
      if ((Integer.valueOf(goalsDifference) > 0)) {
        goalsDifference = "+" + goalsDifference;
      }
      holder.txtGoalDifference.setText(goalsDifference);
      holder.txtPoints.setText(String.valueOf(rankingTeam.getPoints()));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Each row gets the drawable built for its item, so row colors follow the team, not the
        // recycled view.
        itemView.setBackgroundDrawable(drawable);
      } else {
        itemView.setBackgroundDrawable(drawable);
      }
    }

    return itemView;
  }

  @Override
  public int getItemViewType(final int position) {
    int type;

    // The last position is the legend, whatever the number of teams.
    if (position == (getCount() - 1)) {
      type = ITEM_LEGEND;
    } else {
      type = ITEM_RANKING_TEAM;
    }

    return type;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public boolean isEnabled(final int position) {
    final int itemViewType = getItemViewType(position);

    // The legend row cannot be clicked or selected.
    if (itemViewType == ITEM_LEGEND) {
      return false;
    }

    return true;
  }

  @Override
  public View getHeaderView(final int position, final View convertView,
      final ViewGroup parent) {
    final Context context = parent.getContext();

    // Header views are recycled with a holder that caches the group text view.
    FrameLayout groupHeader = (FrameLayout) convertView;
    if (groupHeader == null) {
      final LayoutInflater mgrInflater = LayoutInflater.from(context);
      groupHeader =
          (FrameLayout) mgrInflater.inflate(R.layout.itm_groups_header,
              parent, false);

      final HeaderViewHolder holder = new HeaderViewHolder();
      holder.txtGroup = (TextView) groupHeader.findViewById(R.id.txtGroup);

      groupHeader.setTag(holder);
    }

    // The header text is the group of the team at this position. For the legend position, the
    // group of the row above is used, or an empty text when there are no teams.
    final int itemPosition = Math.min(position, rankingTeamItems.size() - 1);
    final String group = (itemPosition < 0) ? ""
        : rankingTeamItems.get(itemPosition).getRankingTeam().getGroup();

    final HeaderViewHolder holder = (HeaderViewHolder) groupHeader.getTag();
    holder.txtGroup.setText(group);

    return groupHeader;
  }

  /** Update data with newest data available. */
  public void update() {
    // Repeats the constructor's loading so the table reflects new live or final data; posPriority
    // is not recalculated.
    final Season season = competition.getSeasons().get(seasonId);
    this.teams = season.getTeams();
    this.ranking =
        season.getMatchdays().get(matchdayNr - 1).getRankings()
            .get("LIVETABELLE");
    if (this.ranking == null) {
      this.ranking =
          season.getMatchdays().get(matchdayNr - 1).getRankings()
              .get("TABELLE");
    }

    // Cleared in place because the field is final and other methods read this same list.
    this.rankingTeamItems.clear();

    if (this.ranking != null) {
      final List<RankingTeam> rankingTeams = this.ranking.getRankingTeams();
      Collections.sort(rankingTeams);

      final SparseIntArray rankingColors =
          DatabaseManager.INSTANCE.getRankingColors(competition);

      final Set<String> liveTeamIds =
          LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId,
              matchdayNr);

      String lastGroup = null;
      String currGroup;
      int i = 0;
      for (final RankingTeam rankingTeam : rankingTeams) {
        // adjust index when switching groups
        currGroup = rankingTeam.getGroup();
        if ((lastGroup == null) || !lastGroup.equals(currGroup)) {
          i = 0;
        }
        lastGroup = currGroup;

        // create item with color
        final int color = rankingColors.get(i++, -1);
        final LayerDrawable layerDrawable =
            (LayerDrawable) SPONApplication.getContext().getResources()
                .getDrawable(R.drawable.bg_item_match_colored).mutate();

        final ColorDrawable colorDrawable =
            (ColorDrawable) layerDrawable
                .findDrawableByLayerId(R.id.itemRankingColor);
        if (color != -1) {
          colorDrawable.setColor(color);
        } else {
          colorDrawable.setColor(Color.WHITE);
        }

        // check if team plays live
        final boolean isLive;
        if (liveTeamIds.contains(rankingTeam.getId())) {
          isLive = true;
        } else {
          isLive = false;
        }

        final RankingTeamItem rankingTeamItem =
            new RankingTeamItem(rankingTeam, layerDrawable, isLive);
        this.rankingTeamItems.add(rankingTeamItem);
      }
    }

    // Makes the list request its rows and headers again from the rebuilt items.
    notifyDataSetChanged();
  }

  /**
   * Returns the position to scroll to by default.
   * 
   * @return The position to scroll to.
   */
  public int getPriorityPosition() {
    // Row index to scroll to first, fixed at construction.
    return posPriority;
  }

  private static class ViewHolder {

    public TextView txtPosition;
    public TextView txtTeamname;
    public TextView txtMatches;
    public TextView txtGoals;
    public TextView txtGoalDifference;
    public TextView txtPoints;

  }

  private static class HeaderViewHolder {

    public TextView txtGroup;

  }

  /**
   * Bundles a team with its ready-made background and live flag so getView does no color lookups.
   */
  private class RankingTeamItem {

    private final RankingTeam rankingTeam;
    private final LayerDrawable drawable;
    private final boolean isLive;

    public RankingTeamItem(final RankingTeam rankingTeam,
        final LayerDrawable drawable, final boolean isLive) {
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
