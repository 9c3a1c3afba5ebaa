/*
 * Supplies two or three pages for one matchday of a subcompetition: a ranking page, a matches page
 * for that matchday and, unless it is the last matchday, a matches page for the next one. Each
 * page inflates its layout and hands it to a task that fills it. update() changes the matchday,
 * and because getItemPosition always returns POSITION_NONE, the ViewPager rebuilds every page for
 * the new values.
 */
package com.evrovia.spon_onetouch.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.tasks.SubcompetitionMatchesTask;
import com.evrovia.spon_onetouch.tasks.SubcompetitionRankingTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class DetailSubcompetitionAdapter extends PagerAdapter {

    private Competition competition;
    private String seasonId;
    private int matchdayNr;

    /**
     * Page count: 2 on the last matchday, otherwise 3.
     */
    private int size;

    public DetailSubcompetitionAdapter(Competition competition, String seasonId, int matchdayNr) {

        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;

        // Get matchdays of current season to check if current matchday is the last one
        List<Matchday> matchdays = competition.getSeasons().get(seasonId).getMatchdays();

        // Example: in a season of 34 matchdays, matchday 34 gives 2 pages and matchday 33 gives 3,
        // with the third page showing matchday 34.
        if (matchdays.size() == matchdayNr) {
            this.size = 2;
        } else {
            this.size = 3;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Stays null only for positions above 2, which a count of at most 3 never produces.
        FrameLayout view = null;

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        if (position == 0) {

            view = (FrameLayout)inflater.inflate(R.layout.itm_subcompetition_ranking, container, false);
            SubcompetitionRankingTask task = new SubcompetitionRankingTask(view, competition, seasonId, matchdayNr, true);
            task.execute();

            container.addView(view);

        } else if (position == 1) {

            view = (FrameLayout)inflater.inflate(R.layout.itm_subcompetition_matches, container, false);
            SubcompetitionMatchesTask task = new SubcompetitionMatchesTask(view, competition, seasonId, matchdayNr, true);
            task.execute();

            container.addView(view);

        } else if (position == 2) {

            view = (FrameLayout)inflater.inflate(R.layout.itm_subcompetition_matches, container, false);
            // Shows the following matchday, which exists because this page appears only when
            // matchdayNr is not the last.
            SubcompetitionMatchesTask task = new SubcompetitionMatchesTask(view, competition, seasonId, matchdayNr + 1, true);
            task.execute();

            container.addView(view);

        }

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((ViewGroup)object);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    /**
     * The season id must exist in the competition, since the matchday list is read from it to
     * recompute the page count.
     */
    public void update(Competition competition, String seasonId, int matchdayNr) {

        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;

        List<Matchday> matchdays = this.competition.getSeasons().get(seasonId).getMatchdays();

        if (matchdays.size() == matchdayNr) {
            this.size = 2;
        } else {
            this.size = 3;
        }

        notifyDataSetChanged();

    }

}
