/*
 * Shows the imprint page. onCreateView sets up a WebView and a progress bar, starts an ImprintTask
 * that holds this fragment, and records a census event. The public setDataSource(Object) receives
 * either an Imprint, whose text is wrapped in an HTML page with the asset stylesheet and then
 * rendered, or an Exception, which opens a connection dialog. Any other type is ignored.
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
import com.evrovia.spon_onetouch.dto.Imprint;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.ImprintTask;

import de.spiegel.android.app.sponfussball.R;

public class SettingsImprintFragment extends Fragment {
		
	private WebView webImprint;
	private ProgressBar pgbImprint;
	
	
	public SettingsImprintFragment() {		
		
	}	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// Decorate contents of the layout
		RelativeLayout laySetting = (RelativeLayout) inflater.inflate(R.layout.frm_settings_imprint, container, false);
		
		TextView txtSetting = (TextView) laySetting.findViewById(R.id.txtSetting);
		webImprint = (WebView) laySetting.findViewById(R.id.webImprint);
		pgbImprint = (ProgressBar) laySetting.findViewById(R.id.pgbImprint);
			
		// Set values
		webImprint.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // On platform versions below API level 16, the WebView is switched to a software layer.
        if (Build.VERSION.SDK_INT < 16) {
        	
            webImprint.setLayerType(View.LAYER_TYPE_SOFTWARE, null);			
        }		
		txtSetting.setText(R.string.imprint);		
		
		// The task starts on every view creation, so returning to this screen loads the imprint
		// again.
		new ImprintTask(this).execute();
		
		// A census event is sent each time the view is created.
		CensusManager.INSTANCE.sendEvent(null, "Other", null);
		
		return laySetting;
	}
	
	
	private void setDataSource(Imprint imprint) {
		
		String html = "<html><head>" +
				"<link rel='stylesheet' href='file:///android_asset/html_templates/css/androidsettings.css' type='text/css' media='screen' />" +
				"</head><body>" + imprint.getText() + "<b>KONZEPT, DESIGN und ENTWICKLUNG</b>Sample Agency / Example Studio" +  "</body></html>";
		
		// The base URL points at the asset html_templates folder, so relative paths in the page
		// resolve against the bundled assets. The progress bar is hidden only after the content
		// has been handed to the WebView.
		webImprint.loadDataWithBaseURL("file:///android_asset/html_templates", html, "text/html", "UTF-8", null);
		pgbImprint.setVisibility(View.GONE);
	}

	
	private void setDataSource(Exception exception) {
		
		Level3ConnectionDialog level3ConnectionDialog = new Level3ConnectionDialog(getActivity(), R.style.ThemeDialogCustom);
		level3ConnectionDialog.show();
	}
	
	
	/**
	 * Public entry point for loaded data: it dispatches by runtime type to the private overloads,
	 * and null or other types do nothing.
	 */
	public void setDataSource(Object object) {
		
		if (object instanceof Imprint) {
			
			this.setDataSource((Imprint) object);
		}
		else if (object instanceof Exception) {
			
			this.setDataSource((Exception) object);
		}
		
	}
	
	
}
