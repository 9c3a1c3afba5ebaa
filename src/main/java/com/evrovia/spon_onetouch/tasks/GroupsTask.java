/*
 * Loads the legend and ranking data for one competition, season and matchday on a background
 * thread. It then hands the outcome to a hexagon view and the rankings of that matchday to an
 * optional listener. doInBackground fills the shared DatabaseManager before onPostExecute reads
 * the competition tree that this loading populated.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.GroupsSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.Map;

/**
 * Lädt Gruppendaten
 */
public class GroupsTask extends AsyncTask<Void, Void, Object> {

    private HexagonView hexView;
    private Competition competition;
    private String season;
    private int matchday;

    private OnTaskFinishListener onTaskFinishListener;


    public GroupsTask(HexagonView hexView, Competition competition, String season, int matchday) {
        this.hexView = hexView;
        this.competition = competition;
        this.season = season;
        this.matchday = matchday;
    }


    /**
     * Returns a GroupsSource on success or the caught IOException itself, so the view receives a
     * single object and must check which kind it got. Legends are mapped before rankings.
     */
    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            DatabaseManager.INSTANCE.mapLegends();
            DatabaseManager.INSTANCE.mapRankings(competition, season, matchday);
            result = new GroupsSource(competition, season, matchday);
        } catch (IOException e) {
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // matchday is 1-based, because the rankings lookup below uses list index matchday - 1, so
        // matchday 3 reads entry 2. The lookup runs whether or not the background load failed.
        if (hexView != null) {
            hexView.setDataSource(result);
        }
        // Baue ranking für spielaktuelle Daten
        Map<String, Ranking> rankings = competition
                .getSeasons().get(season)
                .getMatchdays().get(matchday - 1)
                .getRankings();
        notifyOnTaskFinishListener(new TaskFinishEvent(this, rankings));
    }

    private void notifyOnTaskFinishListener(TaskFinishEvent event) {
        if (onTaskFinishListener != null) {
            onTaskFinishListener.onTaskFinish(event);
        }
    }

    public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
        this.onTaskFinishListener = onTaskFinishListener;
    }
}
