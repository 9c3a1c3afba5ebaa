/*
 * Fetches the security settings in the background and passes them to the security settings
 * fragment. The result is either the data or the IOException, so setDataSource must handle both.
 * Delivery is skipped when the fragment has been collected.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.fragments.SettingsSecurityFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SecurityTask extends AsyncTask<Void, Void, Object> {

	/**
	 * Held weakly so that a closed fragment can be collected while the request runs.
	 */
	private final WeakReference<SettingsSecurityFragment> refFrmSecurity;

	public SecurityTask(SettingsSecurityFragment frmSecurity) {
		refFrmSecurity = new WeakReference<SettingsSecurityFragment>(frmSecurity);
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object result;
		try {
			result = DatabaseManager.INSTANCE.getSecurity();
		} catch (IOException e) {
			// The exception is returned as the result so the fragment can show the failure.
			result = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object dataSource) {
		if (refFrmSecurity == null) { // abort if WeakReference is lost
			return;
		}
		SettingsSecurityFragment frmSecurity = refFrmSecurity.get();
		if (frmSecurity == null) { // abort if WeakReference is lost
			return;
		}
		frmSecurity.setDataSource(dataSource);
	}
}
