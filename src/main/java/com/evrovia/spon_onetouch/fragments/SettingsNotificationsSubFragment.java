/*
 * Lists the individual subscriptions inside one subscription group. The group and the list of
 * subscription IDs arrive as arguments, either through newInstance or through a bundle built with
 * the same keys. onAttach copies them into fields, and onCreateView uses them to set the heading
 * and to build the list adapter. Because of this, the arguments must be present before attach, or
 * the group field stays null when the view is built.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsNotificationsSubAdapter;
import com.evrovia.spon_onetouch.dto.SubscriptionGroup;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsNotificationsSubFragment extends ListFragment {

	// Attributes
	private SubscriptionGroup subscriptionGroup = null;
	private List<String> subscriptionIds = null;
	
	
	/**
	 * The bundle is built here rather than passed through constructor parameters, so that the
	 * fragment can be recreated with its data by the fragment manager, which calls the empty
	 * constructor.
	 */
	public static SettingsNotificationsSubFragment newInstance(SubscriptionGroup subscriptionGroup, ArrayList<String> subscriptionIds) {
    	
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.evrovia.spon_onetouch.SUBSCRIPTION_GROUP", subscriptionGroup);
		bundle.putStringArrayList("com.evrovia.spon_onetouch.SUBSCRIPTION_IDS", subscriptionIds);
		
		SettingsNotificationsSubFragment frmNotificationsSub = new SettingsNotificationsSubFragment();
		frmNotificationsSub.setArguments(bundle);
		
		return frmNotificationsSub;
    }
	
	
	public SettingsNotificationsSubFragment() {		
		
	}	
	
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
			
		// Get args		
		Bundle args = getArguments();
		// Without arguments, both fields keep their null defaults.
		if (args != null) {
			
			subscriptionGroup = (SubscriptionGroup) args.getParcelable("com.evrovia.spon_onetouch.SUBSCRIPTION_GROUP");
			subscriptionIds = args.getStringArrayList("com.evrovia.spon_onetouch.SUBSCRIPTION_IDS");
		}		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		// Decorate contents of the layout
		RelativeLayout layRoot = (RelativeLayout) inflater.inflate(R.layout.frm_settings_notifications_sub, container, false);
		
		TextView txtSetting = (TextView) layRoot.findViewById(R.id.txtSetting);		
		
		// Set values
		txtSetting.setText(subscriptionGroup.getName());

		// The adapter gets both the group and the subscription IDs, so it can show the
		// subscriptions in this group against the set of IDs passed in.
		SettingsNotificationsSubAdapter notificationsSubAdapter = new SettingsNotificationsSubAdapter(subscriptionGroup, subscriptionIds);
		setListAdapter(notificationsSubAdapter);
		
		return layRoot;
	}

	
}
