/*
 * Shows the logo image. On non-release builds, tapping it opens a hidden settings screen: the
 * logo, the navigation and the current content fragments are hidden, and HiddenSettingsFragment is
 * added into the layHomeball container on a named back-stack entry.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.SPONApplication;

import de.spiegel.android.app.sponfussball.R;

public class SponLogoFragment extends Fragment {
	
    public SponLogoFragment() {
        
		
	}
	
    public static SponLogoFragment newInstance() {
    	
		SponLogoFragment frmSponLogo = new SponLogoFragment();
		
		return frmSponLogo;
    }
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		
		// Decorate contents of the layout
		ImageView imgSponLogo = (ImageView) inflater.inflate(R.layout.frm_spon_logo, container, false);

		// On release builds no listener is set, so the logo does nothing when tapped.
		if (!SPONApplication.isReleaseVersion()) {
			
			imgSponLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						// Hide the current fragments and show Hidden Settings on top
			    		FragmentManager fragmentManager = getFragmentManager();
			    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			    		HiddenSettingsFragment frmHiddenSettings = new HiddenSettingsFragment();
						
						// All three fragments are hidden in the same transaction. The fragment in
						// layHomeball is looked up before the add, so it is the existing content
						// and not the new hidden settings screen.
						fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmSponLogo"));
						fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmNavigation"));
				        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layHomeball));
				        
				        fragmentTransaction.add(R.id.layHomeball, frmHiddenSettings, "frmHiddenSettings");
				        // The named entry lets this screen be popped by name, which also restores
				        // the three hidden fragments.
				        fragmentTransaction.addToBackStack("STACK_HIDDEN_SETTINGS");

				        fragmentTransaction.commit();
				}				
			});
		}
		
		return imgSponLogo;
	}	
	
	
}
