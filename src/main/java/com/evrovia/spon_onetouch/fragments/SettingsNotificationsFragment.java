/*
 * Shows the groups of goal-alert subscriptions. onCreateView starts a NotificationsTask in
 * parallel, and setDataSource(Object) later either fills the list with the groups and the current
 * subscription IDs or shows a connection dialog. In both cases it hides the progress bar. Tapping
 * a group opens a sub-fragment that receives the group and the same ID list through its arguments
 * bundle, so the subscriptionIds field must be set by setDataSource before a group can be opened
 * with real IDs.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsNotificationsAdapter;
import com.evrovia.spon_onetouch.data.NotificationsSource;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.SubscriptionGroup;
import com.evrovia.spon_onetouch.tasks.NotificationsTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;

public class SettingsNotificationsFragment extends ListFragment {

	// Attributes
	private ProgressBar pgbNotifications;
	/**
	 * Holds the subscription IDs from the last loaded source. It stays null until setDataSource
	 * receives a NotificationsSource, and it is passed on to every sub-screen that is opened.
	 */
	private ArrayList<String> subscriptionIds = null;
	
	
	public SettingsNotificationsFragment() {		
		
	}	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		// Decorate contents of the layout
		RelativeLayout layNotifications = (RelativeLayout) inflater.inflate(R.layout.frm_settings_notifications, container, false);
		
		TextView txtSetting = (TextView) layNotifications.findViewById(R.id.txtSetting);
		pgbNotifications = (ProgressBar) layNotifications.findViewById(R.id.pgbNotifications);
		
		// Set values
		txtSetting.setText(R.string.goal_alert);

		// Start async task to get notifications 
		NotificationsTask notificationsTask = new NotificationsTask(this);
		// Using the thread-pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		notificationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  // To run in parallel
		
		return layNotifications;
	}

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Rows are taken from the list itself, and only SubscriptionGroup items lead anywhere;
		// taps on rows of any other type just fall through to the superclass call.
		Object listItem = l.getItemAtPosition(position);		
		if (listItem instanceof SubscriptionGroup) {
		
			// Go to sub notifications view
			Bundle bundle = new Bundle();
			bundle.putParcelable("com.evrovia.spon_onetouch.SUBSCRIPTION_GROUP", (SubscriptionGroup) listItem);
			// These bundle keys must match the ones SettingsNotificationsSubFragment reads in
			// onAttach; if either side changes, the sub-screen ends up with null data.
			bundle.putStringArrayList("com.evrovia.spon_onetouch.SUBSCRIPTION_IDS", subscriptionIds);
		
			SettingsNotificationsSubFragment frmSettingsNotificationsSub = new SettingsNotificationsSubFragment();
			frmSettingsNotificationsSub.setArguments(bundle);
		
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
				R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
				R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
			);		
			fragmentTransaction.add(R.id.layHomeball, frmSettingsNotificationsSub, "frmSettingsNotificationsSub");
			fragmentTransaction.addToBackStack(null);
		
			fragmentTransaction.commit();
		}
		
		super.onListItemClick(l, v, position, id);
	}

	
	private void setDataSource(NotificationsSource notificationsSource) {

		// The cast requires getSubscriptionIds to return an ArrayList, because the list is later
		// stored with putStringArrayList.
		subscriptionIds = (ArrayList<String>) notificationsSource.getSubscriptionIds();
		setListAdapter(new SettingsNotificationsAdapter(notificationsSource.getSubscriptionGroups(), notificationsSource.getSubscriptionIds()));
	}

	
	private void setDataSource(Exception exception) {
		
		Context context = getActivity();
		Level3ConnectionDialog level3ConnectionDialog = new Level3ConnectionDialog(context, R.style.ThemeDialogCustom);
		level3ConnectionDialog.show();
	}
	
	
	public void setDataSource(Object pagerData) {
		
		if (pagerData instanceof NotificationsSource) {
			
			this.setDataSource((NotificationsSource) pagerData);
		}
		else if (pagerData instanceof Exception) {
			
			this.setDataSource((Exception) pagerData);
		}
		
		// The progress bar is hidden after any call, whether the data is a source, an exception or
		// another type.
		pgbNotifications.setVisibility(View.GONE);
	}	
	
	
}
