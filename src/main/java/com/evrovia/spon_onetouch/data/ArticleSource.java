/*
 * Immutable holder that pairs an Article with a Gallery. Both are fixed in the constructor,
 * exposed only through getters and stored without null checks.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.Gallery;

public class ArticleSource {

    private final Article article;
    private final Gallery gallery;

    public ArticleSource(Article article, Gallery gallery) {
        this.article = article;
        this.gallery = gallery;
    }

    public Article getArticle() {
        return article;
    }

    public Gallery getGallery() {
        return gallery;
    }
}
