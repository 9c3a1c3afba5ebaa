/*
 * Shows the census setting. It reuses the settings layout, titles it with the census string and
 * fills its list from a SettingsCensusAdapter.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsCensusAdapter;

import de.spiegel.android.app.sponfussball.R;

public class SettingsCensusFragment extends ListFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ListFragment expects the inflated layout to contain a ListView with the standard list
		// id.
		RelativeLayout laySettings = (RelativeLayout) inflater.inflate(R.layout.frm_settings_sounds, container, false);
		TextView txtSetting = (TextView) laySettings.findViewById(R.id.txtSetting);
		txtSetting.setText(R.string.census);

		// Set the adapter to the ListView
		setListAdapter(new SettingsCensusAdapter());

		return laySettings;
	}
}
