package com.ralderio.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unified AdApp Tracking allows to send user data to the AdApp Tracking servers.
 * Each request sends the following data:
 * <ul>
 * <li>Device information - information about the hardware the software is running on.</li>
 * <li>Software information - data about affected ApprupGateway enabled application.</li>
 * <li>Command arguments - variable, additional information, specific to each command.</li>
 * </ul>
 * 
 * <p>
 * In order to use a tracker for Android application, create it and call one of the send* methods:
 * 
 * <pre>
 * {@code
 * CvUAT.getInstance(context).sendActivity(new Coordinates(40, 51));
 * }
 * </pre>
 */
public class CvUAT extends ContextWrapper {

    /** No log messages from the tracker will be logged. */
    public static final int LOG_NONE = 0x00;

    /**
     * This log level is separate from CvLog, and the tracker's own messages go through CvLog. Note
     * that 1 here equals CvLog's SDK error bit, not its public one.
     */
    public static final int LOG_LEVEL_ERROR = 1;

    public static final int LOG_LEVEL_WARNING = 2;

    /** Enable error and warning level log messages. */
    public static final int LOG_ERRORS = LOG_NONE | LOG_LEVEL_ERROR | LOG_LEVEL_WARNING;

    public static final int LOG_LEVEL_INFO = 4;

    /** Enable all info level log messages (well, all not verbose only). */
    public static final int LOG_INFO = LOG_ERRORS | LOG_LEVEL_INFO | LOG_LEVEL_WARNING;

    static final int LOG_LEVEL_VERBOSE = 8;

    /** Enable all log messages with all verbosity levels. */
    static final int LOG_VERBOSE = LOG_INFO | LOG_LEVEL_VERBOSE;

    public static final String VERSION = "android_1.5";

    /**
     * Controls whether to use HTTP or HTTPS connection. Default value is HTTPS. Set it to <tt>false</tt> if you want to
     * connect using HTTP.
     */
    public static boolean useSecureConnection = true;

    private static int logLevel = LOG_NONE;

    /**
     * 
     * Sets the current log level used by the tracker. See {@link #LOG_NONE}, {@link #LOG_ERRORS}
     * and {@link #LOG_INFO} for details.
     * 
     * <p>
     * Log messages from different categories can be filtered. To enable filtered messages use
     * {@link #LOG_LEVEL_ERROR}, {@link #LOG_LEVEL_WARNING} and {@link #LOG_LEVEL_INFO}.
     * </p>
     * 
     * @param level new log level
     */
    public static void setLogLevel(int level) {
        // Only bits 1, 2 and 4 are accepted, so the non-public LOG_VERBOSE (15) is rejected.
        if ((level & ~0x07) > 0)
            throw new IllegalArgumentException("Incorrext log level: " + level);
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static class Coordinates {
        private boolean isSet;

        private double lat, lng;

        /**
         * Create GeoLocation coordinates, given a valid Latitude and Longitude.
         * 
         * @param latitude the latitude coordinate
         * @param longitude the longitude coordinate
         */
        public Coordinates(double latitude, double longitude) {
            lat = latitude;
            lng = longitude;
            isSet = true;
        }

        /**
         * Create GeoLocation coordinates, given an Android location object.
         * 
         * @param location object returned by one of Android location services
         */
        public Coordinates(Location location) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            isSet = true;
        }

        /**
         * Create empty coordinates. They are sent as an empty string.
         */
        public Coordinates() {
            isSet = false;
        }

        @Override
        public String toString() {
            // Always a decimal point, for example "40.000000,51.000000", whatever the device's
            // locale. An unset value gives an empty string.
            return isSet ? String.format(Locale.US, "%f,%f", lat, lng) : "";
        }
    }

    /**
     * Created on the constructing thread, so that thread needs a Looper; callbacks posted here run
     * there.
     */
    private Handler mHandler = new Handler();

    private CvUATResponseHandler mDefaultResponseHandler = new CvUATResponseHandler();

    /**
     * Simple callback for install request. Doesn't receive response and simply calls Success
     * handlers when the code is valid.
     */
    private CvUATRequest.Handler mInstallHandler = new CvUATRequest.Handler() {
        @Override
        public void onSuccess(int statusCode, String data) {
            if (statusCode == 200)
                CvLog.v("UAT: install request made successfuly.");
            else
                CvLog.v("UAT: install request made but errors occured: status " + statusCode
                        + ", response data: " + data);
            // Any status other than 200, including other 2xx codes, counts as a failure and frees
            // the guard for a retry.
            postCallback(statusCode != 200);
        }

        @Override
        public void onFailure(String error) {
            CvLog.v("UAT: install request failed: " + error);
            postCallback(true);
        }

        /**
         * Given a success / failture status, posts a callback {@link #onInstallSuccess} or
         * {@link #onInstallFailure} respectively to the main thread.
         * 
         * @param isError true if the future is failure call, false when it is a success
         */
        private void postCallback(boolean isError) {
            mHandler.post(isError ? onInstallFailure : onInstallSuccess);
        }
    };

    /** Stores all the requests made when the device payload is being generated. */
    private List<CvUATRequest> requests;

    /** Context used to access the install guard storage. */
    private Context mContext;

    /** Listens for the payload changes */
    private CvDevicePayload.Listener payloadListener = new CvDevicePayload.Listener() {
        @Override
        public void onPayload(final String payload) {
            mHandler.post(new Runnable() {
                // The payload is copied into a field so the runnable can use it on the handler
                // thread.
                public String payloadString = payload;

                @Override
                public void run() {
                    CvUAT.this.onPayload(payloadString);
                }
            });
        }
    };

    /**
     * Because of the delays in the payload generation process, and asynchronous nature of the
     * mechanism, Runnable instances must be used to invoke install call backs.
     */
    private Runnable onInstallSuccess = new Runnable() {
        @Override
        public void run() {
            onInstallComplete(true);
        }
    };

    private Runnable onInstallFailure = new Runnable() {
        @Override
        public void run() {
            onInstallComplete(false);
        }
    };

    /**
     * Instance of CvInstallGuard is locally kept. It makes no sense to keep anymore copies of
     * this class as it is a singleton.
     */
    private CvInstallGuard guard = CvInstallGuard.instance();

    /**
     * Creates new CvUAT instance. For UAT request clients, the most interesting methods are
     * {@link #sendInstall()}, {@link #sendActivity(CvUAT.Coordinates)},
     * {@link #sendInterest(String, String)} and {@link #sendClosing(String)}.
     * 
     * @param context the context in which the call is taking place
     */
    public CvUAT(Context context) {
        super(context);
        // Checked before any state is set, so a missing INTERNET permission fails construction
        // early.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
            CvLog.e("UAT: android.Manifest.permission.INTERNET permission is missing.");
            throw new IllegalArgumentException("Missing android.permissions.INTERNET");
        }
        CvLog.v("UAT: creating new CvUAT (" + VERSION + ") instance.");
        mContext = context;
        CvAppInfo.initialize(context.getApplicationContext());
        requests = new ArrayList<CvUATRequest>();
    }

    /**
     * Constructs a new instance of Application Tracking.
     * 
     * @param context required to construct payload. See
     *        {@link ContextWrapper#ContextWrapper(Context base)}
     * @return new instance of Application Tracking
     */
    public static CvUAT getInstance(Context context) {
        // Returns a new instance on every call. Only the install guard and its stored flags are
        // shared between instances.
        return new CvUAT(context);
    }

    /**
     * Sends UAT install command. The UAT request will be made asynchronously.
     * 
     * It is critical this request is made once for each Android device / Application pair. CvUAT
     * keeps proper checks to ensure there will be no two install requests from the same application
     * instance.
     * 
     * This method ensures that the request is made only once for the given application.
     */
    public void sendInstall() {
        sendInstall(null);
    }

    /**
     * Sends UAT install command with the given referrer information.
     * 
     * CvUATInstallReceiver is distributed with Clipkit SDK to forward referrer data to UAT
     * installer.
     * 
     * @param referrer referrer info, or {@code null} to send an empty referrer
     */
    void sendInstall(String referrer) {
        // The instance lock does not cover other CvUAT instances. Only the guard's own locking and
        // the claimed flag stop duplicate installs.
        synchronized (this) {
            CvLog.v("UAT: install...");
            if (guard.wantToMakeInstall(mContext)) {
                // Generated only after the guard grants the install, so the stored time is that of
                // the first install attempt.
                String purchaseTime = guard.purchaseTime(mContext);
                CvLog.v("UAT: sending install request.");
                CvAppInfo info = CvAppInfo.getInstance();
                CvUATRequest r = new CvUATRequest("install", mInstallHandler, useSecureConnection);
                r.put("purchaseTime", purchaseTime);
                r.put("purchasePlace", "Android");
                r.put("unitKind", info.getUnitKind());
                r.put("unitModel", info.getUnitModel());
                r.put("unitFirmware", info.getUnitFirmware());
                r.put("languageCode", info.getLanguageCode());
                r.put("installReferrer", referrer == null ? "" : referrer);
                sendRequest(r);
            }
        }
    }

    /**
     * A handler used by install request when that request finishes. Sets shared
     * preferences flags.
     * 
     * @param success <code>true</code> when install request finished successfully
     */
    private void onInstallComplete(boolean success) {
        synchronized (this) {
            if (success) {
                guard.installSuccess(mContext);
                CvLog.i("UAT: install request sent successfuly.");
            } else {
                guard.installFailed();
                CvLog.e("UAT: install request failed.");
            }
        }
    }

    /**
     * Sends a UAT activity request without coordinates.
     */
    public void sendActivity() {
        sendActivity(new Coordinates());
    }

    /**
     * Given location, sends UAT activity request with given coordinates. The request is sent at
     * most once per activity interval kept by {@link CvInstallGuard}.
     * 
     * @param coordinates the coordinates of the Android device
     */
    public void sendActivity(Coordinates coordinates) {
        // The interval is shared by all instances because the guard is a single object.
        if (guard.wantToSendActivity()) {
            CvLog.v("UAT: sending activity request with coordinates: " + coordinates);
            CvUATRequest r = new CvUATRequest("activity", mDefaultResponseHandler,
                    useSecureConnection);
            r.put("geoCoordinates", coordinates.toString());
            sendRequest(r);
        }
    }

    /**
     * Sends an interest command to the UAT server. The command does not return any information.
     * 
     * @param offerIdentifier the identifier that was attached to the Ad.
     */
    public void sendInterest(String offerIdentifier) {
        sendInterest(offerIdentifier, "");
    }

    /**
     * This method is option-preserving version of {@link #sendInterest(String)}.
     * 
     * @see #sendInterest(String)
     * @param offerIdentifier the advertised offer identifier to report
     * @param targetURL the advertised offer target URL
     */
    public void sendInterest(String offerIdentifier, String targetURL) {
        sendInterest(offerIdentifier, targetURL, "");
    }

    /**
     * This method is option-preserving version of {@link #sendInterest(String, String)} but allows
     * to use tags.
     * 
     * @see #sendInterest(String, String)
     * @param offerIdentifier the advertised offer identifier to report
     * @param targetURL the advertised offer target URL
     * @param tags the advertised offer tags
     */
    public void sendInterest(String offerIdentifier, String targetURL, String tags) {
        CvLog.v("UAT: sending interest request with offer id " + offerIdentifier
                + ", targetURL " + targetURL + " and tags " + tags);
        CvUATRequest r = new CvUATRequest("interest", mDefaultResponseHandler, useSecureConnection);
        r.put("offerIdentifier", offerIdentifier);
        r.put("targetURL", targetURL);
        r.put("tags", tags);
        sendRequest(r);
    }

    /**
     * Sends a UAT closing request. Use this method explicitly if you want to send the
     * closing information to the tracking server.
     */
    public void sendClosing(String offerIdentifier) {
        CvLog.v("UAT: sending closing request with offer id " + offerIdentifier);
        CvUATRequest r = new CvUATRequest("closing", mDefaultResponseHandler, useSecureConnection);
        r.put("offerIdentifier", offerIdentifier);
        sendRequest(r);
    }

    /**
     * @see #sendActivity()
     * @see #sendActivity(CvUAT.Coordinates)
     * @param request a request to be made
     */
    private void sendRequest(CvUATRequest request) {
        // Requests are queued until a payload arrives. Each request triggers a payload generation,
        // and whichever payload arrives first sends everything queued.
        requests.add(request);
        CvLog.v("UAT: requesting for device payload..");
        // this will eventually run onPayload()
        CvDevicePayload.generate(this, payloadListener);
    }

    /**
     * @param payload the incoming payload with device information.
     */
    void onPayload(String payload) {
        // Runs on the handler thread, so the queue is drained under the instance lock.
        synchronized (this) {
            CvLog.v("UAT: got payload: " + payload);
            sendRequestsWithPayload(payload);
        }
    }

    private void sendRequestsWithPayload(String payload) {
        while (requests.size() > 0) {
            CvLog.v("UAT: sending request with payload.");
            CvUATRequest request = requests.remove(0);
            request.setPayload(payload);
            // Each request runs on its own thread, so requests can finish in any order.
            new Thread(request).start();
        }
    }

}
