/*
 * Coordinates ticker and lineup loading for one match screen and tells registered cards when data
 * arrives. loadData starts a TickerTask and a LineupTask together, raising isRunning and one flag
 * per task; clearing the task flags through their setters and calling checkIfDoneLoading resets
 * isRunning once both are down. Registered Level31Card objects are notified by concrete type,
 * while registered CardView objects are flagged for reload when a live match updates or marked as
 * not loaded when offline. The shared instance comes from getReference.
 */
package com.evrovia.spon_onetouch.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.enums.MatchPhase;
import com.evrovia.spon_onetouch.enums.ServerMode;
import com.evrovia.spon_onetouch.fragments.CardsFragment;
import com.evrovia.spon_onetouch.fragments.LineupFragment;
import com.evrovia.spon_onetouch.fragments.TickerFragment;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.PlayerComparisonController;
import com.evrovia.spon_onetouch.tasks.LineupTask;
import com.evrovia.spon_onetouch.tasks.TickerTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;

public class Level31DataSource {

    /**
     * Callback for a card fed by this source; dataLoaded receives false at least when no
     * connection was available.
     */
    public static interface Level31Card {

        public void dataLoaded( boolean success );
    }

    // Singleton
    private static Level31DataSource reference;

    /**
     * isRunning blocks a second loadData until checkIfDoneLoading sees both task flags down; the
     * task flags are raised by loadData, loadTicker and loadLineup and lowered only through their
     * setters.
     */
    private boolean isRunning;
    private boolean isTickerLoading;
    private boolean isLineupLoading;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isActive;

    // Parameters
    private TickerMatch match;

    // Output
    private ArrayList<TickerEvent> events;
    private ArrayList<TickerEvent> headerEvents;

    /**
     * Must be set before setMatch, which uses it without a null check; markCardsAsDirty checks it
     * for null.
     */
    private CardsFragment currCardsFragment;

    // All cards that are alive
    private ArrayList<Level31Card> cards = new ArrayList<Level31Card>();

    // All cardviews for reloading
    private ArrayList<CardView> cardViews = new ArrayList<CardView>();

    /**
     * Bundle of the last load that actually started, reused by reloadData; null until then.
     */
    private Bundle dataBundle;

    // Load
    public void loadData( Bundle bundle, Context context ) {

        // Check if loading is in progress
        if ( !isRunning ) {

            // Info for debugging
            if ( !SPONApplication.isReleaseVersion() ) {
                Log.i("Level 3", "DataSource started loading");
            }

            // Check if internet connection is available
            if ( isConnected(context) ) {

                // Stored only when loading starts, so after an offline attempt reloadData keeps
                // the previous bundle.
                dataBundle = bundle;

                // Now start loading
                isRunning = true;
                // Both flags go up before either task starts, so a task that finishes early cannot
                // find the other done and drop isRunning too soon.
                isTickerLoading = true;
                isLineupLoading = true;

                new TickerTask(this).execute(bundle);
                new LineupTask(this).execute(bundle);
            }
            else {

                // Mark cards for later reloading
                markCardsAsNotLoaded();

                // Notify cards
                notifyLineup(false);
                // Offline, every card kind is told the load failed and isRunning stays false, so a
                // later loadData can retry.
                notifyTicker(false);
                notifyComparison(false);
            }
        }
        else {

            // Info for debugging
            if ( !SPONApplication.isReleaseVersion() ) {
                Log.i("Level 3", "DataSource is already loading");
            }
        }
    }

    /**
     * Starts only the ticker task and leaves isRunning alone, so it can run alongside or after
     * loadData.
     */
    public void loadTicker( Bundle bundle ) {

        isTickerLoading = true;
        new TickerTask(this).execute(bundle);
    }

    public void loadLineup( Bundle bundle ) {

        isLineupLoading = true;
        new LineupTask(this).execute(bundle);
    }

    // Notify
    public void notifyTicker( boolean success ) {

        // Delivery is by concrete type: only TickerFragment cards get ticker results, and a
        // Level31Card of any other class gets none of the three notifications.
        for ( Level31Card card : cards )
            if ( card instanceof TickerFragment )
                card.dataLoaded(success);
    }

    public void notifyLineup( boolean success ) {

        for ( Level31Card card : cards )
            if ( card instanceof LineupFragment )
                card.dataLoaded(success);
    }

    public void notifyComparison( boolean success ) {

        for ( Level31Card card : cards )
            if ( card instanceof PlayerComparisonController )
                card.dataLoaded(success);
    }

    // Check if both tasks are done
    public void checkIfDoneLoading() {

        // isRunning drops only when both task flags are false.
        if ( !isTickerLoading && !isLineupLoading ) {
            isRunning = false;
            if ( !SPONApplication.isReleaseVersion() ) {
                Log.i("Level 3", "DataSource load completed");
            }
        }
    }

    // Reload only ticker data
    public void reloadData( Context context ) {

        if ( !SPONApplication.isReleaseVersion() ) {
            Log.i("Level 3", "Auto reload triggered");
        }

        // Offline, isConnected shows the dialog and nothing is flagged or reloaded.
        if ( isConnected(context) ) {

            markCardsAsDirty();

            boolean hasTicker = false;
            for ( Level31Card card : cards ) {
                if ( card instanceof TickerFragment ) {
                    hasTicker = true;
                    break;
                }
            }

            // The ticker is refetched only while a TickerFragment is registered, using dataBundle
            // from the last started load.
            if ( hasTicker ) {
                loadTicker(dataBundle);
            }
        }
    }

    // Reloading
    public void markCardsAsDirty() {

        // Does nothing before setMatch or while the phase is not one of the live phases in isLive.
        if ( match != null && isLive(match.getPhase()) ) {

            for ( CardView cardView : cardViews ) {
                cardView.setNeedsReload(true);
            }

            if ( currCardsFragment != null ) {
                currCardsFragment.reloadCurrentCard();
            }
        }
    }

    /**
     * Used when loading cannot start; flags every registered view regardless of match phase.
     */
    public void markCardsAsNotLoaded() {

        for ( CardView cardView : cardViews ) {
            cardView.setDidntLoad(true);
        }
    }

    // Update timemachine time
    public void reloadTimemachine() {

        URLManager mgrURL = URLManager.INSTANCE;

        // Only in OWN_TIME_MACHINE mode: moves the simulated time 15 minutes forward and rebuilds
        // the base URL; normalize carries the minute overflow, so 10:50 becomes 11:05.
        if ( mgrURL.getServerMode() == ServerMode.OWN_TIME_MACHINE ) {
            Time currTimeMachineTime = mgrURL.getTimeMachineTime();
            currTimeMachineTime.minute += 15;
            currTimeMachineTime.normalize(true);
            mgrURL.setTimeMachineTime(currTimeMachineTime);
            mgrURL.updateBaseURL();
        }
    }

    // Getters & Setters
    public boolean isRunning() {

        return isRunning;
    }

    public void setTickerLoading( boolean isTickerLoading ) {

        this.isTickerLoading = isTickerLoading;
    }

    public void setLineupLoading( boolean isLineupLoading ) {

        this.isLineupLoading = isLineupLoading;
    }

    public TickerMatch getMatch() {

        return match;
    }

    /**
     * Precondition: match and currCardsFragment are non-null; a live phase also flags the card
     * views for reload.
     */
    public void setMatch( TickerMatch match ) {

        this.match = match;

        if ( isLive(match.getPhase()) ) {
            markCardsAsDirty();
        }

        // Inform CardsFragment of current matchphase
        currCardsFragment.setMatchToStarted(match.getPhase() != MatchPhase.PRE_MATCH);
    }

    /**
     * Live means one of the five START_ phases listed; PRE_MATCH and any other phase are not live.
     */
    public boolean isLive( MatchPhase matchPhase ) {

        return (matchPhase == MatchPhase.START_FIRST_HALF || matchPhase == MatchPhase.START_SECOND_HALF
                || matchPhase == MatchPhase.START_FIRST_ADDED_HALF || matchPhase == MatchPhase.START_SECOND_ADDED_HALF || matchPhase == MatchPhase.START_PENALTY_SHOOTOUT);
    }

    public boolean isConnected( Context context ) {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // isConnectedOrConnecting counts a link that is still being set up as connected.
        boolean connected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if ( !connected ) {

            // Display dialog
            if ( !Level3ConnectionDialog.isVisible() ) {
                // Skipped while a dialog is already visible, so repeated checks do not stack
                // dialogs.
                new Level3ConnectionDialog(context, R.style.ThemeDialogCustom).show();
            }
        }

        return connected;
    }

    public boolean isActive() {

        return isActive;
    }

    public void setActive( boolean isActive ) {

        this.isActive = isActive;
    }

    public ArrayList<TickerEvent> getEvents() {

        return events;
    }

    public void setEvents( ArrayList<TickerEvent> events ) {

        this.events = events;
    }

    public ArrayList<TickerEvent> getHeaderEvents() {

        return headerEvents;
    }

    public void setHeaderEvents( ArrayList<TickerEvent> headerEvents ) {

        this.headerEvents = headerEvents;
    }

    public CardsFragment getCurrCardsFragment() {

        return currCardsFragment;
    }

    public void setCurrCardsFragment( CardsFragment currCardsFragment ) {

        this.currCardsFragment = currCardsFragment;
    }

    // Register and unregister code
    public void registerCard( Level31Card card ) {

        // Duplicate registrations are ignored, judged by equals.
        if ( !cards.contains(card) ) {
            cards.add(card);
        }
    }

    public void unregisterCard( Level31Card card ) {

        if ( cards.contains(card) ) {
            cards.remove(card);
        }
    }

    public void registerCardView( CardView cardView ) {

        if ( !cardViews.contains(cardView) ) {
            cardViews.add(cardView);
        }
    }

    /**
     * Only the CardView list is emptied; Level31Card registrations stay until unregisterCard.
     */
    public void unregisterAllCards() {

        cardViews.clear();
    }

    // Get reference
    public static Level31DataSource getReference() {

        // Created on the first call and kept for the life of the process.
        if ( reference == null )
            reference = new Level31DataSource();

        return reference;
    }
}
