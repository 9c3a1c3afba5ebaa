/*
 * Applies a subscription switch change optimistically. The constructor adds or removes the
 * subscription token in the caller's id list at once, the background step sends the whole list
 * with the stored registration id, and onPostExecute undoes both the list change and the switch
 * when the call fails. The dialog and switch are held by weak references, so nothing is undone or
 * shown once either has been collected.
 */
package com.evrovia.spon_onetouch.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.UpdatePushProfileResult;
import com.evrovia.spon_onetouch.dialogs.IOExceptionDialog;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.Subscription;
import com.evrovia.spon_onetouch.exceptions.NoNetworkException;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SubscriptionUpdateTask extends AsyncTask<Void, Void, Object> {

	private final WeakReference<ProgressDialog> dlgProgressRef;
	
	private final WeakReference<Switch> swiSubscriptionRef;
	
	/**
	 * Restored after the rollback so the switch's own listener does not treat the programmatic
	 * flip as a user change.
	 */
	private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	/**
	 * Shared with the caller and changed in place, both here and during a rollback.
	 */
	private final List<String> subscriptionIds;
	
	private final Subscription subscription;

	private final boolean isAddition;
	
	public SubscriptionUpdateTask(ProgressDialog dlgProgress, Switch swiSubscription, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, List<String> subscriptionIds, Subscription subscription, boolean isAddition) {
		
		this.dlgProgressRef = new WeakReference<ProgressDialog>(dlgProgress);
		this.swiSubscriptionRef = new WeakReference<Switch>(swiSubscription);
		this.onCheckedChangeListener = onCheckedChangeListener;
		this.subscriptionIds = subscriptionIds;
		this.subscription = subscription;
		this.isAddition = isAddition;

		// List.add can leave a token twice if it is already present, and remove drops only its
		// first occurrence.
		if (isAddition) {
			subscriptionIds.add(subscription.getToken());
		} else {
			subscriptionIds.remove(subscription.getToken());
		}
	}
	
	@Override
	protected Object doInBackground(Void... params) {

		try {
			Context context = SPONApplication.getContext();
			// The id is read from the "settings" preferences in mode 0; if it is empty, nothing is
			// sent and the result is null, which onPostExecute treats as neither failure nor
			// result, so the optimistic change stays.
			String registrationId = context.getSharedPreferences("settings", 0).getString("gcmRegistrationId", "");
			
			if (!registrationId.isEmpty()) {
				
				return DatabaseManager.INSTANCE.updateSubscriptions(null, registrationId, subscriptionIds, isAddition);
			}
		} catch (Exception e) {
			
			// Any exception is returned rather than thrown, so onPostExecute can undo the change
			// on the UI thread.
			return e;
		}
			
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		if (dlgProgressRef != null) {
			
			ProgressDialog dlgProgress = dlgProgressRef.get();
			
			if (dlgProgress != null) {
			
				dlgProgress.dismiss();
				
				if (swiSubscriptionRef != null) {
					
					Switch swiSubscription = swiSubscriptionRef.get();
					
					if (swiSubscription != null) {
						
			            // For any exception, the token change is reverted and the switch is
			            // flipped back with its listener detached.
			            if (result instanceof Exception) {
			            	
			   				if (isAddition) {
			   					subscriptionIds.remove(subscription.getToken());
			   				} else {
			   					subscriptionIds.add(subscription.getToken());
			   				}

			   				swiSubscription.setOnCheckedChangeListener(null);
			   				swiSubscription.setChecked(!swiSubscription.isChecked());
							swiSubscription.setOnCheckedChangeListener(onCheckedChangeListener);
							
							// A NoNetworkException shows the connection dialog and an IOException
							// the I/O dialog; any other exception is only rolled back.
							if (result instanceof NoNetworkException) {
							
								Context context = swiSubscription.getContext();
								Level3ConnectionDialog dialog = new Level3ConnectionDialog(context, R.style.ThemeDialogCustom);
								dialog.show();
								return;
							}
							
							if (result instanceof IOException) {
								
								Context context = swiSubscription.getContext();
								IOExceptionDialog dialog = new IOExceptionDialog(context, R.style.ThemeDialogCustom);
								dialog.show();
								return;
							}

			            } else if (result instanceof UpdatePushProfileResult) {
			            	
			            	// Set Subscription only if result's errorCode is 0
			            	if (!((UpdatePushProfileResult) result).getErrorCode().equals("0")) {
			            		
				   				// An error code other than "0" is undone the same way as an
				   				// exception, but no dialog is shown.
				   				if (isAddition) {
				   					subscriptionIds.remove(subscription.getToken());
				   				} else {
				   					subscriptionIds.add(subscription.getToken());
				   				}
				   				
				   				swiSubscription.setOnCheckedChangeListener(null);
				   				swiSubscription.setChecked(!swiSubscription.isChecked());
				   				swiSubscription.setOnCheckedChangeListener(onCheckedChangeListener);
			            	}
			            }
					}
				}
			}
		}
	}

}
