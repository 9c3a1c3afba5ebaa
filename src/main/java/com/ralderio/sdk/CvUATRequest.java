package com.ralderio.sdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UAT request class is used to generate request to the UAT servers
 */
class CvUATRequest implements Runnable {

    /**
     * The id is "pi." followed by the seconds timestamp with three decimals, a dot and the random
     * part, e.g. "pi.1700000000.000.<16 chars>".
     */
    private static final String PI_KEY_FORMAT = "pi.%.3f.%s";

	private String payload = null;
    private String url;
    private JSONObject requestData;
	private Handler mHandler;

    /**
     * UAT request handler interface for onSuccess and onFailure methods
     */
	public interface Handler {
        /**
         * Called if request was made successfuly
         * @param status HTTP status code
         * @param content Response data
         */
		public void onSuccess(int status, String content);

        /**
         * Called if request failed with error
         * @param error Error message
         */
		public void onFailure(String error);
	}

    /**
     * Class constructor
     * @param action Action name
     * @param handler Request handler
     * @param secure If <code>true</code> HTTPS will be used
     */
	CvUATRequest(final String action, final Handler handler, final boolean secure) {
		// The action is appended to the query string as given, with no URL encoding.
		this.url = CvUrl.build("/uat/?req=" + action, secure);
        CvLog.v("Creating UATRequest with url: " + this.url);
        this.requestData = new JSONObject();
        this.mHandler = handler;

		// Put general app details
		final CvAppInfo appInfo = CvAppInfo.getInstance();
		// Every request carries these app and device fields; later put calls with the same key
		// overwrite them.
		put("appId", appInfo.getAppId());
		put("appName", appInfo.getAppName());
		put("unitId", appInfo.getUdidMD5());
		put("uid", appInfo.getUid());
        put("deviceInfo", appInfo.getDeviceInfo());
        put("bssid", appInfo.getBSSID());
        put("uatVersion", "android_1.5");
    }

    /**
     * Generates next pi id
     * @return pi id
     */
    private String nextId() {
        // Generate random part of id (16 chars)
        final Calendar c = Calendar.getInstance();
        // The float keeps only about seven significant digits, so a millisecond timestamp loses
        // its lower digits here and ids made close together can share the time part; the random
        // suffix is what keeps them apart.
        final float ts = c.getTimeInMillis();
        final String rnd = CvRandomString.generate(16);
        // Dividing by 1000.0 turns milliseconds into seconds, e.g. 1500 ms gives "1.500".
        return String.format(Locale.US, PI_KEY_FORMAT, ts / 1000.0, rnd);
    }

    /**
     * Adds a new data to the JSON request contents
     * @param key Key of the record
     * @param value Value of the record
     */
    public void put(final String key, final String value) {
		try {
            // A failed put is only logged, so the request is still sent without that key.
            this.requestData.put(key, value);
        } catch (JSONException e) {
            CvLog.e("UATRequest: cannot set value for key " + key +
                    " in UAT request data (" + this.url + ")");
		}
	}

    /**
     * Sets the <code>pyld</code> record of the request contents
     * @param payload Payload data
     */
    public void setPayload(final String payload) {
		// May stay null; the "pyld" field is then sent with a null value.
		this.payload = payload;
	}


    /**
     * This method runs inside the thread and makes UAT request over HTTP
     */
    @Override public void run() {
        // Locks on this instance, so run calls on the same request never overlap.
        synchronized (this) {
            try {
                final HttpPost request = new HttpPost(this.url);

                // Set request headers
                request.setHeader("User-Agent", CvAppInfo.getInstance().getUserAgent());

                // Three pairs are added, so the list grows past its initial capacity of 2.
                final List<NameValuePair> postData = new ArrayList<NameValuePair>(2);
                // The JSON fields are sent only in encoded form under "_", using the platform
                // default charset for the bytes.
                postData.add(new BasicNameValuePair("_",
                        CvCrypto.encode(requestData.toString().getBytes(), CvAppInfo.SECRET_KEY)));
                // A fresh id is made on every run, so running the same request twice sends two
                // different ids.
                postData.add(new BasicNameValuePair("id", nextId()));
                postData.add(new BasicNameValuePair("pyld", this.payload));

                // UrlEncodedFormEntity can throw UnsupportedEncodingException, handled by the
                // outer catch; nothing has been sent at that point.
                request.setEntity(new UrlEncodedFormEntity(postData));

                final HttpClient httpClient = new DefaultHttpClient();
                try {
                    final HttpParams httpParameters = httpClient.getParams();
                    // Both the connect and the read timeout are 30000 ms; a stalled server ends in
                    // onFailure.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);    // 30 seconds
                    HttpConnectionParams.setSoTimeout(httpParameters, 30000);            // 30 seconds
                    // Execute HTTP Post Request
                    final HttpResponse httpResponse = httpClient.execute(request);

                    final int status = httpResponse.getStatusLine().getStatusCode();
                    String content = "";
                    final HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        final InputStream inputStream = entity.getContent();
                        final BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));

                        final StringBuilder builder = new StringBuilder();
                        String line;
                        // Line breaks are normalised: each line gets one "\n" appended, so the
                        // content always ends in a newline when the body is not empty.
                        while((line = buf.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                        content = builder.toString();
                    }
                    CvLog.v("UATRequest: request finished with status " + status +
                            " and response string " + content);
                    // Called for every HTTP status, not only 2xx; the handler has to check the
                    // status.
                    mHandler.onSuccess(status, content);
                } catch (Exception ex) {
                    CvLog.v("UATRequest: request failed with error: " + ex.getMessage(), ex);
                    mHandler.onFailure("Cannot load data from server (" + ex.getMessage() + ")");
                }
            } catch (UnsupportedEncodingException e) {
                CvLog.v("UATRequest: request failed - cannot build request message (" +
                        e.getMessage() + ")", e);
                mHandler.onFailure("Cannot build request message (" +
                        e.getMessage() + ")");
            }
        }
    }
}
