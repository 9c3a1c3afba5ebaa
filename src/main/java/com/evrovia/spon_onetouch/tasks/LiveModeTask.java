/*
 * Refreshes live data. On the UI thread it collects the matchdays whose data changed plus those
 * returned for L2 and L2B. In the background it then makes sure each competition has its
 * continent, matchday list and teams, and loads that matchday. Afterwards every continent touched
 * this way that names a competition gets the matches and the "LIVETABELLE" ranking of that
 * competition's current matchday, and the listener is told with a null result.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveMatchdayInfo;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LiveModeTask extends AsyncTask<Void, Void, Void> {

    /**
     * Built in onPreExecute and read in doInBackground; because it is a set, entries equal to each
     * other are processed once.
     */
    private Set<LiveMatchdayInfo> liveMatchdayInfos;
    private OnTaskFinishListener onTaskFinishListener;

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the set is complete before any
        // background loading starts; the L2 and L2B entries are added to the set returned by
        // getChangedMatchdays.
        liveMatchdayInfos = LiveModeManager.INSTANCE.getChangedMatchdays();
        for (LiveMatchdayInfo liveMatchdayInfo : liveMatchdayInfos) {
            if (!SPONApplication.isReleaseVersion()) {
                Log.d("LiveMode", "Competition: " + liveMatchdayInfo.getCompetitionId() + ", " +
                        "Season: " + liveMatchdayInfo.getSeason() + ", " +
                        "Matchday: " + liveMatchdayInfo.getMatchdayNr());
            }
        }
        // Für Live Mode im L2 eigene Behandlung
        liveMatchdayInfos.addAll(LiveModeManager.INSTANCE.getCurrLiveMatchdaysForL2());
        liveMatchdayInfos.addAll(LiveModeManager.INSTANCE.getCurrLiveMatchdaysForL2B());
    }

    @Override
    protected Void doInBackground(Void... params) {
        Set<Continent> liveContinents = new HashSet<>();
        for (LiveMatchdayInfo liveMI : liveMatchdayInfos) {
            Competition competition = DatabaseManager.INSTANCE.getCompetition(liveMI.getCompetitionId());
            // A competition without a continent gets one looked up by its id through the live
            // competitions map and attached, so later passes find it already set.
            Continent continent = competition.getContinent();
            if (continent == null) {
                String continentId = LiveModeManager.INSTANCE.getLiveCompetitions().get(liveMI.getCompetitionId());
                continent = DatabaseManager.INSTANCE.getHContinent(continentId);
                competition.setContinent(continent);
            }

            liveContinents.add(continent);
            // When mapSpieltage returns false, the season's matchdays are loaded from JSON
            // instead; a failure there is printed and the loop goes on.
            boolean isInitialized = DatabaseManager.INSTANCE.mapSpieltage(competition, liveMI.getSeason());
            if (!isInitialized) {
                try {
                    DatabaseManager.INSTANCE.mapSpieltageJSON(competition, liveMI.getSeason());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Season season = competition.getSeasons().get(liveMI.getSeason());
            try {
                Map<String, Team> teams = season.getTeams();
                // Teams are loaded only when absent or empty, so repeated live updates reuse the
                // teams already mapped.
                if (teams == null || teams.isEmpty()) {
                    season.setTeams(DatabaseManager.INSTANCE.mapTeamsJson(competition, liveMI.getSeason()));
                }
                DatabaseManager.INSTANCE.mapSpieltagJson(competition, liveMI.getSeason(),
                        Integer.valueOf(liveMI.getMatchdayNr()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        for (Continent co : liveContinents) {
            // The continent's own competition id is used, not the live entry's. Its current
            // matchday is 1-based, so matchday 5 reads list index 4.
            String competitionId = co.getCompetitionId();
            if (competitionId != null && !competitionId.isEmpty()) {
                Competition competition = DatabaseManager.INSTANCE.getCompetition(co.getCompetitionId());
                String seasonId = competition.getCurrSeason();
                int matchdayNr = competition.getCurrMatchdayNr();
                Matchday matchday = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1);
                co.setMatches(matchday.getMatches());
                co.setRanking(matchday.getRankings().get("LIVETABELLE"));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (onTaskFinishListener != null) {
            onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, result));
        }
    }

    public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
        this.onTaskFinishListener = onTaskFinishListener;
    }
}
