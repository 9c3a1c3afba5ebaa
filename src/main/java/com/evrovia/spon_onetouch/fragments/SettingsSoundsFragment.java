/*
 * Shows the audio settings screen: a heading plus a list whose rows come from
 * SettingsSoundsAdapter, with no row handling added in this fragment.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsSoundsAdapter;

import de.spiegel.android.app.sponfussball.R;

public class SettingsSoundsFragment extends ListFragment {

	
	public SettingsSoundsFragment() {     
       
        
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// Decorate contents of the layout
		RelativeLayout laySounds = (RelativeLayout) inflater.inflate(R.layout.frm_settings_sounds, container, false);
		
		TextView txtSetting = (TextView) laySounds.findViewById(R.id.txtSetting);
		
		// Set values
		txtSetting.setText(R.string.audio_settings);
		
		// A new adapter is attached on each view creation.
		setListAdapter(new SettingsSoundsAdapter());
		
		return laySounds;
	}	
		
		
}
