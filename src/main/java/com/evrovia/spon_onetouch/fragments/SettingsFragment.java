/*
 * Top-level settings list: onCreateView fills the list from a SettingsAdapter, and onListItemClick
 * turns a tapped row position into an action. Most rows hide this fragment and add a detail
 * fragment into the layHomeball container on the back stack, so pressing back removes the detail
 * and shows this list again. Two rows instead launch outside activities: an email share for
 * recommending the app, and the store page for rating it. When this fragment is destroyed it asks
 * the fragment tagged "frmHomeball" to refresh itself from the changed settings.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.adapters.SettingsAdapter;

import de.spiegel.android.app.sponfussball.R;

public class SettingsFragment extends ListFragment {

	/**
	 * The factory takes no arguments and sets nothing on the instance.
	 */
	public static SettingsFragment newInstance() {
    	
		SettingsFragment frmSettings = new SettingsFragment();
		return frmSettings;
    }
	
    
    @SuppressWarnings("deprecation")
	@Override
    public void onAttach(Activity activity) {
    	
    	super.onAttach(activity);
    	
    	// Making the window's decor background transparent lets whatever is drawn behind the
    	// window show through around the settings list.
    	getActivity().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		// Decorate contents of the layout
		RelativeLayout laySettings = (RelativeLayout) inflater.inflate(R.layout.frm_settings, container, false);
		
		// The row order of SettingsAdapter has to match the position checks in onListItemClick,
		// since rows are matched only by index.
		setListAdapter(new SettingsAdapter());
		
		return laySettings;
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		// Each branch handles one fixed position, from 0 to 9. A tap on any other position does
		// nothing beyond the superclass call.
		if (position == 0) {  // Settings Notifications
			
			// The notifications screen opens only when Google Play services are available;
			// otherwise a long toast explains why nothing opened.
			if (SPONApplication.isGooglePlayServicesAvailable()) { 
			
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
				SettingsNotificationsFragment frmSettingsNotifications = new SettingsNotificationsFragment();
				
				// setCustomAnimations affects only the operations added after it. This first call
				// gives the hide of this list a fade-out with no enter animation; the second call
				// then gives the scale-fade animations to the add and to its reversal when the
				// back stack is popped.
				fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
				fragmentTransaction.hide(this);
				fragmentTransaction.setCustomAnimations(
	        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
	        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
	        	);
				// The new fragment is added, not swapped in, so this list stays in the manager,
				// hidden, and keeps its state until back is pressed.
				fragmentTransaction.add(R.id.layHomeball, frmSettingsNotifications, "frmSettingsNotifications");
				// A null back-stack name means the entry can only be popped in order, for example
				// with the back key, not by name.
				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();
			}
			else {
				
				Toast.makeText(getActivity(), R.string.desc_google_play_not_found, Toast.LENGTH_LONG).show();
			}
		}
		else if (position == 1) { // Settings Sounds
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsSoundsFragment frmSettingsSounds = new SettingsSoundsFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsSounds, "frmSettingsSounds");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 2) { // Settings Reload
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsReloadFragment frmSettingsReload = new SettingsReloadFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsReload, "frmSettingsReload");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 3) { // Settings Recommend
			
			Activity activity = getActivity();
			String packageName = activity.getPackageName();
			
		    // The message/rfc822 type narrows the share targets to apps that handle email-style
		    // messages, and the body includes this app's package name.
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("message/rfc822");
		    
		    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.desc_email_subject));
		    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.desc_share_app, packageName));
		    
		    try {
		        // The chooser lets the user pick an app each time; if no activity can be started,
		        // the catch shows a short toast instead of crashing.
		        startActivity(Intent.createChooser(intent, getString(R.string.desc_send_email)));
		    }
		    catch (ActivityNotFoundException ex) {
		    	Toast.makeText(activity, "Kein E-Mail-Programm installiert.", Toast.LENGTH_SHORT).show();
		    }
		}
		else if (position == 4) { // Settings Rate
			
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			try {
			  
				getActivity().startActivity(intent);
			}
			catch (ActivityNotFoundException ex) {
			  
				// If no installed activity handles the market URI, the same Play-not-found message
				// used by the notifications row is shown.
				Toast.makeText(getActivity(), R.string.desc_google_play_not_found, Toast.LENGTH_LONG).show();
			}
		}
		else if (position == 5) { // Settings Faq
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsFaqFragment frmSettingsFaq = new SettingsFaqFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsFaq, "frmSettingsFaq");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 6) { // Settings Contact
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsContactFragment frmSettingsContact = new SettingsContactFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsContact, "frmSettingsContact");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 7) { // Settings Imprint
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsImprintFragment frmSettingsImprint = new SettingsImprintFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsImprint, "frmSettingsImprint");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 8) { // Settings Security
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsSecurityFragment frmSettingsSecurity = new SettingsSecurityFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsSecurity, "frmSettingsSecurity");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		else if (position == 9) { // Settings Census
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			SettingsCensusFragment frmSettingsCensus = new SettingsCensusFragment();
			
			fragmentTransaction.setCustomAnimations(0, R.animator.settings_alpha_out);
			fragmentTransaction.hide(this);
			fragmentTransaction.setCustomAnimations(
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out, 
        		R.animator.settings_scale_fade_in, R.animator.settings_scale_fade_out
        	);
			fragmentTransaction.add(R.id.layHomeball, frmSettingsCensus, "frmSettingsCensus");
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();			
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		
		// The superclass call comes first; the home fragment is then looked up through the
		// fragment manager by its tag.
		super.onDestroy();
		
		// Find homeball fragment
		Fragment fragment =  getFragmentManager().findFragmentByTag("frmHomeball");
		// The instanceof check also covers the case where no fragment has that tag, because
		// instanceof is false for null, so the refresh is simply skipped.
		if (fragment instanceof BallFragment) {
			
			((BallFragment) fragment).updateFromSettings();
		}
	}
	
}
