/*
 * Fetches the imprint text in the background and delivers it, or the IOException that stopped it,
 * to a settings fragment that is held only weakly.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.fragments.SettingsImprintFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Lädt das Impressum
 */
public class ImprintTask extends AsyncTask<Void, Void, Object> {

    private final WeakReference<SettingsImprintFragment> refFrmImprint;

    public ImprintTask(SettingsImprintFragment frmImprint) {
        this.refFrmImprint = new WeakReference<SettingsImprintFragment>(frmImprint);
    }


    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            result = DatabaseManager.INSTANCE.getImprint();
        } catch (IOException e) {
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // If the fragment has been collected in the meantime, the result is dropped; otherwise the
        // fragment gets either the imprint or the exception and must tell them apart.
        if (refFrmImprint != null) {
            SettingsImprintFragment frmImprint = refFrmImprint.get();
            if (frmImprint != null) {
                frmImprint.setDataSource(result);
            }
        }
    }
}
