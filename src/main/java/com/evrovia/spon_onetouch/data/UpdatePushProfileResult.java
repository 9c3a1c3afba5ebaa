package com.evrovia.spon_onetouch.data;

/**
 * The push backend's answer to a profile update; error code "0" means success.
 */
public class UpdatePushProfileResult {

	/**
	 * All fields keep the backend's text as sent; nothing here parses them.
	 */
	private String requestTime;
	private String serverVersion;
	/**
	 * A string, so success is tested with equals("0"), not as a number.
	 */
	private String errorCode;
	private String errorMessageShort;
	private String errorMessageLong;

	public UpdatePushProfileResult() {
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessageShort() {
		return errorMessageShort;
	}

	public void setErrorMessageShort(String errorMessageShort) {
		this.errorMessageShort = errorMessageShort;
	}

	public String getErrorMessageLong() {
		return errorMessageLong;
	}

	public void setErrorMessageLong(String errorMessageLong) {
		this.errorMessageLong = errorMessageLong;
	}
}
