package com.ralderio.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The identity of the app and the device that every tracking request carries.
 */
class CvAppInfo {

	/** The key requests are obfuscated with (see CvCrypto); a placeholder that changes nothing. */
	static byte[] SECRET_KEY = CvCrypto.DEFAULT_KEY;

	private static final String STORAGE = "CvUAT_storage";
	private static final String UID = "uid";

	/**
	 * Null until initialize; getInstance returns null before that. The first context passed wins.
	 */
	private static CvAppInfo instance;

	private final String appId;
	private final String appName;
	private final String udidMD5;
	private final String uid;
	private final String unitKind;

	private CvAppInfo(Context context) {
		appId = context.getPackageName();
		ApplicationInfo info = context.getApplicationInfo();
		appName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID is hashed as the empty string, so all such devices share one value.
		udidMD5 = md5(androidId == null ? "" : androidId);
		SharedPreferences storage = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		String storedUid = storage.getString(UID, null);
		// Made once, then read back on every start until the app's data is cleared. apply() writes
		// asynchronously.
		if (storedUid == null) {
			storedUid = CvRandomString.generate(32);
			storage.edit().putString(UID, storedUid).apply();
		}
		uid = storedUid;
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants ascend, so both large and xlarge screens count as tablets.
		unitKind = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}

	static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new CvAppInfo(context);
		}
	}

	static CvAppInfo getInstance() {
		return instance;
	}

	String getAppId() {
		return appId;
	}

	String getAppName() {
		return appName;
	}

	String getUdidMD5() {
		return udidMD5;
	}

	/** An id made once per installation. */
	String getUid() {
		return uid;
	}

	String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
	}

	/** The access point is not read: that would need the Wi-Fi state permission. */
	String getBSSID() {
		return "";
	}

	String getUnitKind() {
		return unitKind;
	}

	String getUnitModel() {
		return Build.MODEL;
	}

	String getUnitFirmware() {
		return Build.VERSION.RELEASE;
	}

	String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	String getUserAgent() {
		String agent = System.getProperty("http.agent");
		// Falls back to "Android <release>" when the system property is absent.
		return agent != null ? agent : "Android " + Build.VERSION.RELEASE;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// getBytes uses the default charset. Every byte becomes two lowercase hex digits, so
			// the result is 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
