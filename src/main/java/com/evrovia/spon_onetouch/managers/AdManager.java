/*
 * Singleton that resolves ad tags to request IDs and sizes and fetches ads over HTTP. A caller
 * maps a tag with getAdTagId, which applies league-specific variants and picks an ID by the ad
 * mode read from SPONApplication. It then passes that ID to a getResponse overload. Each overload
 * builds a request URL, opens it through getXml and connect, and parses a banner XML reply into an
 * AdBannerXML whose image URL can be loaded with getBitmap. Apart from constants, no state is kept
 * between calls.
 */
package com.evrovia.spon_onetouch.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.Size;
import com.evrovia.spon_onetouch.dto.AdBannerXML;
import com.evrovia.spon_onetouch.enums.AdFormat;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.AdTag;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public enum AdManager {
	INSTANCE;
	/**
	 * Both timeouts are in milliseconds, 60 seconds each, and are applied by connect.
	 */
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * getResponse fills the format slots in this order: the two defaults, the tag ID, the format
	 * key, and the time value. The literal 000 after %d appends three zeros to that value.
	 */
	private static final String SERVLET_URL="http://vfdeprod.amobee.com/upsteed/wap/adrequest?tp=%s&prt=%s&as=%s&mu=%s&t=%d000";
	private static final String QC_SERVLET_URL = "http://ad8.adfarm1.adition.com/banner?sid=%s&wpt=x";
	private static final String DEFAULT_TP = "4";
	private static final String DEFAULT_PRT = "G+J";
	
	/**
	 * Opens a GET with caching disabled and both timeouts set, and connects before returning, so
	 * the caller receives a live connection; network failures surface as IOException.
	 */
	private HttpURLConnection connect(URL url) throws IOException {
		HttpURLConnection connection=(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Content-length", "0");
		connection.addRequestProperty("Cache-Control", "no-cache");
		connection.setUseCaches(false);
		connection.setAllowUserInteraction(false);
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.connect();
		return connection;
	}
	public Bitmap getBitmap(String urlpath) throws IOException
	{
		URL url=new URL(urlpath);
		HttpURLConnection connection=connect(url);
		InputStream is=connection.getInputStream();
		BufferedInputStream bis=new BufferedInputStream(is);
		// decodeStream returns null when the bytes are not a decodable image, so callers must
		// handle a null Bitmap.
		Bitmap bitmap=BitmapFactory.decodeStream(bis);
		bis.close();
		is.close();
		return bitmap;
	}
	/**
	 * Returns a parser positioned before its first event on the open response stream; the stream
	 * stays open while the caller reads events.
	 */
	private XmlPullParser getXml(URL url, int timeout) throws IOException, XmlPullParserException{
		HttpURLConnection connection=connect(url);
		connection.setConnectTimeout(timeout);
		InputStream is=connection.getInputStream();
		XmlPullParser xmlParser=Xml.newPullParser();
		// A null encoding lets the parser detect the encoding from the XML itself.
		xmlParser.setInput(is, null);
		return xmlParser;
	}

	/**
	 * Swaps a generic tag for its league variant when continentId is one of the four known IDs;
	 * any other tag or ID comes back unchanged. RANKINGS_POWERED_BY has a variant only for
	 * BUNDESLIGA and ZWEITELIGA. For example, ARTICLE_2B_TOP with ZWEITELIGA gives
	 * ARTICLE_2B_TOP_ZWEITELIGA, while SPLASH_SCREEN_INTERSTITIAL stays as it is. continentId must
	 * be non-null, since equals is called on it.
	 */
	private AdTag getAdTag(AdTag adTag, String continentId) {
		if (continentId.equals("BUNDESLIGA")) {
			if (adTag == AdTag.TICKER_POWERED_BY) {
				adTag = AdTag.TICKER_POWERED_BY_BUNDESLIGA;
			} else if (adTag == AdTag.ARTICLE_2B_MIDDLE) {
				adTag = AdTag.ARTICLE_2B_MIDDLE_BUNDESLIGA;
			} else if (adTag == AdTag.ARTICLE_2B_TOP) {
				adTag = AdTag.ARTICLE_2B_TOP_BUNDESLIGA;
			} else if (adTag == AdTag.ARTICLE_2B_BOTTOM) {
				adTag = AdTag.ARTICLE_2B_BOTTOM_BUNDESLIGA;
			} else if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
				adTag = AdTag.ARTICLE_2A_MIDDLE_BUNDESLIGA;
			} else if (adTag == AdTag.RANKINGS_POWERED_BY) {
				adTag = AdTag.RANKINGS_POWERED_BY_BUNDESLIGA;
			} else if (adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
				adTag = AdTag.STATISTIC_BANNER_TOP_CARD_BUNDESLIGA;
			} else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
				adTag = AdTag.STATISTIC_BANNER_LOWER_CARD_BUNDESLIGA;
			}
		} else if (continentId.equals("CHAMPLEAGUE")) {
			if (adTag == AdTag.TICKER_POWERED_BY) {
				adTag = AdTag.TICKER_POWERED_BY_CHAMPLEAGUE;
			} else if (adTag == AdTag.ARTICLE_2B_MIDDLE) {
				adTag = AdTag.ARTICLE_2B_MIDDLE_CHAMPLEAGUE;
			} else if (adTag == AdTag.ARTICLE_2B_TOP) {
				adTag = AdTag.ARTICLE_2B_TOP_CHAMPLEAGUE;
			} else if (adTag == AdTag.ARTICLE_2B_BOTTOM) {
				adTag = AdTag.ARTICLE_2B_BOTTOM_CHAMPLEAGUE;
			} else if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
				adTag = AdTag.ARTICLE_2A_MIDDLE_CHAMPLEAGUE;
			} else if (adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
				adTag = AdTag.STATISTIC_BANNER_TOP_CARD_CHAMPLEAGUE;
			} else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
				adTag = AdTag.STATISTIC_BANNER_LOWER_CARD_CHAMPLEAGUE;
			}
		} else if (continentId.equals("ZWEITELIGA")) {
			if (adTag == AdTag.TICKER_POWERED_BY) {
				adTag = AdTag.TICKER_POWERED_BY_ZWEITELIGA;
			} else if (adTag == AdTag.ARTICLE_2B_MIDDLE) {
				adTag = AdTag.ARTICLE_2B_MIDDLE_ZWEITELIGA;
			} else if (adTag == AdTag.ARTICLE_2B_TOP) {
				adTag = AdTag.ARTICLE_2B_TOP_ZWEITELIGA;
			} else if (adTag == AdTag.ARTICLE_2B_BOTTOM) {
				adTag = AdTag.ARTICLE_2B_BOTTOM_ZWEITELIGA;
			} else if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
				adTag = AdTag.ARTICLE_2A_MIDDLE_ZWEITELIGA;
			} else if (adTag == AdTag.RANKINGS_POWERED_BY
					|| adTag == AdTag.RANKINGS_POWERED_BY_ZWEITELIGA) {
				adTag = AdTag.RANKINGS_POWERED_BY_ZWEITELIGA;
			} else if (adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
				adTag = AdTag.STATISTIC_BANNER_TOP_CARD_ZWEITELIGA;
			} else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
				adTag = AdTag.STATISTIC_BANNER_LOWER_CARD_ZWEITELIGA;
			}
		} else if (continentId
				.equals("NATIONALMANNSCHAFTEN")) {
			if (adTag == AdTag.TICKER_POWERED_BY) {
				adTag = AdTag.TICKER_POWERED_BY_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.ARTICLE_2B_MIDDLE) {
				adTag = AdTag.ARTICLE_2B_MIDDLE_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.ARTICLE_2B_TOP) {
				adTag = AdTag.ARTICLE_2B_TOP_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.ARTICLE_2B_BOTTOM) {
				adTag = AdTag.ARTICLE_2B_BOTTOM_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
				adTag = AdTag.ARTICLE_2A_MIDDLE_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
				adTag = AdTag.STATISTIC_BANNER_TOP_CARD_NATIONALMANNSCHAFTEN;
			} else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
				adTag = AdTag.STATISTIC_BANNER_LOWER_CARD_NATIONALMANNSCHAFTEN;
			}
		} 
		return adTag;
	}

	/**
	 * Only BANNER_XML makes a request; any other format returns null without touching the network.
	 */
	public Object getResponse(String adTagId, AdFormat adFormat, long millis, int readTimeout) throws IOException, XmlPullParserException{
		// For example, millis 42 becomes t=42000 in the URL.
		String urlpath=String.format(SERVLET_URL, DEFAULT_TP, DEFAULT_PRT, adTagId, adFormat.getKey(), millis);
		URL url=new URL(urlpath);
        if(adFormat==AdFormat.BANNER_XML)
        {
        	XmlPullParser xmlParser=getXml(url, readTimeout);
    		AdBannerXML bannerXML = null;
			// Walks every event to the end of the document, and only start tags matter. The object
			// is created at bannerxml, so imagelink and image are expected after it. With several
			// bannerxml tags the last one is returned, and with none the result is null. Missing
			// attributes are stored as null.
			while(xmlParser.next()!=XmlPullParser.END_DOCUMENT)
        	{
        		if(xmlParser.getEventType()==XmlPullParser.START_TAG)
        		{
        			String name=xmlParser.getName();
        			if(name.equals("bannerxml"))
        			{
        				bannerXML=new AdBannerXML();
        			}
        			else if(name.equals("imagelink"))
        			{
        				bannerXML.setImageLink(xmlParser.getAttributeValue(null,"href"));
        			}
        			else if(name.equals("image"))
        			{
        				bannerXML.setImageUrl(xmlParser.getAttributeValue(null, "src"));
        				bannerXML.setMimetype(xmlParser.getAttributeValue(null, "mimetype"));
        			}
        		}
        	}
			return bannerXML;
        }
        return null;
	}
	
	/**
	 * Same parsing as the four-argument form, but against the second endpoint, which takes only
	 * the tag ID, with CONNECT_TIMEOUT as the timeout argument.
	 */
	public Object getResponse(String adTagId,AdFormat adFormat) throws IOException, XmlPullParserException {
		String urlpath = String.format(QC_SERVLET_URL, adTagId);
		URL url = new URL(urlpath);
		if (adFormat == AdFormat.BANNER_XML) {
			XmlPullParser xmlParser = getXml(url, CONNECT_TIMEOUT);
			AdBannerXML bannerXML = null;
			while (xmlParser.next() != XmlPullParser.END_DOCUMENT) {
				if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
					String name = xmlParser.getName();
					if (name.equals("bannerxml")) {
						bannerXML = new AdBannerXML();
					} else if (name.equals("imagelink")) {
						bannerXML.setImageLink(xmlParser.getAttributeValue(
								null, "href"));
					} else if (name.equals("image")) {
						bannerXML.setImageUrl(xmlParser.getAttributeValue(null,
								"src"));
						bannerXML.setMimetype(xmlParser.getAttributeValue(null,
								"mimetype"));
					}
				}
			}
			return bannerXML;
		}
		return null;
	}

	/**
	 * Delegates to the four-argument form with a timeout argument of 0.
	 */
	public Object getResponse(String adTagId, AdFormat adFormat, long millis) throws IOException, XmlPullParserException {
		return getResponse(adTagId, adFormat, millis,0);
	}

	/**
	 * League variants are applied only in EMS_LIVE, EMS_PLACEHOLDER and QC_LIVE modes and only
	 * with a non-null continentId; otherwise the generic tag passes through unchanged.
	 */
	public String getAdTagId(AdTag adTag,String continentId) {
		AdMode adMode = SPONApplication.getAdMode();
		if ((adMode == AdMode.EMS_LIVE || adMode == AdMode.EMS_PLACEHOLDER ||
				adMode == AdMode.QC_LIVE) && continentId != null) {
			adTag = getAdTag(adTag,continentId);
		}
		return getAdTagId(adTag);
	}

	public String getAdTagId(AdTag adTag) {
		AdMode adMode = SPONApplication.getAdMode();
		// QC_LIVE reads the tag's QC ID, and both EMS modes read its EMS ID.
		if (adMode == AdMode.EMS_LIVE || adMode == AdMode.QC_LIVE || adMode == AdMode.EMS_PLACEHOLDER) {
			if (adMode == AdMode.QC_LIVE) {
				return adTag.getQcId();
			} else {
				return adTag.getEmsId();
			}
		} else {
			// In any other mode, tags are grouped onto fixed literal IDs. Anything not listed,
			// including every league variant, falls through to the same ID as BALL_MAGNETIC.
			if (adTag == AdTag.SPLASH_SCREEN_INTERSTITIAL) {
				return "17207";
			} else if (adTag == AdTag.BALL_MAGNETIC) {
				return "12614";
			} else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD
					|| adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
				return "16037";
			} else if (adTag == AdTag.STATISTIC_INTERSTITIAL) {
				return "17209";
			} else if (adTag == AdTag.TICKER_POWERED_BY
					|| adTag == AdTag.TICKER_TOP
					|| adTag == AdTag.RANKINGS_POWERED_BY_ZWEITELIGA
					|| adTag == AdTag.PLAYER_INFO_CARD
					|| adTag == AdTag.RANKINGS_POWERED_BY
					|| adTag == AdTag.STATISTICS_POWERED_BY) {
				return "17203";
			} else if (adTag == AdTag.BALL_FACE_1 || adTag == AdTag.BALL_FACE_2) {
				return "17201";
			}
			return "12614";
		}
	}

	/**
	 * Returns fixed dimensions per generic tag. League variants match none of the identity checks
	 * and get the default Size(300, 50), so STATISTIC_BANNER_TOP_CARD_BUNDESLIGA gets 300, 50
	 * rather than 216, 36. RANKINGS_POWERED_BY_ZWEITELIGA is the only variant with its own entry.
	 */
	public Size getSize(AdTag adTag) {
		Size adSize;
		if (adTag == AdTag.BALL_MAGNETIC) {
			adSize = new Size(300, 50);
		}
		else if (adTag == AdTag.SPLASH_SCREEN_INTERSTITIAL || adTag == AdTag.STATISTIC_INTERSTITIAL) {
			adSize = new Size(300, 328);
		}
		else if (adTag == AdTag.ARTICLE_2B_TOP || adTag == AdTag.ARTICLE_2B_BOTTOM) {
			adSize = new Size(320, 53);
		}
		else if (adTag == AdTag.ARTICLE_2B_MIDDLE) {
			adSize = new Size(300, 50);
		}
		else if (adTag == AdTag.ARTICLE_2A_MIDDLE) {
			adSize = new Size(237, 40);
		}
		else if (adTag == AdTag.STATISTIC_BANNER_TOP_CARD) {
			adSize = new Size(216, 36);
		}
		else if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
			adSize = new Size(300, 50);
		}
		else if (adTag == AdTag.TICKER_POWERED_BY) {
			adSize = new Size(55, 13);
		}
		else if (adTag == AdTag.RANKINGS_POWERED_BY || adTag == AdTag.PLAYER_INFO_CARD
				|| adTag == AdTag.STATISTICS_POWERED_BY) {
			adSize = new Size(55, 13);
		} else if (adTag == AdTag.RANKINGS_POWERED_BY_ZWEITELIGA) {
			adSize = new Size(55, 13);
		}
		else {
			adSize = new Size(300, 50);
		}
		return adSize;
	}
}
