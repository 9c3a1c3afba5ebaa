/*
 * Shows the auto-reload frequency screen: a heading plus a list whose options come entirely from
 * SettingsReloadAdapter, with no click handling added here.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsReloadAdapter;

import de.spiegel.android.app.sponfussball.R;

public class SettingsReloadFragment extends ListFragment {

	
	public SettingsReloadFragment() {     
       
        
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// Decorate contents of the layout
		RelativeLayout laySetting = (RelativeLayout) inflater.inflate(R.layout.frm_settings_reload, container, false);
		
		TextView txtSetting = (TextView) laySetting.findViewById(R.id.txtSetting);
		
		// Set values
		txtSetting.setText(R.string.autoreload_frequency);
		
		// A new adapter is created each time the view is created.
		setListAdapter(new SettingsReloadAdapter());
		
		return laySetting;
	}	
	
	
}
