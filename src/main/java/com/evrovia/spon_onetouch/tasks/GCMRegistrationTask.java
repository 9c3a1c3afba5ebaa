package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.UpdatePushProfileResult;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**The GCMRegistrationTask registers the device at GCM, stores the registration id
 * and moves existing subscriptions from an old registration id to the new one.
 *  */
public class GCMRegistrationTask extends AsyncTask<Void, Void, Object> {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	// This activity GCMRegistrationTask has been called from
	private final BallActivity actBall;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public GCMRegistrationTask(BallActivity actBall){
		this.actBall = actBall;
	}
	
	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Object doInBackground(Void... params) {
		Object result = null;
		try{
			// get current registration id
			Context context = SPONApplication.getContext();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			String regID = gcm.register(SENDER_ID);
			Log.d("GCMSPON", "New registration ID received.");
			
			// store current registration id
			SharedPreferences settings = context.getSharedPreferences("settings", 0);
			// The version code is stored with the id so that a later app update can detect that
			// the id must be requested again.
			int currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			SharedPreferences.Editor settingsEditor = settings.edit();
			settingsEditor.putString("gcmRegistrationId", regID);
			settingsEditor.putInt("gcmRegistrationVersion", currVersion);
			// commit writes synchronously, which is acceptable on this background thread.
			settingsEditor.commit();
			
			// check if a previous saved old registration id exists
			String regOldID = settings.getString("gcmRegistrationOldId", "");
			// An empty old id means nothing to migrate; an old id equal to the new one needs no
			// server update either.
			if(!regOldID.isEmpty() && !regOldID.equals(regID)){
				Log.d("GCMSPON", "- Old regID detected! Get current subscriptions for old ID.");
				// retrieve the active subscriptions
				List<String> lstMatchdaysIds = DatabaseManager.INSTANCE.getActiveSubscriptions(regOldID);
				// if there are active subscriptions, move them from the old to the new id
				if(!lstMatchdaysIds.isEmpty()){
					Log.d("GCMSPON", "- Old regID has subscriptions. Deliver update to SPON server.");
					// update the subscriptions on the SPON server
					UpdatePushProfileResult updatePpRes = DatabaseManager.INSTANCE.updateSubscriptions(regOldID, regID, lstMatchdaysIds, null);
					// Any error code other than "0" is turned into an exception so the generic
					// catch reports it as the result.
					if(!updatePpRes.getErrorCode().equals("0"))
						throw new Exception();
					Log.d("GCMSPON", "- Update on SPON server was successful.");
				}else Log.d("GCMSPON", "- Old regID has no subscriptions. No update on SPON server required.");
			}
			
		}catch(IOException e){
			e.printStackTrace();
			result = e;
		}catch(XmlPullParserException e){
			e.printStackTrace();
			result = e;
		}catch (PackageManager.NameNotFoundException e) {
			// A missing own package ends the task with an unchecked exception instead of returning
			// a result.
			throw new RuntimeException("Could not get package name: " + e);
		}catch(Exception e){
			e.printStackTrace();
			result = e;
		}
		// null means success; otherwise the caught exception is handed to the activity.
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The actBall keeps track of this taskFinish
		if(actBall instanceof OnTaskFinishListener)
			actBall.onTaskFinish(new TaskFinishEvent(this, result));
	}
	
	
	
}
