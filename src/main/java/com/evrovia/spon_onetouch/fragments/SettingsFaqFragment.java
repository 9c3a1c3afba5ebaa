/*
 * Builds the help screen: it inflates the FAQ layout, sets the heading text and shows the FAQ
 * pages in a swipeable pager with a row of circle indicators underneath.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.SettingsFaqAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.spiegel.android.app.sponfussball.R;

public class SettingsFaqFragment extends Fragment {
		
	public SettingsFaqFragment() {		
		
	}	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// Decorate contents of the layout
		RelativeLayout laySettings = (RelativeLayout) inflater.inflate(R.layout.frm_settings_faq, container, false);
		TextView txtSetting = (TextView) laySettings.findViewById(R.id.txtSetting);
		ViewPager pagFaq = (ViewPager) laySettings.findViewById(R.id.pagFaq);
		CirclePageIndicator vpiFaq = (CirclePageIndicator) laySettings.findViewById(R.id.vpiFaq);
			
		// Set values
		txtSetting.setText(R.string.instruction_and_help);		
		
		// The adapter is set before the indicator is bound, because the indicator reads its page
		// count from the pager's adapter when setViewPager is called.
		pagFaq.setAdapter(new SettingsFaqAdapter());
		// Binding ties the indicator to the pager, so swiping pages moves the highlighted circle.
		vpiFaq.setViewPager(pagFaq);
		
		
		return laySettings;
	}	
	
	
}
