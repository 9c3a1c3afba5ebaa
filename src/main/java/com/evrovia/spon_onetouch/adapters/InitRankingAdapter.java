/*
 * Shows a league table as alternating team rows and dividers, with team k at position 2k and the
 * divider below it at 2k + 1. A SparseIntArray from the caller maps 0-based row indexes to marker
 * colors. Team rows paint their marker in that color or in white. Each divider turns white when
 * either neighbouring row has a color and light gray when neither does, so colored rows read as
 * one block. The Ranking passed in is kept and handed back by getRanking.
 */
package com.evrovia.spon_onetouch.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.gui.LayoutManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class InitRankingAdapter extends BaseAdapter {
    /**
     * Keyed by 0-based row index, not by the team's displayed position; a missing key reads as -1.
     */
    private final SparseIntArray rankingColors;
    private final Ranking ranking;
    private final List<RankingTeam> rankingTeams;

    private static class ViewHolder {
        public TextView txtMatches;
        public TextView txtPoints;
        public TextView txtTeamname;
        public TextView txtPosition;
        public TextView txtGoals;
        public TextView txtGoalDifference;
    }

    /**
     * Teams take even positions and dividers odd ones.
     */
    private static final int ITEM_RANKED_TEAM   = 0;
    private static final int ITEM_DIVIDER       = 1;

    public InitRankingAdapter(
            Ranking ranking,
            SparseIntArray homeballRankingColors
            ) {

        this.ranking        = ranking;
        this.rankingColors           = homeballRankingColors;
        this.rankingTeams   = ranking.getRankingTeams();
    }

    @Override
    public int getCount() {
        // Each team contributes its row and the divider after it, so the last position is a
        // divider too.
        return rankingTeams.size() * 2;
    }

    @Override
    public Object getItem(int position) {
        return rankingTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Team row 2k and divider 2k + 1 both report team k's hash.
        return rankingTeams.get(position / 2).hashCode();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        ViewHolder          viewHolder;
        Context             context = parent.getContext();
        int                 color;
        ColorDrawable       colorDrawable;
        String              goalDifference;
        LinearLayout        layRankedTeam;
        LayerDrawable       layerDrawable;
        RankingTeam         rankedTeam;
        View                currDivider;

        if(position % 2 == ITEM_DIVIDER) {
            currDivider = convertView;
            if(currDivider == null) {
                currDivider = new View(context);
                currDivider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
            }

            // For divider 2k + 1, position / 2 is k, so this checks team k above and team k + 1
            // below; e.g. with colors for indexes 0 to 3, divider 7 is white and divider 9 is
            // gray. The last divider reads an index past the end, which returns -1.
            if(rankingColors.get(position / 2, -1) == -1
            && rankingColors.get(position / 2 + 1, -1) == -1) {
                currDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            } else {
                currDivider.setBackgroundColor(Color.WHITE);
            }

            convertView = currDivider;
        } else {
            layRankedTeam = (LinearLayout) convertView;
            if (layRankedTeam == null) {
                layRankedTeam = (LinearLayout) View.inflate(context, R.layout.itm_ranked_team, null);
                viewHolder = new ViewHolder();
                viewHolder.txtPosition = (TextView) layRankedTeam.findViewById(R.id.txtPosition);
                viewHolder.txtTeamname = (TextView) layRankedTeam.findViewById(R.id.txtTeamname);
                viewHolder.txtMatches = (TextView) layRankedTeam.findViewById(R.id.txtMatches);
                viewHolder.txtGoals = (TextView) layRankedTeam.findViewById(R.id.txtGoals);
                viewHolder.txtGoalDifference = (TextView) layRankedTeam.findViewById(R.id.txtGoalDifference);
                viewHolder.txtPoints = (TextView) layRankedTeam.findViewById(R.id.txtPoints);
                layRankedTeam.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) layRankedTeam.getTag();
            rankedTeam = rankingTeams.get(position / 2);

            // -1 means this row has no color entry.
            color = rankingColors.get(position / 2, -1);
            // Each bind loads a fresh, mutated drawable, so setting the color does not change the
            // background of other rows.
            layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bg_item_match_colored).mutate();
            colorDrawable = (ColorDrawable) layerDrawable.findDrawableByLayerId(R.id.itemRankingColor);
            if(color != -1) {
                colorDrawable.setColor(color);
            } else {
                colorDrawable.setColor(Color.WHITE);
            }
            // setBackground needs API 16; earlier versions use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16) {
                layRankedTeam.setBackground(layerDrawable);
            } else {
                layRankedTeam.setBackgroundDrawable(layerDrawable);
            }
            // Row height is 27 dp converted to pixels with the screen density.
            layRankedTeam.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(27 * LayoutManager.INSTANCE.getDensity())));

            // Positionsanzeige
            viewHolder.txtPosition.setText(String.valueOf(rankedTeam.getPosition()));

            // Mannschaftsname
            viewHolder.txtTeamname.setText(rankedTeam.getName());

            // Anzahl Spiele
            viewHolder.txtMatches.setText(String.valueOf(rankedTeam.getMatches()));

            // Tore
            viewHolder.txtGoals.setText(String.valueOf(rankedTeam.getGoalsFor()) + ":" + rankedTeam.getGoalsAgainst());

            // Tordifferenz
            goalDifference = rankedTeam.getGoalsDifference();
            String goalDifferenceString = String.valueOf(goalDifference);
            // The string must parse as an integer; positive values get a leading plus, e.g. "5"
            // becomes "+5".
            if(Integer.valueOf(goalDifferenceString).intValue() > 0) {
                goalDifferenceString = "+" + goalDifferenceString;
            }
            viewHolder.txtGoalDifference.setText(goalDifferenceString);

            // Punkte
            viewHolder.txtPoints.setText(String.valueOf(rankedTeam.getPoints()));

            convertView = layRankedTeam;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Kept in step with getView: odd positions are dividers, all others team rows.
        if(position % 2 != ITEM_DIVIDER) {
            return ITEM_RANKED_TEAM;
        } else {
            return ITEM_DIVIDER;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public Ranking getRanking() {
        return this.ranking;
    }
}
