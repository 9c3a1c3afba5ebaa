/*
 * Backs a ListView that shows one ranking table as alternating rows: team rows at even positions,
 * divider rows at odd positions, and one legend row at the end. The constructor and update() both
 * turn the ranking's teams into RankingTeamItem entries. Each entry pairs a team with its rank
 * color from DatabaseManager and a live flag from LiveModeManager, and each team also gets one
 * divider color. getView, getItemViewType and isEnabled map a list position back to those lists by
 * halving it, so both lists must hold exactly one entry per team. update() reloads the ranking for
 * the stored matchday and redraws the list.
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

public class DetailRankingAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must lie within 0 to getViewTypeCount() - 1,
     * which is 0 to 2.
     */
    private static final int ITEM_RANKING_TEAM = 0;
    private static final int ITEM_DIVIDER = 1;
    private static final int ITEM_LEGEND = 2;

    private Competition competition;
    private String seasonId;
    private int matchdayNr;
    private Ranking ranking;

    /**
     * Fixed for the adapter's lifetime; it decides the divider colors, the background drawable and
     * whether the clickable icon is hidden.
     */
    private final boolean clickable;

    /**
     * One entry per ranking team in table order; entry i is drawn at list position 2 * i.
     */
    private final List<RankingTeamItem> rankingTeamItems;

    /**
     * Entry i colors the divider at list position 2 * i + 1, directly below team i.
     */
    private final List<Integer> dividerColors;

    /**
     * Season teams keyed by ranking team id, used only to look up short names.
     */
    private Map<String, Team> teams;

    public DetailRankingAdapter(Competition competition, String seasonId, int matchdayNr, Ranking ranking, boolean clickable) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;
        this.ranking = ranking;
        this.clickable = clickable;

        // Assumes the season id exists in the competition; the team map is read here and again on
        // each update().
        Season season = competition.getSeasons().get(seasonId);
        this.teams = season.getTeams();

        this.rankingTeamItems = new ArrayList<RankingTeamItem>();
        this.dividerColors = new ArrayList<Integer>();

        // Fill ranking team items and divider colors
        if (ranking != null) {

            // With a null ranking both lists stay empty, so the list shows only the legend row.
            List<RankingTeam> rankingTeams = ranking.getRankingTeams();

            // Rank colors keyed by zero-based table index; a missing key is read back as -1,
            // meaning uncolored.
            SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);

            Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

            for (int i = 0; i < rankingTeams.size(); i++) {

                RankingTeam rankingTeam = rankingTeams.get(i);

                // Get color for list item and save for later
                int colorId = rankingColors.get(i, -1);

                // Check if current team is live
                boolean isLive;
                if (liveTeamIds.contains(rankingTeam.getId())) {
                    isLive = true;
                } else {
                    isLive = false;
                }

                RankingTeamItem item = new RankingTeamItem(rankingTeam, colorId, isLive);
                rankingTeamItems.add(item);

                // Get color of list item below current rank item
                int nextColorId = rankingColors.get(i + 1, -1);

                // If the current or next item is colored, set divider color to white
                if ((colorId != -1 || nextColorId != -1) && clickable) {
                    // Example: if only indices 0 to 3 have colors, the dividers below teams 0 to 3
                    // turn white, since for each of them the team itself is colored. Below team 4,
                    // neither index 4 nor 5 is colored, so that divider is light gray. A
                    // non-clickable list always uses light gray.
                    dividerColors.add(Color.WHITE);
                } else {
                    dividerColors.add(Color.parseColor("#DDDDDD"));
                }

            }

        }

    }

    @Override
    public int getCount() {
        // Two rows per team plus the legend. With 18 teams this gives 37 rows: teams at 0, 2, …,
        // 34, dividers at 1, …, 35, and the legend at 36. With no teams only the legend row
        // remains.
        return (rankingTeamItems.size() * 2) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes teams directly, not by list position. The click handler in DetailRankingsAdapter
        // halves the list position before calling getItemAtPosition, so a tap on list position 4
        // reaches rankingTeamItems.get(2).
        return rankingTeamItems.get(position).getRankingTeam();
    }

    @Override
    public long getItemId(int position) {
        // Halving the position gives a team row and the divider below it the same id, taken from
        // the RankingTeam's hashCode.
        return rankingTeamItems.get(position / 2).getRankingTeam().hashCode();
    }

    /**
     * The lint suppression covers the setBackground call, which is guarded by an SDK check further
     * down.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // If last position, return legend item
        if (position == getCount() - 1) {

            // The legend is inflated anew on every call and ignores convertView; its text is the
            // competition's legend from DatabaseManager.
            TextView txtLegend = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.itm_detail_ranking_legend, parent, false);
            txtLegend.setText(DatabaseManager.INSTANCE.getLegend(competition));
            convertView = txtLegend;

            // Else
        } else {

            // If position is odd, return divider item
            if (position % 2 == 1) {

                // A recycled view for an odd position is always a divider, because ListView reuses
                // views only for rows of the same type from getItemViewType.
                View viwDivider = convertView;

                if (viwDivider == null) {

                    viwDivider = LayoutInflater.from(parent.getContext()).inflate(R.layout.itm_divider, parent, false);

                }
                // The divider at position 2 * i + 1 takes dividerColors[i]; for example, position
                // 5 uses index 2.
                viwDivider.setBackgroundColor(dividerColors.get(position / 2));

                convertView = viwDivider;

                // Else return current ranking team display
            } else {

                // Get view holder for detail ranking item
                RelativeLayout layRankedTeam = (RelativeLayout)convertView;

                // A ViewHolder is built only for a freshly inflated row; recycled rows reuse the
                // holder stored as their tag.
                if (layRankedTeam == null) {

                    layRankedTeam = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.itm_detail_ranked_team, parent, false);

                    // Create new view holder and add all view items
                    ViewHolder newHolder = new ViewHolder();
                    newHolder.imgTendency    = (ImageView)layRankedTeam.findViewById(R.id.imgTendency);
                    newHolder.imgClickable   = (ImageView)layRankedTeam.findViewById(R.id.imgClickable);
                    newHolder.txtPosition       = (TextView)layRankedTeam.findViewById(R.id.txtPosition);
                    newHolder.txtTeamname       = (TextView)layRankedTeam.findViewById(R.id.txtTeamname);
                    newHolder.txtMatches        = (TextView)layRankedTeam.findViewById(R.id.txtMatches);
                    newHolder.txtWon            = (TextView)layRankedTeam.findViewById(R.id.txtWins);
                    newHolder.txtDraw           = (TextView)layRankedTeam.findViewById(R.id.txtDraws);
                    newHolder.txtLost           = (TextView)layRankedTeam.findViewById(R.id.txtLosses);
                    newHolder.txtGoals          = (TextView)layRankedTeam.findViewById(R.id.txtGoals);
                    newHolder.txtGoalDifference = (TextView)layRankedTeam.findViewById(R.id.txtGoalDifference);
                    newHolder.txtPoints         = (TextView)layRankedTeam.findViewById(R.id.txtPoints);

                    layRankedTeam.setTag(newHolder);

                }

                // Get holder view and set values to item view
                ViewHolder holder = (ViewHolder)layRankedTeam.getTag();

                // Get detail ranking team
                RankingTeamItem rankingTeamItem = rankingTeamItems.get(position / 2);
                // Position 2 * i maps to team i; for example, position 6 shows the fourth team.
                RankingTeam     rankingTeam     = rankingTeamItem.getRankingTeam();
                int             colorId         = rankingTeamItem.getColorId();
                boolean         isLive          = rankingTeamItem.isLive();

                // If current ranking team is live, set text color to green
                int color = Color.BLACK;
                if (isLive) {
                    color = parent.getContext().getResources().getColor(R.color.green_live);
                }
                // All nine text fields are recolored on every bind, so a recycled row that last
                // showed a live team goes back to black.
                holder.txtPosition      .setTextColor(color);
                holder.txtTeamname      .setTextColor(color);
                holder.txtMatches       .setTextColor(color);
                holder.txtWon           .setTextColor(color);
                holder.txtDraw          .setTextColor(color);
                holder.txtLost          .setTextColor(color);
                holder.txtGoals         .setTextColor(color);
                holder.txtGoalDifference.setTextColor(color);
                holder.txtPoints        .setTextColor(color);

                // Hide clickable icon if it is not clickable
                if (!clickable) {
                    // The icon is only ever hidden, never shown again. This works because
                    // clickable is final, so every row of one adapter takes the same branch.
                    holder.imgClickable.setVisibility(View.INVISIBLE);
                }

                // Use clickable or non-clickable background drawable
                LayerDrawable layerDrawable;
                if (clickable) {
                    // Each bind loads a new LayerDrawable, mutates it so its state is not shared,
                    // and recolors one layer of it.
                    layerDrawable = (LayerDrawable)parent.getContext().getResources().getDrawable(R.drawable.bg_item_match_colored);
                } else {
                    layerDrawable = (LayerDrawable)parent.getContext().getResources().getDrawable(R.drawable.bg_item_match_colored_nonclickable);
                }
                layerDrawable = (LayerDrawable)layerDrawable.mutate();
                // Both background resources must be LayerDrawables holding a ColorDrawable layer
                // with id itemRankingColor for these casts to succeed.
                ColorDrawable colorDrawable = (ColorDrawable)layerDrawable.findDrawableByLayerId(R.id.itemRankingColor);

                // Set color for current ranked team. Set white when no color has been set
                if (colorId != -1) {
                    // colorId is the rank color stored when the lists were built; -1 means none.
                    colorDrawable.setColor(colorId);
                } else {
                    colorDrawable.setColor(Color.WHITE);
                }

                // setBackground exists only from API 16 (Jelly Bean); older devices use
                // setBackgroundDrawable for the same effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layRankedTeam.setBackground(layerDrawable);
                } else {
                    layRankedTeam.setBackgroundDrawable(layerDrawable);
                }

                holder.txtPosition.setText(rankingTeam.getPosition());

                // Use the team's ultra short name if available, else the ranking team name
                if (teams != null && !teams.isEmpty()) {

                    Team team = teams.get(rankingTeam.getId());

                    if (team != null) {

                        String shortname = team.getUltrashortname();

                        // An empty short name counts as absent, so the ranking team name is shown
                        // instead.
                        if (shortname != null && !shortname.equals("")) {
                            holder.txtTeamname.setText(shortname);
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
                holder.txtWon.setText(rankingTeam.getWins());
                holder.txtDraw.setText(rankingTeam.getDraws());
                holder.txtLost.setText(rankingTeam.getLosses());

                holder.txtGoals.setText(rankingTeam.getGoalsFor() + ":" + rankingTeam.getGoalsAgainst());

                String goalDifference = rankingTeam.getGoalsDifference();

                // Expects a numeric string. Only positive values get a sign: "3" becomes "+3",
                // while "0" and "-2" are shown unchanged.
                int goals = Integer.valueOf(goalDifference);
                if (goals > 0) {
                    goalDifference = "+" + goalDifference;
                }

                holder.txtGoalDifference.setText(goalDifference);

                holder.txtPoints.setText(rankingTeam.getPoints());

                // Set tendency image if tendency is set in list data
                String tendencyString = rankingTeam.getTendency();
                if (tendencyString != null && !tendencyString.equals("")) {

                    // A negative tendency shows the green arrow, a positive one the red arrow, and
                    // zero clears the image. The empty case also clears it, so a recycled row
                    // drops its old arrow.
                    int tendency = Integer.valueOf(rankingTeam.getTendency());
                    if (tendency < 0) {
                        holder.imgTendency.setImageResource(R.drawable.icon_arrow_green);
                    } else if (tendency > 0) {
                        holder.imgTendency.setImageResource(R.drawable.icon_arrow_red);
                    } else {
                        holder.imgTendency.setImageDrawable(null);
                    }

                    // Else remove image
                } else {
                    holder.imgTendency.setImageDrawable(null);
                }

                convertView = layRankedTeam;
            }

        }

        return convertView;
    }

    /**
     * Must agree with getView: the last position is the legend, odd positions are dividers and
     * even ones are teams. With two teams, positions 0 and 2 are teams, 1 and 3 are dividers, and
     * 4 is the legend.
     */
    @Override
    public int getItemViewType(int position) {

        // If position is last item, it is legend
        int type = ITEM_LEGEND;

        // Else check
        if (position != getCount() - 1) {

            if (position % 2 == 1) {
                type = ITEM_DIVIDER;

            } else {
                type = ITEM_RANKING_TEAM;
            }

        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the constants above, so ListView keeps a separate recycle pool for
        // each.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {

        // Only team rows respond to taps.
        int type = getItemViewType(position);

        // Disable if it is a legend or divider item
        if (type == ITEM_LEGEND || type == ITEM_DIVIDER) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns the ranking currently shown, which update() may have replaced with another ranking
     * of the matchday.
     */
    public Ranking getRanking() {
        return ranking;
    }

    /**
     * The new selection is stored before update() so the reload reads from it.
     */
    public void update(Competition competition, String seasonId, int matchdayNr) {

        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;

        update();

    }

    /**
     * Rebuilds both lists from the matchday's rankings and notifies the list. It needs a non-null
     * ranking, because that ranking's type decides which ranking to load.
     */
    public void update() {

        // update() refills the team items and the divider colors.
        rankingTeamItems.clear();
        dividerColors.clear();

        // The season and team map are read again because the competition or season id may have
        // changed.
        Season season = competition.getSeasons().get(seasonId);
        this.teams = season.getTeams();

        RankingType rankingType = ranking.getRankingType();

        // Both table types resolve the same way: the live table if the matchday has one, otherwise
        // the plain table. A shown table therefore switches between its live and plain form on
        // refresh.
        if (rankingType == RankingType.TABELLE || rankingType == RankingType.LIVETABELLE) {
            // matchdayNr is 1-based, hence the -1 index into the matchday list.
            ranking = season.getMatchdays().get(matchdayNr - 1).getRankings().get("LIVETABELLE");
            if (ranking == null) {
                ranking = season.getMatchdays().get(matchdayNr - 1).getRankings().get("TABELLE");
            }
        } else {
            // Other types are looked up by enum constant name, which must equal the key in the
            // rankings map.
            ranking = season.getMatchdays().get(matchdayNr - 1).getRankings().get(rankingType.name());
        }

        List<RankingTeam> rankingTeams = ranking.getRankingTeams();

        SparseIntArray rankingColors = DatabaseManager.INSTANCE.getRankingColors(competition);

        // Get live team ids of current matchday
        Set<String> liveTeamIds = LiveModeManager.INSTANCE.getLiveTeams(competition, seasonId, matchdayNr);

        // Same item and divider computation as in the constructor; both copies must stay in step.
        for (int i = 0; i < rankingTeams.size(); i++) {

            RankingTeam rankingTeam = rankingTeams.get(i);

            // Get color for list item and save for later
            int colorId = rankingColors.get(i, -1);

            // Check if current team is live
            boolean isLive;
            if (liveTeamIds.contains(rankingTeam.getId())) {
                isLive = true;
            } else {
                isLive = false;
            }

            RankingTeamItem item = new RankingTeamItem(rankingTeam, colorId, isLive);
            rankingTeamItems.add(item);

            // Get color of list item below current rank item
            int nextColorId = rankingColors.get(i + 1, -1);

            // If the current or next item is colored, set divider color to white
            if ((colorId != -1 || nextColorId != -1) && clickable) {
                dividerColors.add(Color.WHITE);
            } else {
                dividerColors.add(Color.parseColor("#DDDDDD"));
            }

        }

        // Makes the ListView redraw its rows from the refilled lists.
        notifyDataSetChanged();

    }

    /**
     * Caches the child views of a team row so getView does not search the layout on each bind.
     */
    private static class ViewHolder {

        public ImageView imgTendency;
        public ImageView imgClickable;
        public TextView txtPosition;
        public TextView txtTeamname;
        public TextView txtMatches;
        public TextView txtWon;
        public TextView txtDraw;
        public TextView txtLost;
        public TextView txtGoals;
        public TextView txtGoalDifference;
        public TextView txtPoints;

    }

    /**
     * Immutable pairing of a ranking team with its rank color (-1 when none) and its live flag,
     * fixed when the lists are built.
     */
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

}
