/*
 * Mutable holder for one gallery entry: an id, the Continent it belongs to, an article position, a
 * gallery position and an image size. Every field is set by the constructor and has a matching
 * getter and setter, so any holder of a reference can change it later. No checks are made; a null
 * competition and any int values are accepted.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import com.evrovia.spon_onetouch.dto.Continent;

public class galleryForWabe {
	int ID;
	Continent competition;
	int articlePosition;
	int galleryPosition;
	int imageSize;
	
	public galleryForWabe(int ID, Continent competition, int articlePosition, int galleryPosition, int imageSize){
		this.ID = ID;
		this.competition = competition;
		this.articlePosition = articlePosition;
		this.galleryPosition = galleryPosition;
		this.imageSize = imageSize;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public Continent getCompetition() {
		return competition;
	}
	public void setCompetition(Continent competition) {
		this.competition = competition;
	}
	public int getArticlePosition() {
		return articlePosition;
	}
	public void setArticlePosition(int articlePosition) {
		this.articlePosition = articlePosition;
	}
	public int getGalleryPosition() {
		return galleryPosition;
	}
	public void setGalleryPosition(int galleryPosition) {
		this.galleryPosition = galleryPosition;
	}
	public int getImageSize() {
		return imageSize;
	}
	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}
	

}
