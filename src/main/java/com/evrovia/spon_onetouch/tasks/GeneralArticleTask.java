/*
 * Loads one article by id in the background and, when the article has a gallery with at least one
 * image, loads that gallery too. The result is an ArticleSource of article and gallery, with
 * gallery null otherwise, or the IOException thrown by either load. It reaches the fragment only
 * if the weak reference still resolves.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.ArticleSource;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.GeneralArticle;
import com.evrovia.spon_onetouch.fragments.GeneralArticleFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * This is the async task for loading one article 
 * and its possible corresponding gallery.
 * */
public class GeneralArticleTask extends AsyncTask<Void, Void, Object> {
	
	/**
	 * Weak, so a fragment that is gone before loading ends gets no callback.
	 */
	private final WeakReference<GeneralArticleFragment> refGeneralArticle;
	private final int articleId;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public GeneralArticleTask(GeneralArticleFragment frmGeneralArticle, GeneralArticle generalArticle) {
		this.refGeneralArticle = new WeakReference<GeneralArticleFragment>(frmGeneralArticle);
		// Only the id is kept from the article object, so both constructors leave the task in the
		// same state.
		this.articleId = generalArticle.getId();
	}
	
	public GeneralArticleTask(GeneralArticleFragment frmGeneralArticle, int articleId) {
		this.refGeneralArticle = new WeakReference<GeneralArticleFragment>(frmGeneralArticle);
		this.articleId = articleId;
	}
	
	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected Object doInBackground(Void... params) {
		Object result;
		try {
			Article article = DatabaseManager.INSTANCE.mapArticle(articleId);
			Gallery gallery = null;
			BallGallery ballGallery = article.getGallery();
			// A gallery reporting zero images is not fetched, which leaves gallery null.
			if(ballGallery != null && ballGallery.getNumberOfImages() != 0)
				gallery = DatabaseManager.INSTANCE.mapGallery(ballGallery.getUrl());
			result = new ArticleSource(article, gallery);
		} catch (IOException e) {
			result = e;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		if(refGeneralArticle != null){
			GeneralArticleFragment frmGeneralArticle = refGeneralArticle.get();
			if(frmGeneralArticle != null)
				frmGeneralArticle.setDataSource(result);
		}
    }

}
