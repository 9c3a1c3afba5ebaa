/*
 * Pages through up to five ranking tables of one matchday in a ViewPager, with one ListView per
 * page backed by its own DetailRankingAdapter. The constructor fixes the page order once.
 * instantiateItem builds each page's header from its own label and the labels of the next two
 * pages. It also wires a tap on a team row to open that team's cards after a short delay, guarded
 * by static flags in BallActivity. Scrolling a page's list plays a tick sound each time a new team
 * row reaches the top.
 */
package com.evrovia.spon_onetouch.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.RankingType;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailRankingsAdapter extends PagerAdapter {

    private Competition competition;
    private String seasonId;
    private int matchdayNr;

    /**
     * Always five slots: table (live preferred), home, away, first half and second half. A missing
     * ranking stays as a null entry, so page positions never shift.
     */
    private final List<Ranking> orderedRankings;

    public DetailRankingsAdapter(Competition competition, String season, int matchdayNr) {

        this.competition = competition;
        this.seasonId = season;
        this.matchdayNr = matchdayNr;

        // Connect all rankingtypes to one list in specific order
        Map<String, Ranking> rankings = competition.getSeasons().get(season).getMatchdays().get(matchdayNr - 1).getRankings();

        Ranking ranking = rankings.get("LIVETABELLE");
        if (ranking == null) {
            ranking = rankings.get("TABELLE");
        }

        orderedRankings = new ArrayList<Ranking>();
        orderedRankings.add(ranking);
        orderedRankings.add(rankings.get("HEIMTABELLE"));
        orderedRankings.add(rankings.get("AUSWAERTSTABELLE"));
        orderedRankings.add(rankings.get("HZ1TABELLE"));
        orderedRankings.add(rankings.get("HZ2TABELLE"));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Context context = container.getContext();

        // Inflated without a parent and added to the container only when the page has a ranking;
        // the layout is returned either way as the page key.
        RelativeLayout layRanking = (RelativeLayout)RelativeLayout.inflate(context, R.layout.itm_detail_ranking, null);
        TextView       txtHeaderBefore = (TextView)layRanking.findViewById(R.id.txtHeaderBefore);
        TextView       txtHeader       = (TextView)layRanking.findViewById(R.id.txtHeader);
        TextView       txtHeaderAfter  = (TextView)layRanking.findViewById(R.id.txtHeaderAfter);
        ListView       lstDetailRanking = (ListView)layRanking.findViewById(R.id.lstDetailRanking);

        Ranking ranking = orderedRankings.get(position);

        if (ranking != null) {

            RankingType rankingType = ranking.getRankingType();

            // Set first header for resizing
            if (rankingType == RankingType.TABELLE || rankingType == RankingType.LIVETABELLE) {
                txtHeader.setTag("txtFirstHeader");
            }

            // Set "..." before current ranking text
            if (position > 0) {
                txtHeaderBefore.setText("... ");
            }

            // Set ranking names
            if (rankingType == RankingType.TABELLE || rankingType == RankingType.LIVETABELLE) {

                // Show different ranking type name for live mode
                if (LiveModeManager.INSTANCE.isMatchdayLive(competition, seasonId, matchdayNr)) {
                    txtHeader.setText(RankingType.LIVETABELLE.getLabel());
                } else {
                    txtHeader.setText(RankingType.TABELLE.getLabel());
                }

                // Show label of other ranking types
            } else {
                txtHeader.setText(rankingType.getLabel());
            }

            // Example with five pages: page 0 gets the labels of pages 1 and 2 plus " | ...". Page
            // 2 gets pages 3 and 4 with no trailing dots. Page 3 gets only page 4, and page 4 gets
            // nothing.
            String strAfter = "";
            if (position < orderedRankings.size() - 1) {

                // Add ranking after current ranking to header text
                Ranking nextRanking = orderedRankings.get(position + 1);
                if (nextRanking != null) {
                    strAfter += " | " + nextRanking.getRankingType().getLabel();
                }

            }
            if (position + 1 < orderedRankings.size() - 1) {

                // Add second ranking after current ranking to header text
                Ranking nextRanking = orderedRankings.get(position + 2);
                if (nextRanking != null) {
                    strAfter += " | " + nextRanking.getRankingType().getLabel();
                }

            }
            if (position + 2 < orderedRankings.size() - 1) {
                strAfter += " | ...";
            }
            txtHeaderAfter.setText(strAfter);

            // Each page gets its own clickable adapter for its ranking.
            DetailRankingAdapter rankingAdapter = new DetailRankingAdapter(competition, seasonId, matchdayNr, ranking, true);
            lstDetailRanking.setAdapter(rankingAdapter);
            lstDetailRanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                    // Cleared first, so a navigation click that arrives during the 350 ms delay
                    // can still cancel this tap.
                    BallActivity.isNavigationClick = false;

                    // Show team cards after a delay
                    if (!BallActivity.isDoubleTapLevel2B) {

                        parent.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Start detail ballstage if there is no rotation animation currently
                                if (!BallActivity.isDoubleTapLevel2B && !BallActivity.isLinkClickLevel2B && !BallActivity.isNavigationClick) {

                                    // Set before the transaction so the check above ignores
                                    // further taps until the flag is cleared.
                                    BallActivity.isLinkClickLevel2B = true;

                                    // The context must be an Activity, since the fragment manager
                                    // is taken from it.
                                    FragmentManager fragmentManager = ((Activity)context).getFragmentManager();
                                    // Each setCustomAnimations call applies to the operations
                                    // added after it, so the navigation, the old stage and the new
                                    // stage each get their own animations.
                                    FragmentTransaction ft = fragmentManager.beginTransaction();

                                    // Hide navigation slider
                                    ft.setCustomAnimations(R.animator.navigation_show,
                                            R.animator.navigation_hide,
                                            R.animator.navigation_show,
                                            R.animator.navigation_hide);
                                    ft.hide(fragmentManager.findFragmentByTag("frmNavigation"));

                                    // Hide last detail ballstage
                                    ft.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
                                    ft.hide(fragmentManager.findFragmentById(R.id.layHomeball));


                                    // Show new detail level
                                    if (Math.random() > 0.5) {
                                        // Math.random() picks one of two mirrored directions with
                                        // roughly equal chance.
                                        ft.setCustomAnimations(R.animator.level3_show_r,
                                                R.animator.level3_hide_l,
                                                R.animator.level3_show_r,
                                                R.animator.level3_hide_l);
                                    } else {
                                        ft.setCustomAnimations(R.animator.level3_show_l,
                                                R.animator.level3_hide_r,
                                                R.animator.level3_show_l,
                                                R.animator.level3_hide_r);
                                    }

                                    // getItemAtPosition passes position / 2 to
                                    // DetailRankingAdapter.getItem, which indexes teams directly,
                                    // so a tap on list position 4 yields the third team. Its id is
                                    // parsed as an integer for the cards fragment.
                                    Fragment frmCardsController = CardsControllerFragment.newInstance(CardsType.TEAM, competition.getId(), seasonId, matchdayNr, Integer.valueOf(((RankingTeam)parent.getItemAtPosition(position / 2)).getId()));
                                    ft.add(R.id.layHomeball, frmCardsController, "frmCardsController");

                                    // Adding the transaction to the back stack lets Back reverse
                                    // all of it, showing the navigation and the previous stage
                                    // again.
                                    ft.addToBackStack(null);
                                    ft.commit();

                                }

                            }

                        },350);

                    }

                }

            });
            lstDetailRanking.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Stays -1 until the first scroll callback.
                private int prevVisibleItem = -1;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Give previous item same value
                    if (prevVisibleItem == -1) {
                        // Seeded with the first reported value so the initial callback does not
                        // tick.
                        prevVisibleItem = firstVisibleItem;
                    }

                    // If first item of list changes, play sound
                    if (firstVisibleItem % 2 == 0) {

                        // Ticks only when a team row (even position) becomes first and differs
                        // from the last one. Going from 0 to 1 is silent and leaves prev at 0;
                        // going on to 2 ticks and makes 2 the new prev.
                        if (firstVisibleItem != prevVisibleItem) {
                            SoundManager.INSTANCE.playScrollTick();

                            prevVisibleItem = firstVisibleItem;
                        }

                    }

                }

            });

            container.addView(layRanking);

        }

        return layRanking;

    }

    /**
     * Removes the page view that instantiateItem returned as its key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((ViewGroup)object);
    }

    @Override
    public int getCount() {
        return orderedRankings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

}
