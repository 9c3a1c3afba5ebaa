/*
 * Initializes one competition in the background by mapping its init data, then the teams and
 * matchdays of its current season, and reports the outcome to a weakly held listener.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class InitTask extends AsyncTask<Void, Void, Object> {

    private final WeakReference<OnTaskFinishListener> onTaskFinishListenerRef;
    private final Competition competition;


    public InitTask(OnTaskFinishListener onTaskFinishListener, Competition competition) {
        this.onTaskFinishListenerRef = new WeakReference<OnTaskFinishListener>(onTaskFinishListener);
        this.competition = competition;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // The current season is read after mapInitJSON has run. The first IOException skips the
        // remaining steps and is returned as the result, while success returns null.
        try {
            DatabaseManager.INSTANCE.mapInitJSON(competition);
            DatabaseManager.INSTANCE.mapTeamsJson(competition, competition.getCurrSeason());
            DatabaseManager.INSTANCE.mapSpieltageJSON(competition, competition.getCurrSeason());
        } catch (IOException e) {
            return e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The listener receives null on success or the exception on failure, and nothing at all if
        // it has been collected.
        if (onTaskFinishListenerRef != null) {
            OnTaskFinishListener onTaskFinishListener = onTaskFinishListenerRef.get();
            if (onTaskFinishListener != null) {
                onTaskFinishListener.onTaskFinish(new TaskFinishEvent(this, result));
            }
        }
    }
}
