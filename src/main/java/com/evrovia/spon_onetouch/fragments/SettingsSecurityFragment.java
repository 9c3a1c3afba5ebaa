/*
 * Shows the data-security page. onCreateView prepares a WebView and a progress bar, starts a
 * SecurityTask that holds this fragment, and records a census event. setDataSource(Object) renders
 * a Security result's text inside an HTML page that links the asset stylesheet, or opens a
 * connection dialog for an Exception. Any other type is ignored.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.Security;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.SecurityTask;

import de.spiegel.android.app.sponfussball.R;

public class SettingsSecurityFragment extends Fragment {
		
	private WebView webSecurity;
	private ProgressBar pgbSecurity;
	
	
	public SettingsSecurityFragment() {		
		
	}	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// Decorate contents of the layout
		RelativeLayout laySetting = (RelativeLayout) inflater.inflate(R.layout.frm_settings_security, container, false);
		
		TextView txtSetting = (TextView) laySetting.findViewById(R.id.txtSetting);
		webSecurity = (WebView) laySetting.findViewById(R.id.webSecurity);
		pgbSecurity = (ProgressBar) laySetting.findViewById(R.id.pgbSecurity);
			
		// Set values
		webSecurity.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // On platform versions below API level 16, the WebView is given a software layer.
        if (Build.VERSION.SDK_INT < 16) {
        	
            webSecurity.setLayerType(View.LAYER_TYPE_SOFTWARE, null);			
        }		
		txtSetting.setText(R.string.data_security);		
		
		// The task runs on every view creation, so each visit reloads the text.
		new SecurityTask(this).execute();
		
		CensusManager.INSTANCE.sendEvent(null, "Other", null);
		
		return laySetting;
	}
	
	
	private void setDataSource(Security security) {
		
		String html = "<html><head>" +
				"<link rel='stylesheet' href='file:///android_asset/html_templates/css/androidsettings.css' type='text/css' media='screen' />" +
				"</head><body>" + security.getText() +  "</body></html>";
		
		// Relative references in the HTML resolve against the asset html_templates folder. The
		// spinner is hidden once the page has been handed over.
		webSecurity.loadDataWithBaseURL("file:///android_asset/html_templates", html, "text/html", "UTF-8", null);
		pgbSecurity.setVisibility(View.GONE);
	}

	
	private void setDataSource(Exception exception) {
		
		Level3ConnectionDialog level3ConnectionDialog = new Level3ConnectionDialog(getActivity(), R.style.ThemeDialogCustom);
		level3ConnectionDialog.show();
	}
	
	
	/**
	 * Dispatches by runtime type to the private overloads, and null or other types are ignored.
	 */
	public void setDataSource(Object object) {
		
		if (object instanceof Security) {
			
			this.setDataSource((Security) object);
		}
		else if (object instanceof Exception) {
			
			this.setDataSource((Exception) object);
		}
		
	}
	
	
}
