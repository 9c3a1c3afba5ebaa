package com.ralderio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Runs the downloaded payload script in a WebView and hands on its result. The listener is called
 * exactly once: with the script's result, or with null when there is no script, the script fails
 * or it gives no answer in time.
 */
class CvDevicePayloadJS {

	private static final long TIMEOUT_MS = 10000;

	interface Listener {
		void onPayload(String payload);
	}

	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean answered;
	private WebView webView;

	CvDevicePayloadJS(Context context, final String script, Listener listener) {
		this.listener = listener;
		// A blank script answers null at once, before any WebView exists, so answer() has nothing
		// to destroy.
		if (script == null || script.trim().length() == 0) {
			answer(null);
			return;
		}
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.evaluateJavascript(script, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				// The value arrives as JSON; a script with no result gives the text "null", which
				// counts as no answer.
				answer(value == null || value.equals("null") ? null : value);
			}
		});
		// Whichever comes first answers: the script's value, or null after 10 seconds. The
		// answered flag drops the later call.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				answer(null);
			}
		}, TIMEOUT_MS);
	}

	private synchronized void answer(String payload) {
		if (answered) {
			return;
		}
		answered = true;
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		listener.onPayload(payload);
	}
}
