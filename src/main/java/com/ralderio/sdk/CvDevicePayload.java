package com.ralderio.sdk;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Controller to ease generating cvPayload without blocking.
 */
class CvDevicePayload {
	
	private boolean loading = true;
	
	private CvDevicePayloadJS payloadGenerator;
	
	private String payloadScript = null;
	
	private Context tmpContext = null;
	
	private Handler mHandler = new Handler();

	private List<Listener> awaiting = new ArrayList<Listener>();

	private CvDevicePayload() {
		loadPayloadScript();
	}
	
	static public void generate(Context context, Listener listener) {
		Holder.instance.generatePayload(context, listener);
	}
	
	private void generatePayload(Context context, Listener listener) {
		synchronized (this) { 
			awaiting.add(listener);
			if (!loading) {
				loading = true;
				runPayloadGenerator(context);
			} else if (payloadScript == null) {
				tmpContext = context;
			}			
		}
	}

	private void runPayloadGenerator(Context context) {
		payloadGenerator = new CvDevicePayloadJS(context, payloadScript,
				new CvDevicePayloadJS.Listener() {					
					@Override
					public void onPayload(final String payload) {
						mHandler.post(new Runnable() {							
							@Override
							public void run() {
								CvDevicePayload.this.onPayload(payload);									
							}
						});
					}
				});
	}
	
	void onPayload(String payload) {
		synchronized (this) {
			if (payload == null) {
				payload = "";
			}
			while (awaiting.size() > 0) {
				awaiting.remove(0).onPayload(payload);
			}
			payloadGenerator = null;
			loading = false;
		}
	}
	
	private void loadPayloadScript() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				final HttpGet request = new HttpGet(CvUrl.getPayloadScriptUrl());
				request.setHeader("User-Agent",	CvAppInfo.getInstance().getUserAgent());
				final HttpClient client = new DefaultHttpClient();
				try {
					HttpParams params = client.getParams();
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					HttpConnectionParams.setSoTimeout(params, 30000);
					HttpResponse httpResponse = client.execute(request);
					int status = httpResponse.getStatusLine().getStatusCode();
					HttpEntity entity = httpResponse.getEntity();
					String responseString;
					if (entity != null && status == 200) {
						InputStream inputStream = entity.getContent();
						BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder builder = new StringBuilder();
						String line;
						while ((line = buf.readLine()) != null) {
							builder.append(line);
							builder.append("\n");
						}
						responseString = builder.toString();
						CvLog.v("Payload generator loaded");						
					} else {
						CvLog.e("Cannot load payload generator ("
							+ (entity == null ? "empty response" : "status code " + status));
						responseString = "";
					}
					final String s = responseString;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							payloadScriptLoaded(s);
						}
					});
				} catch(Exception ex) {
					CvLog.e("Cannot load payload generator", ex);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							payloadScriptLoaded("");
						}
					});
				}
			}
		}).start();
	}
	
	void payloadScriptLoaded(String script) {
		synchronized (this) {
			payloadScript = script;
			if (tmpContext != null) {
				runPayloadGenerator(tmpContext);
				tmpContext = null;
			}
		}
	}
	
	static private class Holder {
		static private CvDevicePayload instance = new CvDevicePayload();		
	}
	
	static public interface Listener {
		void onPayload(String payload);
	}
}
