package com.evrovia.spon_onetouch.homeball.dto;

import java.util.List;

/**
 * One face of a single group in content_mapping.json: the content types it may show, the faces it
 * is related to and the competitions it is for.
 */
public class Faces {

	/**
	 * The lists are null until their setters run.
	 */
	private int number;
	private int relatedToNumber;
	private List<Integer> contentTypes;
	private List<Integer> relatedNumbers;
	private List<String> competitions;

	public Faces() {
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setRelatedToNumber(int relatedToNumber) {
		this.relatedToNumber = relatedToNumber;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Integer> getContentTypes() {
		return contentTypes;
	}

	public void setContentTypes(List<Integer> contentTypes) {
		this.contentTypes = contentTypes;
	}

	public void setRelatedNumbers(List<Integer> relatedNumbers) {
		this.relatedNumbers = relatedNumbers;
	}

	public void setCompetitions(List<String> competitions) {
		this.competitions = competitions;
	}
}
