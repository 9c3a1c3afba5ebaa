package com.evrovia.spon_onetouch.homeball.dto;

import java.util.List;

/**
 * The faces of one group of the ball layout, and which of them show an article, a gallery or a
 * table.
 */
public class SingleGroup {

	/**
	 * The lists are null until set, and the getters return the stored lists as they are.
	 */
	private List<Integer> faceNumbers;
	/**
	 * Like gallery and table, this holds numbers of faces of this group.
	 */
	private List<Integer> article;
	private List<Integer> gallery;
	private List<Integer> table;
	private List<Faces> faces;

	public SingleGroup() {
	}

	public List<Integer> getFaceNumbers() {
		return faceNumbers;
	}

	public void setFaceNumbers(List<Integer> faceNumbers) {
		this.faceNumbers = faceNumbers;
	}

	public void setArticle(List<Integer> article) {
		this.article = article;
	}

	public void setGallery(List<Integer> gallery) {
		this.gallery = gallery;
	}

	public void setTable(List<Integer> table) {
		this.table = table;
	}

	public List<Faces> getFaces() {
		return faces;
	}

	public void setFaces(List<Faces> faces) {
		this.faces = faces;
	}
}
