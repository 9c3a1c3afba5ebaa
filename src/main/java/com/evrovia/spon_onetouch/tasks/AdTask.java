/*
 * Loads one ad slot in two stages and hands the result back through an OnAdLoadedListener.
 * doInBackground runs on a worker thread and picks a source from the app-wide ad mode, returning
 * an AdBannerXML, a QcAd or null. onPostExecute runs on the UI thread and turns that result into a
 * WebView showing either a single image or a script-driven ad page. It reports through an
 * AdLoadedEvent once the page has finished, or at once with a null view when there is nothing to
 * show. Each WebView is parked in the static adWebViews map under its tag while it loads.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.QcAd;
import com.evrovia.spon_onetouch.data.Size;
import com.evrovia.spon_onetouch.dto.AdBannerXML;
import com.evrovia.spon_onetouch.enums.AdFormat;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.managers.AdManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task für Laden von Werbeanzeigen (und Placeholdern)
 *
 */
public class AdTask extends AsyncTask<Void, Void, Object> {

	/**
	 * Keeps a strong reference to each loading WebView, keyed by tag, so a second task for the
	 * same tag replaces the first entry; the image-banner path removes its entry again in
	 * onPageFinished.
	 */
	public static Map<AdTag, WebView> adWebViews = new HashMap<>();

	private final AdTag adTag;

	/**
	 * May be null when the three-argument constructor is used; it is only passed on to
	 * AdManager.getAdTagId.
	 */
	private final String continentId;

	/**
	 * Held weakly so a pending task does not keep its Context alive; if it has been cleared by
	 * onPostExecute, the result is dropped and no event is sent.
	 */
	private final WeakReference<Context> contextRef;

	/**
	 * Also weak, so a listener that has been collected simply receives nothing.
	 */
	private final WeakReference<OnAdLoadedListener> onAdLoadedListenerRef;

	public AdTask(AdTag adTag, String continentId, Context context, OnAdLoadedListener onAdLoadedListener) {
		this.adTag = adTag;
		this.continentId = continentId;
		this.contextRef = new WeakReference<>(context);
		this.onAdLoadedListenerRef = new WeakReference<>(onAdLoadedListener);
	}

	public AdTask(AdTag adTag, Context context, OnAdLoadedListener onAdLoadedListener) {
		this(adTag, null, context, onAdLoadedListener);
	}

	/**
	 * The result depends on the ad mode. EMS live or test fetches banner XML, and placeholder mode
	 * builds a fake banner. QC live fetches XML for the two ball faces and otherwise wraps the tag
	 * id in a QcAd. OFF or any other mode yields null.
	 */
	@Override
	protected Object doInBackground(Void... params) {
		AdMode adMode = SPONApplication.getAdMode();

		Object result = null;

		if (adMode == AdMode.EMS_LIVE || adMode == AdMode.EMS_TEST) {
			String adTagId = AdManager.INSTANCE.getAdTagId(adTag, continentId);

			try {
				// index time aus der map.json abrufen
				long time = DatabaseManager.INSTANCE.mapTimeIndexJson();

				// Passes the time index from mapTimeIndexJson as the third argument, which only
				// the EMS modes use.
				result = AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML, time);
			} catch (IOException | XmlPullParserException e) {
				// A failed fetch becomes null, which onPostExecute treats like "no ad": the
				// listener still gets an event with a null view.
				result = null;
			}
		} else if (adMode == AdMode.EMS_PLACEHOLDER) {
			Size size = AdManager.INSTANCE.getSize(adTag);
			String adTagId = AdManager.INSTANCE.getAdTagId(adTag, continentId);

			// Example: a size of 300x250 and tag id 123 give a URL ending in "/300x250.png?l=123";
			// the id is appended without URL encoding.
			String url = "http://ipsumimage.appspot.com/" + size.width + "x" + size.height + ".png?l=" + adTagId;

			AdBannerXML adBannerXML = new AdBannerXML();
			adBannerXML.setImageUrl(url);
			// A null link means onPostExecute installs no touch listener, so the placeholder
			// cannot be clicked.
			adBannerXML.setImageLink(null);
			adBannerXML.setMimetype("image/png");
			result = adBannerXML;
		} else if (adMode == AdMode.QC_LIVE) {
			String adTagId = AdManager.INSTANCE.getAdTagId(adTag, continentId);

			// In QC mode only these two tags are fetched as banner XML; on an exception the
			// message is printed and the result stays null.
			if (adTag == AdTag.BALL_FACE_1 || adTag == AdTag.BALL_FACE_2) {
				try {
					result = AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML);
				} catch (IOException e) {
					System.out.println("ERROR IO" + e.getLocalizedMessage());
				} catch (XmlPullParserException e) {
					System.out.println("ERROR XML" + e.getLocalizedMessage());
				}
			} else {
				// All other tags return a QcAd, whose script-based page is built later on the UI
				// thread.
				result = new QcAd(adTagId);
			}
		} else if (adMode == AdMode.OFF) {
			result = null;
		}

		return result;
	}

	/**
	 * Runs on the UI thread and does anything only while both the context and the listener are
	 * still reachable.
	 */
	@Override
	protected void onPostExecute(Object object) {
		if (contextRef != null) {
			final Context context = contextRef.get();
			if (context != null && onAdLoadedListenerRef != null) {
				final OnAdLoadedListener onAdLoadedListener = onAdLoadedListenerRef.get();
				if (onAdLoadedListener != null) {
					if (object instanceof AdBannerXML) {
						final AdBannerXML adBannerXML = (AdBannerXML) object;
						String imageUrl = adBannerXML.getImageUrl();

						final String imageLink = adBannerXML.getImageLink();

						// An empty or null image URL skips the WebView and reports a null view
						// right away.
						if (imageUrl == null || imageUrl.equals("")) {
							onAdLoadedListener.onAdLoaded(new AdLoadedEvent(this, null, adTag));
						} else {
							final WebView webAd = new WebView(context);
							// Stored before loading starts so the WebView stays referenced until
							// onPageFinished removes it.
							adWebViews.put(adTag, webAd);

							// Passing false clears only the in-memory cache, not the disk files.
							webAd.clearCache(false);
							webAd.setBackgroundColor(Color.TRANSPARENT);
							WebSettings webSettings = webAd.getSettings();
							webSettings.setUserAgentString("Android");

							// ab Android 4.4 Software-Rendering für Transparenz
							if (Build.VERSION.SDK_INT >= 19) {
								webAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}

							// Touch Listener, der zwischen Klick und Verschieben unterscheidet
							if (imageLink != null && !imageLink.equals("")) {
								webAd.setOnTouchListener(new View.OnTouchListener() {

									float initX;
									float initY;
									// Density is read once, when the listener is created, and
									// scales the click tolerance below.
									float density = LayoutManager.INSTANCE.getDensity();
									boolean isActionMove = false;

									@Override
									public boolean onTouch(View v, MotionEvent event) {
										int action = event.getAction();

										if (action == MotionEvent.ACTION_DOWN) {
											// Merken wo die Berührung losging
											initX = event.getRawX();
											initY = event.getRawY();
										}

										else if (action == MotionEvent.ACTION_MOVE) {
											float diffX = event.getRawX() - initX;
											float diffY = event.getRawY() - initY;

											// isActionMove = true wenn Toleranz des Klicks überschritten
											if (Math.abs(diffX) > 2 * density || Math.abs(diffY) > 5 * density) {
												isActionMove = true;
											}
										}

										else if (action == MotionEvent.ACTION_UP) {
											// A release without a drag opens the banner link in an
											// external ACTION_VIEW activity.
											if (!isActionMove) {
												Intent startWebView = new Intent(Intent.ACTION_VIEW);
												startWebView.setData(Uri.parse(adBannerXML.getImageLink()));
												context.startActivity(startWebView);
											}

											// Reset on every release so the next gesture starts as
											// a potential click.
											isActionMove = false;
										}

										// Returning false lets the WebView handle the events as
										// well, so dragging and scrolling still work.
										return false;
									}
								});
							}

							webAd.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									if (onAdLoadedListener != null) {
										// Delivers the finished view to the listener, then drops
										// the map entry.
										onAdLoadedListener.onAdLoaded(new AdLoadedEvent(AdTask.this, view, adTag));
									}
									adWebViews.remove(adTag);
								}
							});

							// HTML-encoding the image URL keeps quotes in it from breaking the src
							// attribute; the image is stretched to fill the whole view.
							String htmlContent = "<html><body style='margin: 0px; padding: 0px'>" + "<img width='100%' height='100%' src='" + TextUtils.htmlEncode(imageUrl) + "' />" + "</body></html>";
							webAd.loadData(htmlContent, "text/html", "UTF-8");
						}
					} else if (object instanceof QcAd) {
						final QcAd qcAd = (QcAd) object;

						final WebView webAd = new WebView(context);

						adWebViews.put(adTag, webAd);

						webAd.clearCache(false);
						webAd.setBackgroundColor(Color.TRANSPARENT);
						WebSettings webSettings = webAd.getSettings();
						webSettings.setUserAgentString("Android");
						// Erlaube Javascript
						webSettings.setJavaScriptEnabled(true);

						final ProcessHTMLInterface myJavaScriptInterface = new ProcessHTMLInterface();
						// The page's scripts reach myJavaScriptInterface through the global name
						// HTMLOUT.
						webAd.addJavascriptInterface(myJavaScriptInterface, "HTMLOUT");

						webAd.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								// The callback state is filled in before the JavaScript call
								// below, so processHTML already has the context, listener, task,
								// view and tag when it runs.
								myJavaScriptInterface.setParameter(context, onAdLoadedListener, AdTask.this, view, adTag);
								// Injects script that serialises the loaded document's html
								// element and passes it to HTMLOUT.processHTML.
								webAd.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
							}

							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								Context context = view.getContext();
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								return true;
							}
						});

						String template = null;

						// The four templates differ only in CSS size: 100/98 for density ≥ 3 on
						// the listed tags, 100/98 for density exactly 2.0 on BALL_MAGNETIC, and
						// 98/98 for density exactly 1.5 on the rankings and 2A-middle tags.
						// Everything else gets 100/100. For example, density 2.75 with
						// BALL_MAGNETIC matches none of the exact comparisons and falls to
						// 100/100.
						float density = LayoutManager.INSTANCE.getDensity();

						if (density >= 3
								&& (qcAd.getId() == AdTag.BALL_MAGNETIC.getQcId() || qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_BUNDESLIGA.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_CHAMPLEAGUE.getQcId() || qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_NATIONALMANNSCHAFTEN.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_ZWEITELIGA.getQcId() || qcAd.getId() == AdTag.ARTICLE_2B_MIDDLE_BUNDESLIGA.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2B_MIDDLE_CHAMPLEAGUE.getQcId() || qcAd.getId() == AdTag.ARTICLE_2B_MIDDLE_NATIONALMANNSCHAFTEN.getQcId() || qcAd.getId() == AdTag.ARTICLE_2B_MIDDLE_ZWEITELIGA
										.getQcId())) {
							template = "<html><head><style type='text/css'>a, a img, div { width:100%!important; height:98%!important; }</style></head>" + "<body><script type='text/javascript' src='https://imagesrv.adition.com/js/adition.js'></script>"
									+ "<script type='text/javascript' src='https://ad8.adfarm1.adition.com/js?wp_id=" + qcAd.getId() + "'>" + "</script></body></html>";
						} else if (density == 2.0D && qcAd.getId() == AdTag.BALL_MAGNETIC.getQcId()) {
							template = "<html><head><style type='text/css'>a, a img, div { width:100%!important; height:98%!important; }</style></head>" + "<body><script type='text/javascript' src='https://imagesrv.adition.com/js/adition.js'></script>"
									+ "<script type='text/javascript' src='https://ad8.adfarm1.adition.com/js?wp_id=" + qcAd.getId() + "'>" + "</script></body></html>";
						} else if (density == 1.5D && (qcAd.getId() == AdTag.RANKINGS_POWERED_BY.getQcId() || qcAd.getId() == AdTag.RANKINGS_POWERED_BY_BUNDESLIGA.getQcId() || qcAd.getId() == AdTag.RANKINGS_POWERED_BY_ZWEITELIGA.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE.getQcId() || qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_BUNDESLIGA.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_CHAMPLEAGUE.getQcId() || qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_NATIONALMANNSCHAFTEN.getQcId()
										|| qcAd.getId() == AdTag.ARTICLE_2A_MIDDLE_ZWEITELIGA.getQcId())) {
							template = "<html><head><style type='text/css'>a, a img, div { width:98%!important; height:98%!important; }</style></head>" + "<body><script type='text/javascript' src='https://imagesrv.adition.com/js/adition.js'></script>"
									+ "<script type='text/javascript' src='https://ad8.adfarm1.adition.com/js?wp_id=" + qcAd.getId() + "'>" + "</script></body></html>";
						} else {
							template = "<html><head><style type='text/css'>a, a img, div { width:100%!important; height:100%!important; }</style></head>" + "<body><script type='text/javascript' src='https://imagesrv.adition.com/js/adition.js'></script>"
									+ "<script type='text/javascript' src='https://ad8.adfarm1.adition.com/js?wp_id=" + qcAd.getId() + "'>" + "</script></body></html>";
						}
						// The template loads the remote ad script selected by the QcAd id as
						// wp_id.
						webAd.loadData(template, "text/html", "UTF-8");
					} else {
						// trotzdem Event zurückliefern
						onAdLoadedListener.onAdLoaded(new AdLoadedEvent(this, null, adTag));
					}
				}
			}
		}
	}
}
