/*
 * Shows contact text. onCreateView starts a ContactTask and sends a census event; the task's
 * result reaches setDataSource(Object). A Contact is rendered as HTML in the web view and the
 * spinner hidden, while an Exception opens a connection dialog.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Dialog;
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
import com.evrovia.spon_onetouch.dto.Contact;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.ContactTask;

import de.spiegel.android.app.sponfussball.R;

public class SettingsContactFragment extends Fragment {

	private ProgressBar pgbContact;
	private WebView webContact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RelativeLayout laySetting = (RelativeLayout) inflater.inflate(R.layout.frm_settings_contact, container, false);

		TextView txtSetting = (TextView) laySetting.findViewById(R.id.txtSetting);
		webContact = (WebView) laySetting.findViewById(R.id.webContact);
		pgbContact = (ProgressBar) laySetting.findViewById(R.id.pgbContact);

		// Alpha 1 of 255 gives a nearly transparent background.
		webContact.setBackgroundColor(Color.argb(1, 0, 0, 0));
		// Below API 16 the web view is drawn in software.
		if (Build.VERSION.SDK_INT < 16)
			webContact.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		txtSetting.setText(R.string.contact);

		new ContactTask(SettingsContactFragment.this).execute();
		CensusManager.INSTANCE.sendEvent(null, "Other", null);

		return laySetting;
	}

	private void setDataSource(Contact contact) {
		// Both the base URL and the stylesheet link point into the app's html_templates asset
		// folder.
		final String jsPatch = "file:///android_asset/html_templates";
		String html = "<html><head><link rel='stylesheet' href='" + jsPatch
				+ "/css/androidsettings.css' type='text/css' media='screen' /></head><body>" + contact.getText()
				+ "</body></html>";

		// The contact text is inserted into the body as raw HTML.
		webContact.loadDataWithBaseURL(jsPatch, html, "text/html", "UTF-8", null);
		pgbContact.setVisibility(View.GONE);
	}

	private void setDataSource(Exception exception) {
		// Connection Dialog
		if (this.getActivity() == null)
			return;
		Dialog dialog = new Level3ConnectionDialog(this.getActivity(), R.style.ThemeDialogCustom);
		dialog.show();
	}

	/**
	 * Objects that are neither a Contact nor an Exception are ignored.
	 */
	public void setDataSource(Object object) {
		if (object instanceof Contact)
			this.setDataSource((Contact) object);
		else if (object instanceof Exception)
			this.setDataSource((Exception) object);
	}
}
