package com.ralderio.sdk;

import android.util.Log;

/**
 * Log levels are bitmasks. Public levels use bits 0x20 to 0x100 and SDK-internal levels use bits 1
 * to 16, so the two sets never overlap.
 */
class CvLog {
    // no logging
    public static final int LOG_NONE = 0;

    public static final int LOG_LEVEL_ERROR = 0x20; // errors
    /**
     * LOG_LEVEL_ERROR | LOG_LEVEL_WARNING: 0x20 | 0x40 = 0x60.
     */
    public static final int LOG_ERRORS = 0x60; // all errors
    public static final int LOG_LEVEL_WARNING = 0x40; // warnings
    public static final int LOG_LEVEL_INFO = 0x80; // info
    /**
     * 0x20 | 0x40 | 0x80 = 0xe0.
     */
    public static final int LOG_INFO = 0xe0; // all errors + warnings + info statements
    public static final int LOG_LEVEL_VERBOSE = 0x100; // verbose
    /**
     * 0xe0 | 0x100 = 0x1e0.
     */
    public static final int LOG_VERBOSE = 0x1e0; // all verbose statements

    // SDK logging allows all log levels (with individually selectable custom filtering)
    static final int LOG_LEVEL_SDK_ERROR = 1;
    /**
     * Error and warning bits: 1 | 2 = 3.
     */
    static final int LOG_SDK_ERRORS = 3;
    static final int LOG_LEVEL_SDK_WARNING = 2;
    static final int LOG_LEVEL_SDK_INFO = 4;
    /**
     * 1 | 2 | 4 = 7.
     */
    static final int LOG_SDK_INFO = 7;
    static final int LOG_LEVEL_SDK_VERBOSE = 8;
    /**
     * 1 | 2 | 4 | 8 = 15. The flow bit (16) is separate and appears only in LOG_SDK_ALL.
     */
    static final int LOG_SDK_VERBOSE = 15;
    static final int LOG_LEVEL_SDK_FLOW = 16;
    static final int LOG_SDK_FLOW = 16;

    /**
     * 15 | 16 = 31, every SDK bit.
     */
    static final int LOG_SDK_ALL = 31;

    // combined public and SDK levels
    static final int LOG_ALL_ERRORS = LOG_ERRORS | LOG_SDK_ERRORS;
    static final int LOG_ALL_INFO = LOG_INFO | LOG_SDK_INFO;
    static final int LOG_ALL_VERBOSE = LOG_VERBOSE | LOG_SDK_VERBOSE;
    /**
     * 0x1e0 | 31 = 0x1ff, the mask applied by setLogLevelInternal.
     */
    static final int LOG_ALL = LOG_VERBOSE | LOG_SDK_ALL;

    private static final String LOG_TAG = "CvSDK";

    private static final String LOG_TAG_FLOW = "CvSDKAd";

    private static final String LOG_TAG_JOB = "CvSDKJob";

    // initially all messages disabled
    private static int logLevel = LOG_NONE;

    public static void fi(String uid, String text) {
        fi(uid, text, null);
    }

    /**
     * Logs the text using Log.i with the CvSDKAd tag, if flow logging is enabled.
     * 
     * @param uid extra info added to the message
     * @param text the content of a log message
     * @param throwable the exception to log
     */
    public static void fi(String uid, String text, Throwable throwable) {
        // The f* methods check only the flow bit, so fe errors are hidden unless flow logging is
        // on, whatever the error level is.
        if ((logLevel & LOG_LEVEL_SDK_FLOW) > 0)
            Log.i(LOG_TAG_FLOW, uid + " " + text, throwable);
    }

    public static void fv(String uid, String text) {
        fv(uid, text, null);
    }

    /**
     * Logs the text using Log.v with the CvSDKAd tag, if flow logging is enabled.
     * 
     * @param uid extra info added to the message
     * @param text the content of a log message
     * @param throwable the exception to log
     */
    public static void fv(String uid, String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_FLOW) > 0)
            Log.v(LOG_TAG_FLOW, uid + " " + text, throwable);
    }

    public static void fe(String uid, String text) {
        fe(uid, text, null);
    }

    /**
     * Logs the text using Log.e with the CvSDKAd tag, if flow logging is enabled.
     * 
     * @param uid extra info added to the message
     * @param text the content of a log message
     * @param throwable the exception to log
     */
    public static void fe(String uid, String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_FLOW) > 0)
            Log.e(LOG_TAG_FLOW, uid + " " + text, throwable);
    }

    public static void fw(String uid, String text) {
        fw(uid, text, null);
    }

    /**
     * Logs the text using Log.w with the CvSDKAd tag, if flow logging is enabled.
     * 
     * @param uid extra info added to the message
     * @param text the content of a log message
     * @param throwable the exception to log
     */
    public static void fw(String uid, String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_FLOW) > 0)
            Log.w(LOG_TAG_FLOW, uid + " " + text, throwable);
    }

    public static void v(String text) {
        v(text, null);
    }

    public static void vv(String text) {
        vv(text, null);
    }

    public static void v(String text, Throwable throwable) {
        // Single-letter methods check SDK bits, and doubled-letter methods (vv, ii, ww, ee) check
        // public bits. Each setting therefore controls its own family only.
        if ((logLevel & LOG_LEVEL_SDK_VERBOSE) > 0)
            Log.v(LOG_TAG, text, throwable);
    }

    public static void vv(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_VERBOSE) > 0)
            Log.v(LOG_TAG, text, throwable);
    }

    public static void i(String text) {
        i(text, null);
    }

    public static void ii(String text) {
        ii(text, null);
    }

    public static void i(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_INFO) > 0)
            Log.i(LOG_TAG, text, throwable);
    }

    public static void ii(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_INFO) > 0)
            Log.i(LOG_TAG, text, throwable);
    }

    public static void w(String text) {
        w(text, null);
    }

    public static void ww(String text) {
        ww(text, null);
    }

    public static void w(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_WARNING) > 0)
            Log.w(LOG_TAG, text, throwable);
    }

    public static void ww(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_WARNING) > 0)
            Log.w(LOG_TAG, text, throwable);
    }

    public static void e(String text) {
        e(text, null);
    }

    public static void ee(String text) {
        ee(text, null);
    }

    public static void js(String text) {
        // JavaScript messages share the SDK verbose bit but use their own "CvJS" tag.
        if ((logLevel & LOG_LEVEL_SDK_VERBOSE) > 0)
            Log.v("CvJS", text);
    }

    public static void e(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_SDK_ERROR) > 0)
            Log.e(LOG_TAG, text, throwable);
    }

    public static void ee(String text, Throwable throwable) {
        if ((logLevel & LOG_LEVEL_ERROR) > 0)
            Log.e(LOG_TAG, text, throwable);
    }

    /**
     * Sets logging in Clipkit. See {@link #LOG_NONE} and other constants for details.
     * 
     * <p>
     * Debugging of Clipkit can be done using three different logging levels: verbose, info,
     * errors. You can either select the levels by using {@link #LOG_VERBOSE}, {@link #LOG_INFO},
     * {@link #LOG_ERRORS}, respective, or to select logging for specific levels you can give a
     * mask of constants {@link #LOG_LEVEL_VERBOSE}, {@link #LOG_LEVEL_INFO}, and
     * {@link #LOG_LEVEL_ERROR} respectively.
     * </p>
     * 
     * <p>
     * By default Clipkit logging is turned off.
     * </p>
     * 
     * @param value - the desired level of logging
     */
    public static void setLogLevel(int value) {
        // Any bit outside 0x1e0 is rejected. SDK bits cannot be set through this public call, so
        // it also turns SDK logging off.
        if ((value & ~LOG_VERBOSE) > 0)
            throw new IllegalArgumentException("Incorrect log level: " + value);
        logLevel = value;
    }

    /**
     * Set log levels used internally by Clipkit SDK.
     * 
     * Allows to use any log levels, disregarding customer-oriented levels.
     */
    static void setLogLevelInternal(int value) {
        // Bits outside LOG_ALL are dropped silently instead of being rejected.
        logLevel = value & LOG_ALL;
    }

    /**
     * The logging levels used in logging.
     * 
     * @return current logging level
     */
    static int getLogLevel() {
        return logLevel;
    }
}
