/*
 * Handles link taps and page-finish callbacks for a WebView that shows a card. Taps never
 * navigate: shouldOverrideUrlLoading pulls player or team ids out of the URL with regular
 * expressions and reports them to a single link listener as LinkClickEvents. When a page finishes
 * loading, it can first run the page's startAnimation script, then reports a CardLoadEvent with
 * the section and subsection given at construction. Both listeners are set after construction;
 * while one is null, its events are dropped.
 */
package com.evrovia.spon_onetouch.data;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.CardLoadEvent;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardWebViewClient extends WebViewClient {

    private static final String TAG = "CardWebViewClient";
    private OnCardLoadListener listener;
    private OnLinkClickListener linkClickedListener;
    /**
     * When true, onPageFinished calls the page's startAnimation function before it reports the
     * load.
     */
    private boolean animateOnLoadEnd = false;
    /**
     * Section and subsection identify this card and are copied into each CardLoadEvent.
     */
    private int section;
    private int subsection;

    public CardWebViewClient(int section, int subsection) {
        this.section = section;
        this.subsection = subsection;
    }

    public void setAnimateOnLoadEnd(boolean animateOnLoadEnd) {
        this.animateOnLoadEnd = animateOnLoadEnd;
    }

    /**
     * Always returns true, so the WebView never follows a link. The player and team checks are
     * independent, so a URL containing both words fires two events.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains("player")) {
            if (url.contains("player_full")) {
                // In a player_full URL, the player id, position letters and match id each come
                // from their own path segment. For example,
                // ".../player_full/12/position/T/kicker/34" gives player 12, position T and match
                // 34.
                Pattern pattern = Pattern.compile("player_full/([0-9]*)");
                Matcher matcherPlayerID = pattern.matcher(url);
                matcherPlayerID.find();

                pattern = Pattern.compile("position/([A-Z]*)");
                Matcher matcherPlayerPosition = pattern.matcher(url);
                matcherPlayerPosition.find();

                pattern = Pattern.compile("kicker/([0-9]*)");
                Matcher matcherMatchID = pattern.matcher(url);
                matcherMatchID.find();

                if (!SPONApplication.isReleaseVersion())
                    Log.i(TAG, String.format("LINK CLICKED - playerID: %s, position: %s, matchID: %s", matcherPlayerID.group(1), matcherPlayerPosition.group(1), matcherMatchID.group(1)));

                // Any position containing "T" selects PLAYER_GK_WITH_MATCH; every other position
                // selects PLAYER_WITH_MATCH.
                if (matcherPlayerPosition.group(1).contains("T"))
                    notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_GK_WITH_MATCH, Integer.valueOf(matcherPlayerID.group(1)), Integer.valueOf(matcherMatchID.group(1))));
                else
                    notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_WITH_MATCH, Integer.valueOf(matcherPlayerID.group(1)), Integer.valueOf(matcherMatchID.group(1))));

            } else {
                Pattern pattern = Pattern.compile("player/([0-9]*)");
                Matcher matcherPlayerID = pattern.matcher(url);
                matcherPlayerID.find();

                pattern = Pattern.compile("position/([A-Z]*)");
                Matcher matcherPlayerPosition = pattern.matcher(url);
                matcherPlayerPosition.find();


                if (!SPONApplication.isReleaseVersion())
                    Log.i(TAG, String.format("LINK CLICKED - playerID: %s, position: %s", matcherPlayerID.group(1), matcherPlayerPosition.group(1)));

                // "TR" is tested before "T" because any position containing "TR" also contains
                // "T". For example, "TR" gives PLAYER_COACH, "T" gives PLAYER_GK and "M" gives
                // PLAYER.
                if (matcherPlayerPosition.group(1).contains("TR"))
                    notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_COACH, Integer.valueOf(matcherPlayerID.group(1))));
                else if (matcherPlayerPosition.group(1).contains("T"))
                    notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_GK, Integer.valueOf(matcherPlayerID.group(1))));
                else
                    notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER, Integer.valueOf(matcherPlayerID.group(1))));
            }
        }

        if (url.contains("team")) {
            // The team id is the digits after "team/"; for example, ".../team/7" reports TEAM with
            // id 7.
            Pattern pattern = Pattern.compile("team/([0-9]*)");
            Matcher matcherTeamID = pattern.matcher(url);
            matcherTeamID.find();

            if (!SPONApplication.isReleaseVersion())
                Log.i(TAG, String.format("LINK CLICKED - teamID: %s", matcherTeamID.group(1)));

            notifyLinkClicked(new LinkClickEvent(this, CardsType.TEAM, Integer.valueOf(matcherTeamID.group(1))));

        }

        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(final WebView view, String url){
        if (animateOnLoadEnd) {
            // Calls the loaded page's own startAnimation function through a javascript: URL.
            view.loadUrl("javascript:(function() { startAnimation(); })()");
        }
        // Reported on every page finish, after the optional animation call.
        notifyCardLoaded(new CardLoadEvent(this, section, subsection));
    }

    public void setCardLoadedListener(OnCardLoadListener listener) {
        this.listener = listener;
    }

    public void setLinkClickedListener(OnLinkClickListener listener) {
        this.linkClickedListener = listener;
    }

    /**
     * Synchronized on this client. With no listener registered, the event is discarded.
     */
    protected synchronized void notifyCardLoaded(CardLoadEvent event) {
        if (listener != null) {
            listener.onCardLoad(event);
        }
    }

    protected synchronized void notifyLinkClicked(LinkClickEvent event) {
        if (linkClickedListener != null) {
            linkClickedListener.onLinkClick(event);
        }
    }
}
