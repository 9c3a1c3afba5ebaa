/*
 * Shortens one URL with the bit.ly v3 shorten API. The long URL is encoded into a GET request, the
 * JSON reply is read in full, and the short link is taken from data.url. The HTTP client is
 * created in onPreExecute, so the task must be started through execute. Any failure inside the
 * request is printed and gives null as the result.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BitlyTask extends AsyncTask<String, Void, String> {

	private static final String API_KEY = "YOUR_BITLY_ACCESS_TOKEN";

	private static final String BASE_URL = "https://api-ssl.bitly.com/v3/shorten";

	private HttpClient httpclient;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		httpclient = new DefaultHttpClient();

	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is used, and the task must be given at least one, because this
		// line runs outside the try block.
		String url = params[0];
		String shortURL = null;

		try {
			// Request Methode bauen
			String requestURL = getRequestURL(url);
			HttpGet httpGet = new HttpGet(requestURL);

			// Server antwortet
			HttpResponse response = httpclient.execute(httpGet);

			// shortURL aus der response holen
			shortURL = getShortURL(response);
		}

		catch (Exception e) {

			e.printStackTrace();
		}

		return shortURL;
	}

	/**
	 * @param longURL
	 *            die URL, die verkuerzt werden soll
	 * @return String request-URL für das Verkürzen bei bit.ly
	 * @throws UnsupportedEncodingException
	 */
	private String getRequestURL(String longURL) throws UnsupportedEncodingException {
		// Encoding keeps the long URL's own characters from breaking the request's query string;
		// for example, ? becomes %3F and & becomes %26.
		String encodedURL = URLEncoder.encode(longURL, "UTF-8");
		String requestURL = BASE_URL + "?access_token=" + API_KEY + "&longUrl=" + encodedURL;
		return requestURL;
	}

	private String getText(HttpResponse response) throws IOException {
		InputStream is = response.getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line;
		// readLine drops the line breaks, so the lines are joined without separators; the JSON
		// still parses.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	private String getShortURL(HttpResponse response) throws IOException, JSONException {
		String json = getText(response);
		JSONObject jsonObject = new JSONObject(json);

		// ermittle shortURL aus Objekt data, das sich innerhalb von jsonObject befindet
		String shortURL = jsonObject.getJSONObject("data").getString("url");

		return shortURL;
	}

}
