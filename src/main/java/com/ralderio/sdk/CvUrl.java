package com.ralderio.sdk;

/**
 * Addresses of the tracking server. Its host is a placeholder, unless the system property
 * "cv.uat.host" names another, such as this machine's "127.0.0.1:port".
 */
class CvUrl {

	private static final String HOST = "uat.tracking.example";

	/**
	 * @param pathAndQuery such as "/uat/?req=install"
	 * @param secure if <code>true</code> HTTPS is used
	 */
	static String build(String pathAndQuery, boolean secure) {
		return (secure ? "https://" : "http://") + System.getProperty("cv.uat.host", HOST) + pathAndQuery;
	}

	/** The script that computes the device payload. */
	static String getPayloadScriptUrl() {
		return build("/uat/payload.js", CvUAT.useSecureConnection);
	}
}
