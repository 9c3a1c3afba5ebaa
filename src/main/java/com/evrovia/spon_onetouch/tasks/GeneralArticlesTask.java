/*
 * Fetches the list of general articles in the background and passes the fragment either the result
 * of mapGeneralArticles or the IOException it threw, so the receiver has to check the Object's
 * type. Delivery is skipped when the weakly held fragment has been released.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.fragments.GeneralArticlesListFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * This is the async task for loading all the articles
 * of the homeball archive.
 **/
public class GeneralArticlesTask extends AsyncTask<Void, Void, Object> {
	
	private final WeakReference<GeneralArticlesListFragment> refGeneralArticlesList;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public GeneralArticlesTask(GeneralArticlesListFragment frmGeneralArticlesList) {
		this.refGeneralArticlesList = new WeakReference<GeneralArticlesListFragment>(frmGeneralArticlesList);
	}
	
	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Object doInBackground(Void... params) {
		Object result;
		try {
			result = DatabaseManager.INSTANCE.mapGeneralArticles();
		} catch (IOException e) {
			result = e;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		if(refGeneralArticlesList != null){
			GeneralArticlesListFragment frmGeneralArticlesList = refGeneralArticlesList.get();
			// A fragment collected during loading gets nothing, and the result is dropped.
			if(frmGeneralArticlesList != null)
				frmGeneralArticlesList.setDataSource(result);
		}
    }

}
