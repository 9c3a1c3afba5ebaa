package com.ralderio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * UAT install request must be made once per application (Android product).
 * 
 * CvInstallGuard class offers services to ensure that the install request is made once. It is critical
 * not to make the install request twice.
 */
class CvInstallGuard {
  /** SharedPreferences resource name */
  private static final String PREFERENCES_NAME = "CvUAT_storage";

  private static final String INSTALL_STORAGE_KEY = "CvUAT_install_request";

  private static final String PURCHASE_TIME_STORAGE_KEY = "CvUAT_install_date";

  private static class Holder {
    public static final CvInstallGuard INSTANCE = new CvInstallGuard();
  }

  /**
   * Thirty minutes in milliseconds.
   */
  private static final long ACTIVITY_REQUESTS_INTERVAL = 1800000;

  /** singleton pattern helps to prevent two simultaneous install requests */
  static CvInstallGuard instance() {
    return Holder.INSTANCE;
  }

  /** Indicates if an install request is started. */
  private boolean install = false;

  /**
   * Written only inside synchronized methods; volatile also makes the latest value visible to
   * unsynchronized readers.
   */
  private volatile long lastActivityRequest = 0;

  /**
   * Makes a decision whether an install request can be made. An install request can NOT be made
   * if:
   * - it has previously been made and succeeded.
   * - it has been already made in the current application session, but not confirmed yet to succeed (it can be
   * request being carried out by another thread).
   * 
   * @param context context needed to access storage to recover persisted data
   * @return true when it is wise to make an install request
   */
  synchronized boolean wantToMakeInstall(Context context) {
    // The persisted flag is checked before the in-memory one, so a success from an earlier process
    // run still blocks a new request.
    boolean make = true;
    SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    if (sp.getBoolean(INSTALL_STORAGE_KEY, false)) {
      CvLog.i("UAT: install request already sent, skipping.");
      make = false;
    } else if (install) {
      CvLog.i("UAT: install request in progress, skipping.");
      make = false;
    } else {
      // Claims the request for this process; it stays claimed until installFailed or
      // installSuccess is called.
      install = true;
    }
    return make;
  }

  /**
   * Check if enough time passed since last activity request. This helps sending one activity request
   * every ACTIVITY_REQUESTS_INTERVAL.
   * @return true when it is wise to send an activity request.
   */
  synchronized boolean wantToSendActivity() {
    long time = System.currentTimeMillis();
    boolean send;
    // Strictly greater, so a call exactly 30 minutes after the last send is refused. The first
    // call always passes because lastActivityRequest starts at 0.
    if (time - lastActivityRequest > ACTIVITY_REQUESTS_INTERVAL)
      send = true;
    else
      send = false;
    if (send)
      lastActivityRequest = time;
    return send;
  }

  /**
   * Generates proper purchase time argument: time when the purchase time is requested for the first time. Once the
   * purchase time is generated, the same string will always be returned in the future.
   * 
   * @param context Used to access storage
   * @return a string with purchase time generated during first request, or the previously generated one
   */
  synchronized String purchaseTime(Context context) {
    SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    String purchaseTime = sp.getString(PURCHASE_TIME_STORAGE_KEY, "");
    // An empty stored string counts as "not yet generated", so the time is created once and then
    // reused.
    if (purchaseTime.equals("")) {
      SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      f.setTimeZone(TimeZone.getTimeZone("GMT"));
      // Formatted in GMT with an explicit suffix, for example "2000-01-01 12:00:00 GMT", so the
      // value does not depend on the device time zone.
      purchaseTime = f.format(new Date()) + " GMT";
      SharedPreferences.Editor ed = sp.edit();
      ed.putString(PURCHASE_TIME_STORAGE_KEY, purchaseTime);
      // commit() writes synchronously, so the stored time is on disk before it is returned and
      // sent.
      ed.commit();
    }
    return purchaseTime;
  }

  /**
   * Called when install request is considered failed.
   */
  synchronized void installFailed() {
    // Ignored unless a request is claimed, so a stray failure cannot clear another flow's state.
    if (install)
      install = false;
  }

  /**
   * Stores the information about the install request success. After this method is invoked,
   * the guard will reject any install requests in the future.
   */
  synchronized void installSuccess(Context context) {
    // Success is persisted only for a claimed request; the flag then blocks all future installs
    // across restarts.
    if (install) {
      SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = sp.edit();
      ed.putBoolean(INSTALL_STORAGE_KEY, true);
      ed.commit();
      install = false;
    }
  }
}
