/*
 * Lists the plain files in one directory on an FTP server in the background and fills a Spinner
 * with their names. Picking an entry passes that name to URLManager as the index name and saves it
 * under "constellationWM" in the private "settings" preferences.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.URLManager;

import de.spiegel.android.app.sponfussball.R;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.util.ArrayList;
import java.util.List;

public class ConstellationTask extends AsyncTask<Void, Void, List<String>> {

	private Spinner spinner;

	public ConstellationTask(Spinner spinner) {
		this.spinner = spinner;
	}

	@Override
	protected List<String> doInBackground(Void... arg0) {

		List<String> fileNames = new ArrayList<String>();

		try {
			FTPClient ftp = new FTPClient();
			ftp.connect("ftp.example");
			if (ftp.isConnected()) {
				ftp.login("FTP_USER", "FTP_PASSWORD");
				if (ftp.isAuthenticated()) {
					ftp.changeDirectory("/fussball/backup/testing-wm14");
					List<FTPFile> files = new ArrayList<FTPFile>();
					for (FTPFile ftpFile : ftp.list()) {
						// Only entries of file type are kept; directories and links are dropped.
						if (ftpFile.getType() == FTPFile.TYPE_FILE) {
							files.add(ftpFile);
						}
					}
					for (FTPFile file : files) {
						fileNames.add(file.getName());
					}

					return fileNames;
				}
			}
		} catch (Exception e) {
			// Any failure, including a refused connection or login, is only printed; a failure
			// before the names are copied leaves the list empty.
			e.printStackTrace();
		}
		return fileNames;
	}

	@Override
	protected void onPostExecute(final List<String> result) {
		super.onPostExecute(result);

		// doInBackground always returns a list, so this check always passes and an empty list
		// still gets an adapter and a listener.
		if (result != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), R.layout.itm_spinner_constellation, result);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The spinner position indexes the same list that backs the adapter, so it
					// selects the displayed name.
					URLManager.INSTANCE.setIndexName(result.get(position));
					SharedPreferences preferences = SPONApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("constellationWM", result.get(position));
					// commit() writes synchronously on the main thread; its boolean result is
					// ignored.
					editor.commit();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
}
