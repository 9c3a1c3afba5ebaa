/*
 * Loads lineup data for one match in the background from parameters passed in a Bundle, then
 * reports success to a Level31DataSource on the UI thread.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;

public class LineupTask extends AsyncTask<Bundle, Void, Boolean> {

    private String competitionId;
    private String season;
    private int matchdayNr;
    private int id;

    private Level31DataSource dataSource;


    public LineupTask(Level31DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Boolean doInBackground(Bundle... params) {
        // Expects at least one Bundle; missing int keys read as 0. A RuntimeException from the
        // mapping yields false, with its stack trace printed only in non-release builds.
        Bundle bundle = params[0];
        competitionId = bundle.getString("competitionId");
        season = bundle.getString("season");
        matchdayNr = bundle.getInt("matchdayNr");
        id = bundle.getInt("id");
        boolean result = false;
        try {
            result = DatabaseManager.INSTANCE.mapLineupData(competitionId, season, matchdayNr, id);
        } catch (RuntimeException e) {
            if (!SPONApplication.isReleaseVersion()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The loading flag is cleared before checkIfDoneLoading so that check sees this load as
        // finished; lineup and comparison get the same result.
        dataSource.setLineupLoading(false);
        dataSource.checkIfDoneLoading();
        dataSource.notifyLineup(result);
        dataSource.notifyComparison(result);
    }
}
