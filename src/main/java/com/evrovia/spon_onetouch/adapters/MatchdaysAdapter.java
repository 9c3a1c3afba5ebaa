/*
 * Supplies one ViewPager page per MatchdayInfo, each page a FrameLayout inflated from
 * itm_matchday. The page for the starting matchday is matched by the competition id, season id and
 * matchday number given to the constructor. It reuses the caller's ListView and restores its saved
 * state. Every other page starts a MatchesTask that receives the frame and that matchday's data.
 * When a page is destroyed, its live-matchday entry is removed from LiveModeManager and the reused
 * ListView is detached, so it can be attached again if the page is re-created.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.tasks.MatchesTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class MatchdaysAdapter extends PagerAdapter {
    /**
     * Already filled list for the starting matchday; may be null, in which case every page loads
     * through MatchesTask.
     */
    private final ListView         lstInitMatches;
    private final Competition      competition;
    private final String           seasonId;
    private final int              matchdayNr;
    private final List<MatchdayInfo>
                                   matchdayInfos;

    public MatchdaysAdapter(
            List<MatchdayInfo>    matchdayInfos,
            ListView    lstInitMatches,
            Competition competition,
            String seasonId,
            int    matchdayNr) {

        this.matchdayInfos        = matchdayInfos;
        this.lstInitMatches         = lstInitMatches;
        this.competition            = competition;
        this.seasonId               = seasonId;
        this.matchdayNr             = matchdayNr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String                  competitionId;
        FrameLayout             layInitMatches;
        LayoutInflater          layoutInflater;
        MatchdayInfo            matchdayInfo;
        Competition             matchdayInfoCompetition;
        String                  matchdayInfoCompetitionId;

        layoutInflater              = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the container only at the end.
        layInitMatches              = (FrameLayout) layoutInflater.inflate(R.layout.itm_matchday, null);
        matchdayInfo                = matchdayInfos.get(position);
        competitionId               = competition.getId();
        matchdayInfoCompetition     = matchdayInfo.getCompetition();
        matchdayInfoCompetitionId   = matchdayInfoCompetition.getId();

        // Die übergebene lstInitMatches wird nur für den Start-Spieltag wiederverwendet, sonst werden die Spiele geladen
        if (lstInitMatches != null
         && competitionId != null
         && competitionId.equals(matchdayInfoCompetitionId)
         && seasonId != null
         && seasonId.equals(matchdayInfo.getSeason())
         && matchdayNr == matchdayInfo.getMatchday().getNumber()) {
            ((ProgressBar)layInitMatches.findViewById(R.id.pgbLoad)).setVisibility(View.GONE);
            // The list's state was stored under the tagInstanceState tag, and restoring it after
            // attaching brings back its scroll position.
            layInitMatches.addView(lstInitMatches);
            lstInitMatches.onRestoreInstanceState((Parcelable) lstInitMatches.getTag(R.id.tagInstanceState));
        } else {
            // All other pages get their matches through MatchesTask, which is handed the frame
            // with its progress bar still visible.
            new MatchesTask(layInitMatches, matchdayInfo.getCompetition(), matchdayInfo.getSeason(), matchdayInfo.getMatchday().getNumber()).execute();
        }

        // Adding the frame to the container and returning that same frame is what isViewFromObject
        // relies on.
        container.addView(layInitMatches);
        return layInitMatches;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MatchdayInfo        matchdayInfo;

        matchdayInfo            = matchdayInfos.get(position);
        // The live entry for this matchday is removed for every destroyed page, reused or not.
        LiveModeManager.INSTANCE.removeLiveMatchdayForL2(matchdayInfo.getCompetition(), matchdayInfo.getSeason(), matchdayInfo.getMatchday().getNumber());

        // Die wiederverwendete lstInitMatches wird vorher aus ihrem Parent entfernt
        if (lstInitMatches != null
         && lstInitMatches.getParent() == object
         && object instanceof FrameLayout) {
            ((FrameLayout) object).removeView(lstInitMatches);
        }
        ((ViewPager)container).removeView((ViewGroup)object);
    }

    @Override
    public int getCount() {
        return matchdayInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == obj;
    }
}
