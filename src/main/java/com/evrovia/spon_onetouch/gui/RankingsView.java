/*
 * Shows a competition's league tables in a view that goes through an initial, a paged and an error
 * state. The single setDataSource(Object) entry point dispatches on the argument's type. An
 * initial source fills one list with the live table, or else the regular one. A full source
 * replaces that list with a swipeable pager of tables whose page changes drive sounds and
 * tracking. An exception shows an error layer whose reload button calls back to the listeners. The
 * stored competition, season and matchday must all be present before zoom() or update() act, and
 * zoom() opens a detail fragment in the hosting Activity.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.RankingAdapter;
import com.evrovia.spon_onetouch.adapters.RankingsAdapter;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.RankingsInitSource;
import com.evrovia.spon_onetouch.data.RankingsSource;
import com.evrovia.spon_onetouch.dialogs.TutorialRankingsDialog;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.enums.RankingType;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.events.RequestReloadEvent;
import com.evrovia.spon_onetouch.fragments.DetailRankingsFragment;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Focussable;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnRequestReloadListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.spiegel.android.app.sponfussball.R;

/**
 * View for showing rankings for a competition.
 * Depending on user interaction the following
 * actions may be performed:
 * - Switch tabs (swipe)
 * - Zoom
 */
public class RankingsView extends RelativeLayout implements ContentView, Resettable, Zoomable, Focussable, ViewPager.OnPageChangeListener {

    //Views
    private final CirclePageIndicator vpiRankings;
    /**
     * Swipeable pager with one ranking per page, left hidden until a full RankingsSource has been
     * bound.
     */
    private final ViewPager pagRankings;
    private final ImageView imgZoom;
    private final ShareButton btnShare;
    private final TextView txtInitHeader;
    private final ProgressBar pgbInitLoad;
    private final ListView lstInitRanking;
    /**
     * Error layer holding the message, the reload button and the reload spinner; the other methods
     * toggle its children in place rather than recreating them.
     */
    private final RelativeLayout layError;
    private final TextView txtError;
    private final ImageButton btnReload;
    private final ProgressBar pgbReload;

    //Listeners
    private OnErrorReloadListener onErrorReloadListener;
    /**
     * Called immediately when an exception is passed in, so the host can start reloading without
     * user input.
     */
    private OnRequestReloadListener onRequestReloadListener;

    //Members
    private int lastPosition;
    private int currPosition;
    /**
     * Competition, season id and matchday number are filled by a full RankingsSource, and zoom()
     * and update() do nothing unless all three are set, with a non-empty season and a matchday
     * other than 0.
     */
    private Competition competition;
    private String seasonId;
    private int matchdayNr;

    /**
     * Constructor.
     *
     * @param context
     * @param attributeSet
     */
    public RankingsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates the layout into this view itself, so each findViewById below searches the
        // inflated children.
        inflate(context, R.layout.viw_rankings, this);
        vpiRankings = (CirclePageIndicator)findViewById(R.id.vpiRankings);
        pagRankings = (ViewPager)findViewById(R.id.pagRankings);
        imgZoom = (ImageView)findViewById(R.id.imgZoom);
        btnShare = (ShareButton) findViewById(R.id.btn_share);
        txtInitHeader = (TextView)findViewById(R.id.txtInitHeader);
        pgbInitLoad = (ProgressBar)findViewById(R.id.pgbInitLoad);
        lstInitRanking = (ListView)findViewById(R.id.lstInitRanking);
        layError = (RelativeLayout)findViewById(R.id.lay_error);
        txtError = (TextView)findViewById(R.id.txt_error);
        btnReload = (ImageButton)findViewById(R.id.btn_reload);
        pgbReload = (ProgressBar)findViewById(R.id.pgb_reload);

        //Set click listener for reload button
        btnReload.setOnClickListener(new View.OnClickListener() {

            // Swaps the message and button for the spinner at once, so the user sees progress
            // before any reload work starts.
            @Override
            public void onClick(View view) {
                //Reset error marker
                txtError.setVisibility(INVISIBLE);
                btnReload.setVisibility(INVISIBLE);
                pgbReload.setVisibility(VISIBLE);

                //Request reload
                if(onErrorReloadListener != null) {
                    // The listener runs 250 ms later on the UI thread, after the spinner has been
                    // made visible; with no listener set, the spinner stays up and nothing is
                    // requested.
                    btnReload.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onErrorReloadListener.onErrorReload(new ErrorReloadEvent(RankingsView.this));
                        }
                    }, 250);
                }
            }
        });

        //Init members
        this.lastPosition = 0;
        this.currPosition = 0;
        this.competition = null;
        this.seasonId = null;
        this.matchdayNr = 0;
    }

    /**
     * Constructor.
     *
     * @param context
     */
    public RankingsView(Context context) {
        this(context, null);
    }

    /**
     * Sets the data (initial).
     */
    private void setDataSource() { }

    /**
     * Sets the data (initial) for an initial load.
     *
     * @param initSource
     */
    private void setDataSource(RankingsInitSource initSource) {
        //Hide error info if any
        layError.setVisibility(INVISIBLE);

        //Store parameters
        competition = initSource.getCompetition();
        String seasonId = initSource.getSeason();
        int matchdayNr = initSource.getMatchdayNr();

        //Create views only if parameters are present
        if(competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0) {
            //Bind single ranking
            Ranking ranking = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getRankings().get("LIVETABELLE");

            //Fallback is the regular ranking (if available)
            if(ranking == null) {
                // Only reached when the matchday has no live table; if neither table exists,
                // nothing is bound and the header and spinner stay as laid out.
                ranking = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getRankings().get("TABELLE");
            }

            //Bind data
            if(ranking != null) {
                txtInitHeader.setText(ranking.getRankingType().getLabel());
                lstInitRanking.setAdapter(new RankingAdapter(competition, seasonId, matchdayNr, ranking, true));
                lstInitRanking.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Stays -1 until the first scroll callback, which records the starting row
                    // without playing a sound.
                    private int prevVisibleItem = -1;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) { }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        if(prevVisibleItem == -1) {
                            prevVisibleItem = firstVisibleItem;
                        }
                        // Ticks on every second row. Starting at row 0, moving to row 1 is silent;
                        // row 2 ticks and is stored, row 3 is silent, and row 4 ticks again.
                        // Scrolling back from 4 to 2 ticks once.
                        if (firstVisibleItem % 2 == 0 && firstVisibleItem != prevVisibleItem) {
                            SoundManager.INSTANCE.playScrollTick();
                            prevVisibleItem = firstVisibleItem;
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the data.
     *
     * @param source
     */
    private void setDataSource(RankingsSource source) {
        //Hide error info if any
        layError.setVisibility(INVISIBLE);

        //Store parameters
        competition = source.getCompetition();
        seasonId = source.getSeason();
        matchdayNr = source.getMatchday();

        //Create views only if parameters are present
        if(competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0) {
            //Save scroll state of lstInitRanking
            lstInitRanking.setTag(R.id.tagInstanceState, lstInitRanking.onSaveInstanceState());

            //Remove views that aren't needed any more
            removeView(lstInitRanking);

            //Bind data
            RankingsAdapter rankingsAdapter = new RankingsAdapter(competition, seasonId, matchdayNr, lstInitRanking);
            // One page is kept alive on each side of the current one. The page gap is 10 dp
            // converted to pixels, so a density of 2.0 gives 20 px.
            pagRankings.setAdapter(rankingsAdapter);
            pagRankings.setOffscreenPageLimit(1);
            pagRankings.setPageMargin((int)(10 * LayoutManager.INSTANCE.getDensity()));
            vpiRankings.setViewPager(pagRankings);
            vpiRankings.setCurrentItem(0);

            //Register listener
            vpiRankings.setOnPageChangeListener(this);
            imgZoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    zoom();
                }
            });

            //Remove views that aren't needed any more
            removeView(txtInitHeader);
            removeView(pgbInitLoad);

            //Finally show views
            vpiRankings.setVisibility(View.VISIBLE);
            pagRankings.setVisibility(View.VISIBLE);
            imgZoom.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets an exception related to the data.
     *
     * @param exception
     */
    private void setDataSource(Exception exception) {
        //Determine sources
        ConnectivityManager mgrConnectivity = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        //Signal error
        if((networkInfoWifi == null || !networkInfoWifi.isConnected()) && (networkInfoMobile == null || !networkInfoMobile.isConnected())) {
            txtError.setText(R.string.desc_no_connection);
        } else {
            txtError.setText(R.string.desc_server_not_found);
        }
        // Shows the error state with the reload button ready and the spinner hidden, undoing any
        // earlier spinner from the reload button or setReloadIndicatorVisible.
        pgbReload.setVisibility(INVISIBLE);
        txtError.setVisibility(VISIBLE);
        btnReload.setVisibility(VISIBLE);
        layError.setVisibility(VISIBLE);

        //Request reload
        if(onRequestReloadListener != null) {
            // Fires right after the error is shown, so the host can retry on its own while the
            // manual reload button stays available.
            onRequestReloadListener.onRequestReload(new RequestReloadEvent(this));
        }
    }

    /**
     * Sets additional data.
     *
     * @param dataSource1
     * @param dataSource2
     */
    public void setDataSource(Object dataSource1, Object dataSource2) {
        //Default is an empty implementation
    }

    /**
     * Sets data.
     *
     * @param dataSource
     */
    @Override
    public void setDataSource(Object dataSource) {
        if(dataSource == null) {
            setDataSource();
        } else if(dataSource instanceof RankingsInitSource) {
            setDataSource((RankingsInitSource)dataSource);
        } else if(dataSource instanceof RankingsSource) {
            setDataSource((RankingsSource)dataSource);
        } else if(dataSource instanceof Exception) {
            setDataSource((Exception)dataSource);
        }
    }

    /**
     * Triggers tracking of this view.
     */
    @Override
    public void track() {
        // Sends nothing until a competition is known, which both source types set.
        if(competition != null) {
            CensusManager.INSTANCE.sendEvent(competition.getId(), "L2ARanking", null);
        }
    }

    /**
     * Returns the scrolling type.
     * In case of this view horizontal as well as
     * vertical scrolling should be allowed.
     *
     * @return
     */
    @Override
    public ScrollType getScrollType() {
        return ScrollType.BOTH;
    }

    /**
     * Grants focus.
     */
    @Override
    public void focus() {
        //Display initial tutorial dialog on first run
        SharedPreferences preferencesSettings = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean isRankingsTutorialActive = preferencesSettings.getBoolean("isRankingsTutorialActive", true);

        if(isRankingsTutorialActive) {
            new TutorialRankingsDialog(getContext(), R.style.ThemeDialogCustom).show();
        }
    }

    /**
     * Resets this view (e.g. scrolls to top element).
     */
    @Override
    public void reset() {
        // Scrolls the initial list to its first row even when it has been removed from the layout,
        // then returns the pager to page 0 and scrolls each page it currently holds to the top.
        lstInitRanking.setSelectionAfterHeaderView();
        if(vpiRankings.getVisibility() == View.VISIBLE) {
            vpiRankings.setCurrentItem(0);
        }
        if(pagRankings.getVisibility() == View.VISIBLE) {
            // Only pages the pager currently keeps as children are reset (the current one plus up
            // to one on each side); pages created later start at their own default scroll.
            for(int i = 0;i < pagRankings.getChildCount();i ++) {
                ListView lstRanking = (ListView)pagRankings.getChildAt(i).findViewById(R.id.lstRanking);
                if(lstRanking != null) {
                    lstRanking.setSelectionAfterHeaderView();
                }
            }
        }
    }

    /**
     * Performs zooming.
     *
     * @return
     */
    @Override
    public boolean zoom() {
        boolean success = false;

        //Zoom only if paremeters are present
        if(competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0) {
            //Init DetailRankingsFragment
            DetailRankingsFragment frmDetailRankings = DetailRankingsFragment.newInstance(competition.getId(), seasonId, matchdayNr, pagRankings.getCurrentItem());

            //Hide currently shown Fragments and add the detail Fragment
            Activity activity = (Activity)getContext();
            FragmentManager managerFragment = activity.getFragmentManager();
            FragmentTransaction transactionFragment = managerFragment.beginTransaction();
            transactionFragment.hide(managerFragment.findFragmentByTag("frmSponLogo"));
            transactionFragment.hide(managerFragment.findFragmentByTag("frmHoneycombs"));
            transactionFragment.add(R.id.layHomeball, frmDetailRankings, "frmDetailRankings");
            // Putting the transaction on the back stack lets Back reverse it, removing the detail
            // fragment and showing the two hidden fragments again.
            transactionFragment.addToBackStack("STACK_PUSH_NOTIFICATION");
            transactionFragment.commit();

            //Signal success
            success = true;
        }

        return success;
    }

    /**
     * Sets the pager to a specific matchday.
     *
     * @param matchdayNum
     */
    public void updatePager(int matchdayNum) {
        if(pagRankings != null && pagRankings.getAdapter() != null) {
            pagRankings.setCurrentItem(matchdayNum, false);
            this.currPosition = matchdayNum;
            this.lastPosition = matchdayNum;
        }
    }

    /**
     * Swaps the data for a rankings view.
     */
    public void update() {
        if(competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0) {
            //Handle the header
            TextView txtHeader = (TextView)pagRankings.findViewWithTag("txtFirstHeader");
            if(txtHeader != null) {
                // A live matchday gets the live table label, and otherwise the regular one. Only
                // the first view tagged "txtFirstHeader" among the pager's children is changed.
                if(LiveModeManager.INSTANCE.isMatchdayLive(competition, seasonId, matchdayNr)) {
                    txtHeader.setText(RankingType.LIVETABELLE.getLabel());
                } else {
                    txtHeader.setText(RankingType.TABELLE.getLabel());
                }
            }

            //Handle the ListView
            for(int i = 0;i < pagRankings.getChildCount();i ++) {
                // Looks up lists by tag here, while reset() looks them up by id; only lists backed
                // by a RankingAdapter are refreshed.
                ListView lstRanking = (ListView)pagRankings.getChildAt(i).findViewWithTag("lstRanking");
                if(lstRanking != null) {
                    ListAdapter adapter = lstRanking.getAdapter();
                    if(adapter instanceof RankingAdapter) {
                        ((RankingAdapter)adapter).update();
                    }
                }
            }
        }
    }

    /**
     * Performs additional actions in case the scroll state changes.
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        //Play sound on swipes
        if(state == ViewPager.SCROLL_STATE_SETTLING) {
            // The sound plays when the pager starts settling, that is, after the user lets go of a
            // swipe.
            SoundManager.INSTANCE.playPagerSwitch();
        }

        //Track page change
        if(state == ViewPager.SCROLL_STATE_IDLE && currPosition != lastPosition) {
            lastPosition = currPosition;

            CensusManager.INSTANCE.sendEvent(competition.getId(), "L2ARanking", null);
        }
    }

    /**
     * Does nothing.
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Empty implementation
    }

    /**
     * Performs additional actions in case the page gets selected.
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Only records the new page; tracking waits until the scroll state returns to idle.
        this.currPosition = position;
    }

    /**
     * Shows the reload indicator.
     *
     * @param visible
     */
    public void setReloadIndicatorVisible(boolean visible) {
        txtError.setVisibility(INVISIBLE);
        btnReload.setVisibility(INVISIBLE);
        pgbReload.setVisibility(VISIBLE);
        layError.setVisibility(VISIBLE);
    }

    /**
     * Sets a {@link OnErrorReloadListener} to this view.
     *
     * @param onErrorReloadListener
     */
    public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
        // Replaces any earlier listener; passing null stops the reload button from requesting
        // anything.
        this.onErrorReloadListener = onErrorReloadListener;
    }

    /**
     * Sets a {@link OnRequestReloadListener} to this view.
     *
     * @param onRequestReloadListener
     */
    public void setOnRequestReloadListener(OnRequestReloadListener onRequestReloadListener) {
        // Replaces any earlier listener; with null, an exception only shows the error layer.
        this.onRequestReloadListener = onRequestReloadListener;
    }
}
