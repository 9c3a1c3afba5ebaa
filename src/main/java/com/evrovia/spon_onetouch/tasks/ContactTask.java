/*
 * Fetches contact data from DatabaseManager off the main thread and hands it to a
 * SettingsContactFragment, which is held weakly so a closed fragment is not kept alive.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.fragments.SettingsContactFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ContactTask extends AsyncTask<Void, Void, Object>{

	private final WeakReference<SettingsContactFragment> refFrmContact;
	
	public ContactTask(SettingsContactFragment frmContact){
		
		refFrmContact = new WeakReference<SettingsContactFragment>(frmContact);
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		
		Object contact = null;
		try {
			contact = DatabaseManager.INSTANCE.getContact();
		} catch (IOException e) {
			// The exception itself becomes the result, so setDataSource receives either the
			// contact data or an IOException.
			return e;
		}
		
		
		return contact;
	}

	@Override
	protected void onPostExecute(Object result) {
		
		if (refFrmContact != null){
			SettingsContactFragment frmContact = refFrmContact.get();
			
			// If the fragment has already been collected, the result is dropped.
			if (frmContact != null){
				
				frmContact.setDataSource(result);
				
			}
		}
	}

}
