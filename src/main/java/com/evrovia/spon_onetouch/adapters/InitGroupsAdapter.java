/*
 * Shows group-stage standings as a list with sticky group headers: each RankingTeam becomes one
 * row, and rows whose group strings are equal share a header. The constructor walks the teams
 * once, in list order, and builds one background drawable per row, so getView only picks the
 * prebuilt drawable by position. The drawables list and rankingTeams must stay index-aligned.
 * getHeaderId and getHeaderView both read the group of the row at the given position, which is how
 * the sticky list decides where a new header starts and what it shows.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.gui.LayoutManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class InitGroupsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final List<RankingTeam> rankingTeams;
    /**
     * One mutated LayerDrawable per team, at the same index as rankingTeams; filled once in the
     * constructor and never rebuilt, so a changed ranking needs a new adapter.
     */
    private final List<LayerDrawable> backgroundDrawables;

    private static class ViewHolder {
        public TextView txtMatches;
        public TextView txtPoints;
        public TextView txtTeamname;
        public TextView txtPosition;
        public TextView txtGoals;
        public TextView txtGoalDifference;
    }

    private static class HeaderViewHolder {
        public TextView txtGroup;
    }

    public InitGroupsAdapter(
            Continent  homeballCompetition,
            Ranking    homeballRanking
            ) {

        int        color              = -1;
        int        position           = 0;
        String     currGroup          = "";
        String     lastGroup          = null;
        SparseIntArray
            rankingColors;
        LayerDrawable
            layerDrawable;
        ColorDrawable
            colorDrawable;

        this.rankingTeams       = homeballRanking.getRankingTeams();
        this.backgroundDrawables= new ArrayList<LayerDrawable>();
        rankingColors           = null;
        // Position counts rows within the current group, so a marker color can be looked up by
        // place inside the group rather than by place in the whole list.
        for(RankingTeam homeballRankedTeam : rankingTeams) {
            // Zur Bestimmung der Hintergundfarbe für die Marker wird jede neue Spalte berücksichtigt, bei
            //  Gruppenphasen erfolgt zusätzlich ein Reset bei Gruppenwechsel
            currGroup           = homeballRankedTeam.getGroup();
            if(lastGroup == null
                    || !lastGroup.equals(currGroup)) {
                // A group string that differs from the previous row's restarts the count, e.g.
                // groups A, A, B give positions 0, 1, 0.
                position        = 0;
            }
            lastGroup           = currGroup;

            // -1 is the no-color sentinel: without a color map, or without an entry for this
            // in-group position, the marker falls back to white below.
            color               = rankingColors != null ? rankingColors.get(position, -1) : -1;
            // mutate() gives each row its own drawable state, so setting the marker color on one
            // row's layer does not recolor the others loaded from the same resource.
            layerDrawable       = (LayerDrawable) SPONApplication.getContext().getResources().getDrawable(R.drawable.bg_item_match_colored).mutate();
            // The layer with id itemRankingColor must be a ColorDrawable, or this cast throws.
            colorDrawable       = (ColorDrawable) layerDrawable.findDrawableByLayerId(R.id.itemRankingColor);
            if(color != -1) {
                colorDrawable.setColor(color);
            } else {
                colorDrawable.setColor(Color.WHITE);
            }
            backgroundDrawables.add(layerDrawable);

            position++;
        }

    }

    @Override
    public int getCount() {
        return rankingTeams.size();
    }

    @Override
    public Object getItem(int position) {
        return rankingTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rankingTeams.get(position).hashCode();
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal group strings get the same header id, so consecutive teams of one group
        // sit under a single sticky header; getGroup must not return null here.
        return rankingTeams.get(position).getGroup().hashCode();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        ViewHolder          viewHolder;
        Context             context             = parent.getContext();
        String              goalDifference;
        LinearLayout        layRankedTeam       = (LinearLayout) convertView;
        RankingTeam         rankedTeam;

        // A null convertView means there is no row to recycle: the row is inflated and its
        // TextViews are cached in a ViewHolder tag, so later binds skip findViewById.
        if(layRankedTeam == null) {
            layRankedTeam               = (LinearLayout) View.inflate(context, R.layout.itm_groups, null);
            viewHolder                  = new ViewHolder();
            viewHolder.txtPosition      = (TextView) layRankedTeam.findViewById(R.id.txtPosition);
            viewHolder.txtTeamname      = (TextView) layRankedTeam.findViewById(R.id.txtTeamname);
            viewHolder.txtMatches       = (TextView) layRankedTeam.findViewById(R.id.txtMatches);
            viewHolder.txtGoals         = (TextView) layRankedTeam.findViewById(R.id.txtGoals);
            viewHolder.txtGoalDifference= (TextView) layRankedTeam.findViewById(R.id.txtGoalDifference);
            viewHolder.txtPoints        = (TextView) layRankedTeam.findViewById(R.id.txtPoints);
            layRankedTeam.setTag(viewHolder);
        }
        rankedTeam                      = rankingTeams.get(position);
        viewHolder                      = (ViewHolder) layRankedTeam.getTag();
        viewHolder.txtPosition.setText(String.valueOf(rankedTeam.getPosition()));
        viewHolder.txtTeamname.setText(rankedTeam.getName());
        viewHolder.txtMatches.setText(String.valueOf(rankedTeam.getMatches()));
        viewHolder.txtGoals.setText(String.valueOf(rankedTeam.getGoalsFor()) + ":" + rankedTeam.getGoalsAgainst());
        goalDifference              = rankedTeam.getGoalsDifference();
        String goalDifferenceString = String.valueOf(goalDifference);
        // The goal difference is a string that must parse as an integer, or Integer.valueOf
        // throws; only positive values get a sign, e.g. "3" becomes "+3" while "0" and "-2" stay
        // as they are.
        if(Integer.valueOf(goalDifferenceString).intValue() > 0) {
            goalDifferenceString    = "+" + goalDifferenceString;
        }
        viewHolder.txtGoalDifference.setText(goalDifferenceString);
        viewHolder.txtPoints.setText(String.valueOf(rankedTeam.getPoints()));
        // setBackground exists from API 16; older devices use setBackgroundDrawable, which is why
        // NewApi is suppressed.
        if(Build.VERSION.SDK_INT >= 16) {
            layRankedTeam.setBackground(backgroundDrawables.get(position));
        } else {
            layRankedTeam.setBackgroundDrawable(backgroundDrawables.get(position));
        }
        // Row height is 27 density-independent pixels converted to pixels, e.g. 27 * 2.0 = 54 px
        // at density 2.0; the cast drops any fraction.
        layRankedTeam.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(27 * LayoutManager.INSTANCE.getDensity())));

        return layRankedTeam;
    }

    @Override
    public View getHeaderView(
            int position,
            View convertView,
            ViewGroup parent) {

        Context             context             = parent.getContext();
        FrameLayout         layRankedTeam       = (FrameLayout) convertView;
        HeaderViewHolder    headerViewHolder;

        // Header views are recycled the same way as rows, with the group TextView cached in a
        // HeaderViewHolder.
        if(layRankedTeam == null) {
            layRankedTeam               = (FrameLayout) View.inflate(context, R.layout.itm_groups_header, null);
            headerViewHolder            = new HeaderViewHolder();
            headerViewHolder.txtGroup   = (TextView) layRankedTeam.findViewById(R.id.txtGroup);
            layRankedTeam.setTag(headerViewHolder);
        }
        // The header shows the group of the row at this position, the same string that getHeaderId
        // hashes.
        String group                = rankingTeams.get(position).getGroup();
        headerViewHolder            = (HeaderViewHolder) layRankedTeam.getTag();
        headerViewHolder.txtGroup.setText(group);

        return layRankedTeam;
    }
}
