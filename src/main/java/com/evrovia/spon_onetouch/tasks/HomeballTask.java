/*
 * Loads the base data at startup. It stamps the last user interaction time, makes sure the device
 * holds a Cloud Messaging registration ID that matches the installed app version, loads the
 * continent index and starts the live-match check, then passes the continents to a weakly held
 * listener. getRegistrationId and registerForGCM share the private "settings" preferences, where
 * the stored ID, its app version code and a superseded old ID decide whether registration is
 * needed and whether existing subscriptions must move to a new ID. The listed checked exceptions
 * are printed, not rethrown, so the listener is still notified after such a failure.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.UpdatePushProfileResult;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.exceptions.NoNetworkException;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lädt Grunddaten
 */
public class HomeballTask extends AsyncTask<Void, Void, Void> {

    /**
     * Filled in doInBackground and read in onPostExecute; it stays null if the index load throws.
     */
    private Map<String, Continent> continents;

    /** Google Cloud Messaging */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Topic token for the breaking-news subscription, used both as the preference key for that
     * option and as the token sent to the server.
     */
    private static final String eilmeldungToken = "sp_fussballapp_topmeldung";

    /**
     * Held weakly so the task does not keep the listener alive; null until setOnTaskFinishListener
     * is called, and in that case no notification is sent.
     */
    private WeakReference<OnTaskFinishListener> onTaskFinishListenerRef;

    @Override
    protected Void doInBackground(Void... params) {
        if (!SPONApplication.isReleaseVersion())
            Log.v(null, "homeballtask running");
        // Committed synchronously on the background thread before any network work, so the
        // timestamp is stored even if later steps fail.
        SharedPreferences settings = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("last_user_interaction", System.currentTimeMillis());
        editor.commit();

        try {
            try {
                // Request Google Cloud Messaging Registration ID
                if (SPONApplication.isGooglePlayServicesAvailable()) {
                    String regId = getRegistrationId();
                    if (!SPONApplication.isReleaseVersion())
                        Log.d("GCMSPON", "Current registrationId: " + regId);
                    // An empty ID means either nothing is stored or the stored ID belongs to an
                    // older app version; in both cases a fresh registration is requested.
                    if (regId.isEmpty()) {
                        if (!SPONApplication.isReleaseVersion())
                            Log.d("GCMSPON", "No registration ID, starting GCMRegistrationTask.");
                        registerForGCM();
                    }
                }
            } finally {
                // This load and the live check run even if registration throws; its exception is
                // printed afterwards.
                continents = DatabaseManager.INSTANCE.mapIndexJson();

                LiveModeManager.INSTANCE.checkForLiveMatches();
            }

        } catch (NoNetworkException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyTaskFinishListener(new TaskFinishEvent(this, continents));
    }

    private void notifyTaskFinishListener(TaskFinishEvent event) {
        if (onTaskFinishListenerRef != null) {
            OnTaskFinishListener onTaskFinishListener = onTaskFinishListenerRef.get();
            if (onTaskFinishListener != null) {
                onTaskFinishListener.onTaskFinish(event);
            }
        }
    }

    /** Google Cloud Messaging */
    private void registerForGCM() throws NoNetworkException, IOException, PackageManager.NameNotFoundException, XmlPullParserException {
        // Three cases follow. With no old ID, or an old ID equal to the new one, the new ID and
        // version are stored and, if breaking news is enabled, that single token is subscribed.
        // With a different old ID that has no active subscriptions, the same happens. Otherwise
        // the old ID's subscriptions are transferred to the new ID, which is stored only if the
        // server answers error code "0"; any other code throws IOException and leaves the stored
        // ID and version unchanged, so the next run registers again.
        Context context = SPONApplication.getContext();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // Get the registration ID for the specified SENDER_ID.
        String regId = gcm.register(SENDER_ID);
        if (!SPONApplication.isReleaseVersion())
            Log.d("GCMSPON", "Received GCM regID: " + regId);

        // Store the registrationId in the SharedPreferences.
        SharedPreferences prefs = context.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        int currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String oldId = prefs.getString("gcmRegistrationOldId", "");
        // The breaking-news option defaults to "true" when the preference was never set, so a
        // first install subscribes to it.
        String eilmeldungen = prefs.getString(eilmeldungToken, "true");
        SharedPreferences.Editor editor;
        if (oldId.isEmpty() || oldId.equals(regId)) {
            // The ID and version are committed before the server call, so a nonzero error code
            // from the subscription update throws IOException with the new ID already stored.
            editor = prefs.edit();
            editor.putString("gcmRegistrationId", regId);
            editor.putInt("gcmRegistrationVersion", currVersion);
            editor.commit();
            if (eilmeldungen.equals("true")) {
                List<String> tokens = new ArrayList<String>();
                tokens.add(eilmeldungToken);
                UpdatePushProfileResult updatePushProfileResult = DatabaseManager.INSTANCE.updateSubscriptions(oldId, regId, tokens, null);
                if (!updatePushProfileResult.getErrorCode().equals("0"))
                    throw new IOException();
            }
            return; // Nothing to do, no regID update required
        }
        if (!SPONApplication.isReleaseVersion())
            Log.d("GCMSPON", "- Detected old GCM regID. Get current subscriptions for old ID.");
        List<String> subscriptions = DatabaseManager.INSTANCE.getActiveSubscriptions(oldId);
        if (subscriptions.size() == 0) {
            if (!SPONApplication.isReleaseVersion())
                Log.d("GCMSPON", "- Old regID has no subscriptions. No update on SPON server required.");
            editor = prefs.edit();
            editor.putString("gcmRegistrationId", regId);
            editor.putInt("gcmRegistrationVersion", currVersion);
            editor.commit();
            if (eilmeldungen.equals("true")) {
                List<String> tokens = new ArrayList<String>();
                tokens.add(eilmeldungToken);
                UpdatePushProfileResult updatePushProfileResult = DatabaseManager.INSTANCE.updateSubscriptions(oldId, regId, tokens, null);
                if (!updatePushProfileResult.getErrorCode().equals("0"))
                    throw new IOException();
            }
        } else {
            if (!SPONApplication.isReleaseVersion())
                Log.d("GCMSPON", "- Old regID has subscriptions. Deliver update to SPON server.");
            UpdatePushProfileResult updatePushProfileResult = DatabaseManager.INSTANCE.updateSubscriptions(oldId, regId, subscriptions, null);
            if (updatePushProfileResult.getErrorCode().equals("0")) { /* Update on SPON server was successful */
                if (!SPONApplication.isReleaseVersion())
                    Log.d("GCMSPON", "- Update on SPON server was successful.");
                editor = prefs.edit();
                editor.putString("gcmRegistrationId", regId);
                editor.putInt("gcmRegistrationVersion", currVersion);
                editor.commit();
            } else {
                throw new IOException();
            }
        }
    }


    /** Google Cloud Messaging */
    private String getRegistrationId() {
        SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("gcmRegistrationId", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("gcmRegistrationVersion", Integer.MIN_VALUE);
        // A missing version defaults to Integer.MIN_VALUE, which differs from any real version
        // code, so a stored ID without a version counts as outdated. Example: stored version 12
        // and installed version 13 save the ID as gcmRegistrationOldId and return an empty string,
        // which makes doInBackground call registerForGCM.
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gcmRegistrationOldId", registrationId);
            editor.commit();
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        // The NameNotFoundException is wrapped in a RuntimeException, which none of the catch
        // clauses in doInBackground handle.
        try {
            PackageInfo packageInfo = SPONApplication.getContext().getPackageManager()
                    .getPackageInfo(SPONApplication.getContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
        this.onTaskFinishListenerRef = new WeakReference<>(onTaskFinishListener);
    }
}
