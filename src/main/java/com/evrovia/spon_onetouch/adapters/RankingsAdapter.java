/*
 * Pages through up to five league tables of one matchday in a ViewPager, each page a header line
 * plus a list of teams. The constructor resolves the matchday and fixes the page order once.
 * instantiateItem builds each page and names the current table and up to two following ones in the
 * header. The first page built can take over a ListView the caller already filled instead of
 * building a new one. Tapping a team waits briefly, checks shared flags in BallActivity, and then
 * swaps the home screen fragments for a team card view in one back-stack transaction.
 */
package com.evrovia.spon_onetouch.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Parcelable;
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
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.RankingType;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankingsAdapter extends PagerAdapter
{
    /**
     * Cleared once the pre-filled list has been placed, so only the first page instantiated ever
     * uses it, whatever position that page has.
     */
    private       boolean      isFirstEntry = true;

    private final Competition  competition;
    private final String       seasonId;
    private final int          matchdayNr;

    /**
     * Already populated list handed in by the caller; it may be null, in which case every page
     * builds its own list.
     */
    private final ListView     lstInitRanking;

    /**
     * Five slots in fixed order: overall (live or regular), home, away, first half, second half. A
     * slot is null when the matchday has no such table, and the count stays five regardless.
     */
    private final List<Ranking> orderedRankings;


    public RankingsAdapter (Competition comp, String seas,
                               int md, ListView rank)
    {
        competition    = comp;
        seasonId       = seas;
        matchdayNr     = md;

        lstInitRanking = rank;

        // Matchday numbers are one-based, so matchday 3 is read from index 2 of the season's
        // matchday list.
        Map<String, Ranking> rankings = ((Matchday) ((Season) comp.getSeasons()
                                            .get(seas))
                                            .getMatchdays()
                                            .get(md - 1))
                                            .getRankings();

        // The live table wins over the regular one when both are present.
        Ranking rankTable = rankings.get ("LIVETABELLE");
        if (rankTable == null)
            rankTable = rankings.get ("TABELLE");

        orderedRankings = new ArrayList<Ranking>();
        orderedRankings.add (rankTable);
        orderedRankings.add (rankings.get ("HEIMTABELLE"));
        orderedRankings.add (rankings.get ("AUSWAERTSTABELLE"));
        orderedRankings.add (rankings.get ("HZ1TABELLE"));
        orderedRankings.add (rankings.get ("HZ2TABELLE"));
    }


    @Override
    public Object instantiateItem (ViewGroup container, int position)
    {
        final Context context = container.getContext();

        RelativeLayout layRanking = (RelativeLayout)
                                    View.inflate (context,
                                                  R.layout.itm_ranking,
                                                  null);

        final TextView  txtHeaderBefore = (TextView)
                                           layRanking.findViewById (R.id.txtHeaderBefore);

        final TextView  txtHeader       = (TextView)
                                           layRanking.findViewById (R.id.txtHeader);

        final TextView  txtHeaderAfter  = (TextView)
                                           layRanking.findViewById (R.id.txtHeaderAfter);

        final ListView  lstRanking      = (ListView)
                                           layRanking.findViewById (R.id.lstRanking);

        // A missing table yields the bare inflated layout, with no header text and no list filled
        // in.
        Ranking ranking = orderedRankings.get (position);
        if (ranking == null)
            return layRanking;

        RankingType rankType = ranking.getRankingType();

        // Tags only the overall table's header, so that header can be found by its tag.
        if ((rankType == RankingType.TABELLE)
         || (rankType == RankingType.LIVETABELLE))
            txtHeader.setTag ("txtFirstHeader");

        //Verweis auf vorherige Tabellen, außer bei der ersten Tabelle
        if (position > 0)
            txtHeaderBefore.setText ("... ");

        // The overall table's title follows the matchday's current live state rather than which of
        // the two tables was stored, so a stored live table is titled as the regular one once the
        // matchday is no longer live.
        if ((rankType == RankingType.TABELLE)
         || (rankType == RankingType.LIVETABELLE))
        {
            if (LiveModeManager.INSTANCE
                               .isMatchdayLive (competition, seasonId, matchdayNr))
            {
                txtHeader.setText (RankingType.LIVETABELLE.getLabel());
            }
            else
            {
                txtHeader.setText (RankingType.TABELLE.getLabel());
            }
        }
        else
        {
            txtHeader.setText (rankType.getLabel());
        }

        // Lists up to two following tables, plus an ellipsis when more follow. With five slots,
        // position 0 gives " | next | next | ...", position 2 names slots 3 and 4 without an
        // ellipsis, position 3 names only slot 4, and position 4 leaves the text empty. Null slots
        // are skipped but still counted.
        String strAfter = "";

        if (position < orderedRankings.size() - 1)
        {
            Ranking afterRanking = orderedRankings.get (position + 1);
            if (afterRanking != null)
                strAfter += " | " + afterRanking.getRankingType().getLabel();
        }

        if (position + 1 < orderedRankings.size() - 1)
        {
            Ranking afterRanking = orderedRankings.get (position + 2);
            if (afterRanking != null)
                strAfter += " | " + afterRanking.getRankingType().getLabel();
        }

        if (position + 2 < orderedRankings.size() - 1)
            strAfter += " | ...";

        txtHeaderAfter.setText (strAfter);

        // The swapped-in list already has its adapter and rows; only its placement, saved scroll
        // state and click handling are set here.
        if (isFirstEntry && (lstInitRanking != null))
        {
            isFirstEntry = false;

            //Die eigene ListView durch die übergebene, bereits befüllte ListView ersetzen
            layRanking.removeView (lstRanking);
            ((RelativeLayout.LayoutParams) lstInitRanking.getLayoutParams()).addRule (RelativeLayout.BELOW, R.id.txtHeader);
            // The below-header rule is added to the list's existing layout params before the list
            // joins the layout, so it is laid out beneath txtHeader.
            layRanking.addView (lstInitRanking);

            // Restores the scroll state the caller stored on the list under the tagInstanceState
            // tag.
            lstInitRanking.onRestoreInstanceState ((Parcelable)
                          lstInitRanking.getTag (R.id.tagInstanceState));

            lstInitRanking.setOnItemClickListener (new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick (final AdapterView<?> aView, View view, final int index, long arg3)
                {
                    // Cleared on each tap; if the flag is set again during the delay below, the
                    // team card is not opened.
                    BallActivity.isNavigationClick = false;

                    if (BallActivity.isDoubleTapLevel2)
                        return;

                    // During the 350 ms delay the flags can still change, so the runnable checks
                    // all three again and gives up if any is set. It then sets isLinkClickLevel2,
                    // so later taps do nothing until that flag is cleared.
                    aView.postDelayed (new Runnable()
                    {
                        public void run()
                        {
                            if (BallActivity.isDoubleTapLevel2
                                || BallActivity.isLinkClickLevel2
                                || BallActivity.isNavigationClick)
                                return;

                            BallActivity.isLinkClickLevel2 = true;

                            // setCustomAnimations applies to the operations added after it, so
                            // each animation pair is set just before the hide or add it belongs
                            // to. Reordering these lines would give the fragments the wrong
                            // animations.
                            FragmentManager      manager = ((Activity) context).getFragmentManager();
                            FragmentTransaction transact = manager.beginTransaction();

                            transact.setCustomAnimations (R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
                            transact.hide (manager.findFragmentByTag ("frmSponLogo"));

                            transact.setCustomAnimations (R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
                            transact.hide (manager.findFragmentByTag ("frmNavigation"));

                            transact.setCustomAnimations (0, R.animator.level3_delay, 0, R.animator.level3_delay);
                            transact.hide (manager.findFragmentById (R.id.layHomeball));

                            // Picks the slide direction at random: either in from the right and
                            // out to the left, or the reverse.
                            if (Math.random() > 0.5)
                                transact.setCustomAnimations (R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
                            else
                                transact.setCustomAnimations (R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);

                            // The clicked row index is halved before the item is looked up, so
                            // rows 4 and 5 both resolve to item 2. The team id is converted to an
                            // int and passed, with the competition, season and matchday, to the
                            // card fragment.
                            transact.add (R.id.layHomeball, CardsControllerFragment
                                .newInstance (CardsType.TEAM, competition.getId(), seasonId,
                                              matchdayNr, Integer.valueOf ((((RankingTeam) aView.getItemAtPosition (index / 2)).getId())).intValue()), "frmCardsController");

                            // Being on the back stack lets Back reverse the whole transaction,
                            // showing the hidden fragments again and removing the card view.
                            transact.addToBackStack (null);
                            transact.commit();
                        }
                    }, 350L);
                }
            });
        }
        else
        {
            // Every other page builds its own list from this slot's ranking; the click handling
            // below matches that of the swapped-in list.
            lstRanking.setAdapter (new RankingAdapter (competition, seasonId, matchdayNr, ranking, true));
            lstRanking.setOnItemClickListener (new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick (final AdapterView<?> aView, View view, final int index, long arg3)
                {
                    BallActivity.isNavigationClick = false;

                    if (BallActivity.isDoubleTapLevel2)
                        return;

                    aView.postDelayed (new Runnable()
                    {
                        public void run()
                        {
                            if (BallActivity.isDoubleTapLevel2
                                || BallActivity.isLinkClickLevel2
                                || BallActivity.isNavigationClick)
                                return;

                            BallActivity.isLinkClickLevel2 = true;

                            FragmentManager      manager = ((Activity) context).getFragmentManager();
                            FragmentTransaction transact = manager.beginTransaction();

                            transact.setCustomAnimations (R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
                            transact.hide (manager.findFragmentByTag ("frmSponLogo"));

                            transact.setCustomAnimations (R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
                            transact.hide (manager.findFragmentByTag ("frmNavigation"));

                            transact.setCustomAnimations (0, R.animator.level3_delay, 0, R.animator.level3_delay);
                            transact.hide (manager.findFragmentById (R.id.layHomeball));

                            if (Math.random() > 0.5)
                                transact.setCustomAnimations (R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
                            else
                                transact.setCustomAnimations (R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);

                            transact.add (R.id.layHomeball, CardsControllerFragment
                                .newInstance (CardsType.TEAM, competition.getId(), seasonId,
                                              matchdayNr, Integer.valueOf ((((RankingTeam) aView.getItemAtPosition (index / 2)).getId())).intValue()), "frmCardsController");

                            transact.addToBackStack (null);
                            transact.commit();
                        }
                    }, 350L);
                }
            });
            //CHECKSTYLE.OFF: AnonInnerLength
            lstRanking.setOnScrollListener (new AbsListView.OnScrollListener()
            //CHECKSTYLE.ON: AnonInnerLength
            {
                // Starts at -1 so the first scroll callback only records the current position
                // without ticking.
                private int prevVisibleItem = -1;

                @Override
                public void onScroll (AbsListView view, int firstVisibleItem,
                                                        int visibleItemCount, int totalItemCount)
                {
                    if (prevVisibleItem == -1)
                        prevVisibleItem = firstVisibleItem;

                    // Ticks only when the first visible row lands on an even index it was not
                    // already at; scrolling through rows 0, 1, 2, 3, 4 ticks at 2 and at 4. This
                    // listener is set only on lists this adapter builds, not on the swapped-in
                    // one.
                    if ((firstVisibleItem % 2 == 0)
                     && (firstVisibleItem != prevVisibleItem))
                    {
                        SoundManager.INSTANCE.playScrollTick();
                        prevVisibleItem = firstVisibleItem;
                    }
                }

                @Override
                public void onScrollStateChanged (AbsListView view, int scrollState)
                {
                }
            });
        }

        container.addView (layRanking);

        return layRanking;
    }


    /**
     * The page object is the view itself, so removing it from the pager is all the cleanup needed.
     */
    @Override
    public void destroyItem (ViewGroup container, int position, Object object)
    {
        ((ViewPager)container).removeView ((ViewGroup) object);
    }


    /**
     * Always five, counting pages for missing tables, which show as empty layouts.
     */
    @Override
    public int getCount()
    {
        return orderedRankings.size();
    }


    /**
     * Pages are keyed by their root view, the same object instantiateItem returns.
     */
    @Override
    public boolean isViewFromObject (View view, Object object)
    {
        return (view == object);
    }
}
