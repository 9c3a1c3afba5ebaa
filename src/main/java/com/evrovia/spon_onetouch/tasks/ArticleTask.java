/*
 * Loads one article from the database on a background thread, and its picture gallery too if the
 * article has one with images. It then hands both to an ArticleView on the UI thread. Results pass
 * through fields written in doInBackground and read in onPostExecute. The view is held weakly, so
 * a closed screen is not kept alive.
 */
package com.evrovia.spon_onetouch.tasks;

import android.os.AsyncTask;

import com.evrovia.spon_onetouch.data.ArticleSource;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.gui.ArticleView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ArticleTask extends AsyncTask<Void, Void, Void> {

    private final int articleId;

    private final WeakReference<ArticleView> refArticle;

    private Article article;

    private Gallery gallery;

    public ArticleTask(ArticleView viwArticle, int articleId) {
        super();

        this.refArticle = new WeakReference<>(viwArticle);
        this.articleId = articleId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // mappe den Artikel anhand der übergebenen ArticleId
            article = DatabaseManager.INSTANCE.mapArticle(articleId);

            BallGallery ballGallery = article.getGallery();
            // A missing gallery or one with zero images leaves gallery null, and ArticleSource
            // receives null for it.
            if (ballGallery != null && ballGallery.getNumberOfImages() != 0) {
                // ballgalleryURL übergeben und mappe die Gallery
                gallery = DatabaseManager.INSTANCE.mapGallery(ballGallery.getUrl());
            }

        } catch (IOException e) {
            // If mapArticle fails, article stays null and nothing is shown. If only mapGallery
            // fails, the article is shown without a gallery.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (refArticle != null) {
            ArticleView viwArticle = refArticle.get();
            if (viwArticle != null && article != null) {
                viwArticle.setDataSource(new ArticleSource(article, gallery));
            }
        }
    }
}
