/*
 * Turns incoming push messages into system notifications when no activity of the app is in the
 * foreground. onReceive reads the extras, URL-decodes them and picks one of two payload kinds: an
 * aid wins over a json URI, and a json URI must match the ticker path pattern to be used. Each
 * kind is packed into a push info object, attached to an intent for BallActivity and wrapped in a
 * PendingIntent, which the matching send method hands to the NotificationManager. Pushes that
 * arrive while SPONApplication reports a visible activity, or that carry neither value, are
 * dropped with only a debug log.
 */
package com.evrovia.spon_onetouch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evrovia.spon_onetouch.data.PushArticleInfo;
import com.evrovia.spon_onetouch.data.PushMatchInfo;

import de.spiegel.android.app.sponfussball.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	public static final String EXTRA_PUSH_INFO = "com.evrovia.spon_onetouch.PUSH_INFO";
	
    public static final String TAG = "GCMSPON";

    public static final String EXTRA_JSON = "json";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_AID = "aid";


    @Override
    public void onReceive(Context context, Intent intent) {

    	// SPONApplication sets this flag through its onActivityResumed and onActivityPaused calls;
    	// while it is true the push is discarded, not queued for later.
    	if (SPONApplication.isActivityVisible()) {
    		
        	if (!SPONApplication.isReleaseVersion()) {
        		Log.d(TAG, "Received push notification, but application is in foreground.");	
        	}
        	
        } else {
        	
        	Bundle extras = intent.getExtras();
            
        	if (extras != null) {
        		
        		try {
        			
        			// get values from bundle
                	String in_json = extras.getString(EXTRA_JSON);
                	String in_title = extras.getString(EXTRA_TITLE);
                	String in_description = extras.getString(EXTRA_DESCRIPTION);
                	String in_aid = extras.getString(EXTRA_AID);

                	// decode values
                	String json = "";
                	// URLDecoder.decode declares the checked UnsupportedEncodingException, which
                	// is why all decoding sits inside this try; a missing title or description
                	// becomes an empty string, while a missing aid stays null so the branch below
                	// can test it.
                	String title = in_title != null ? URLDecoder.decode(in_title, "UTF-8") : "";
                	String description = in_description != null ? URLDecoder.decode(in_description, "UTF-8") : "";
                	String aid = in_aid != null ? URLDecoder.decode(in_aid, "UTF-8") : null;

                	// check payload
                	if (aid != null) {

                		// payload contains an article ID
                		
                		// create push article info object
                		final PushArticleInfo pushInfo = new PushArticleInfo();
                		pushInfo.setArticleId(aid);
                		
                		// debug output
                		if (!SPONApplication.isReleaseVersion()) {
                			Log.d(TAG, "Received valid push notification (article):");
                    		Log.d(TAG, "- aid: " + aid);
                    		Log.d(TAG, "- title: " + title);
                    		Log.d(TAG, "- description: " + description);
                    	}		
                		
                		// create requestCode for pending intent
                		int requestCode = (aid + in_title).hashCode();

                		// create pending intent with unique requestCode and add push info as extra
                		Intent resultIntent = new Intent(context, BallActivity.class);
                        resultIntent.putExtra(EXTRA_PUSH_INFO, pushInfo);
            			
                		// The request code above hashes the raw, still-encoded title, and a
                		// missing title adds the text "null", so aid "123" with no title hashes
                		// "123null". Distinct request codes stop FLAG_UPDATE_CURRENT from
                		// overwriting the extras of an earlier notification's PendingIntent,
                		// because Android reuses a PendingIntent for an equal intent with the same
                		// request code.
                		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                		// send notification
                		sendArticleNotification(
                    			context,
                    			title,
                    			description,
                    			aid,
                    			resultPendingIntent
                    	);
                		
                	} else if (in_json != null) {

                		// payload contains an JSON URI
                		json = Uri.decode(in_json);
                		
                		// debug output
                		if (!SPONApplication.isReleaseVersion()) {
                			Log.d(TAG, "Received valid push notification (goal):");
                    		Log.d(TAG, "- json: " + json);
                    		Log.d(TAG, "- title: " + title);
                    		Log.d(TAG, "- description: " + description);
                    	}
                		
                		// extract info from the JSON URI
            			Pattern pattern = Pattern.compile("/staticgen/fussballticker/json/([A-Z]*)/([0-9]*)/([0-9]*)/([0-9]*).json");
                		// find() searches anywhere in the decoded URI, so a host prefix is
                		// allowed. For example ".../json/WM/2014/3/42.json" gives competition
                		// "WM", season "2014", matchday 3 and match 42.
                		Matcher matcher = pattern.matcher(json);

                		if (matcher.find()) {
                			
                			String competitionId = matcher.group(1);
                			String seasonId = matcher.group(2);
                			// Seasons longer than four digits are split after the fourth, so
                			// "20132014" becomes "2013/2014"; a shorter one is kept as is.
                			if (seasonId.length() > 4) {
                				seasonId = seasonId.substring(0, 4) + "/" + seasonId.substring(4, seasonId.length());
                			}
                			// Each digit group may be empty, and an empty one makes
                			// Integer.valueOf throw NumberFormatException, which propagates out of
                			// onReceive.
                			int matchdayNr = Integer.valueOf(matcher.group(3));
                			int matchId = Integer.valueOf(matcher.group(4));

                			// create push match info object
                			final PushMatchInfo pushInfo = new PushMatchInfo();
                			pushInfo.setCompetitionId(competitionId);
                			pushInfo.setSeasonId(seasonId);
                			pushInfo.setMatchdayNr(matchdayNr);
                			pushInfo.setMatchId(matchId);
                			
                			// create requestCode for pending intent
                    		int requestCode = (in_json + in_title).hashCode();

                    		// create pending intent with unique requestCode and add push info as extra
                    		Intent resultIntent = new Intent(context, BallActivity.class);
                            resultIntent.putExtra(EXTRA_PUSH_INFO, pushInfo);
                			
                    		// The request code hashes the raw json and title, as in the article
                    		// branch, so each match push keeps its own extras.
                    		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            
                            // send notification
                    		sendGoalNotification(
                        			context,
                        			title,
                        			description,
                        			json,
                        			resultPendingIntent
                        	);
                			
                		} else {
                			if (!SPONApplication.isReleaseVersion()) {
        	            		Log.d(TAG, "JSON URI does not match pattern and is invalid.");	
        	            	}
                		}
                		
                	} else {
                		if (!SPONApplication.isReleaseVersion()) {
    	            		Log.d(TAG, "Received invalid push notification (both aid and json are null).");	
    	            	}
                	}
                	
        		} catch (UnsupportedEncodingException e) {
        			if (!SPONApplication.isReleaseVersion()) {
	            		Log.d(TAG, "Error decoding bundle extra.");	
	            	}
        		}
                
            }
        	
        }
    }
    
    /**
     * Builds the goal notification with description as its heading and title as body text, plus
     * the default sound; auto-cancel clears the entry once a tap opens BallActivity.
     */
    private void sendGoalNotification(Context context, String title, String description, String json, PendingIntent pending) {
        
    	Notification.Builder notBuilder = new Notification.Builder(context);
    	notBuilder.setContentTitle(description);
    	notBuilder.setContentText(title);
    	notBuilder.setSmallIcon(R.drawable.appicon);
    	notBuilder.setDefaults(Notification.DEFAULT_SOUND);
    	notBuilder.setContentIntent(pending);
    	notBuilder.setAutoCancel(true);
    	
    	Notification not = notBuilder.getNotification();
    	
    	NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
    	// The notification id hashes the decoded json and title, so a repeat of the same push
    	// replaces the shown entry instead of adding another.
    	int requestCode = (json + title).hashCode();
    	nManager.notify(requestCode, not);
    }

    /**
     * Same layout as sendGoalNotification, but plays a sound from the app's own resources,
     * addressed by package name and a numeric resource id.
     */
    private void sendArticleNotification(Context context, String title, String description, String aid, PendingIntent pending) {
        
    	Notification.Builder notBuilder = new Notification.Builder(context);
    	notBuilder.setContentTitle(description);
    	notBuilder.setContentText(title);
    	notBuilder.setSmallIcon(R.drawable.appicon);
    	notBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131099650"));
    	notBuilder.setContentIntent(pending);
    	notBuilder.setAutoCancel(true);
    	
    	Notification not = notBuilder.getNotification();
    	
    	NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
    	// The id uses aid and the decoded title, while the PendingIntent request code used the raw
    	// title, so the two can differ when the title carried escapes.
    	int requestCode = (aid + title).hashCode();
    	nManager.notify(requestCode, not);
    }
    
}
