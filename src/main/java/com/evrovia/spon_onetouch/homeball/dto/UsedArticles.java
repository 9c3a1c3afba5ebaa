/*
 * Records a league name with an id and article, gallery and image positions; getters exist only
 * for league, id and article position, and the constructor sets every field.
 */
package com.evrovia.spon_onetouch.homeball.dto;

public class UsedArticles {
	String league = ""; 
	int article = 99;
	int ID = 99;
	int gallery;
	int image;
	
	public UsedArticles(String league, int id, int articleposition, int gallerieposition, int imageposition){
		this.league = league;
		this.article = articleposition;
		this.gallery= gallerieposition;
		this.image = imageposition;
		this.ID = id;
	}

	public String getLeague() {
		return league;
	}

	public int getArticle() {
		return article;
	}

	public int getID() {
		return ID;
	}
	
	
}
