/*
 * Holds what is assigned to one wabe, keyed by the ID given to the constructor. Strings start
 * empty, contentTypes starts as an empty list and faceNumberPosition as 99, so a fresh object
 * never returns null from those getters. The related-number fields carry links to other wabes for
 * the generating logic.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ContentForWabe {

    private static final String TAG = null;
    int ID = 0;

    String contentTypeName="";
    String contentType="";
    String contentStyle="";
    List<Integer> contentTypes = new ArrayList<>();
    String league="";
    /**
     * Starts at 99 and no method in this class changes it.
     */
    int faceNumberPosition=99;

    /** For generating logic **/
    private int relatedNumber;
    /**
     * Stays null until setRelatedToNumbers is called, unlike contentTypes, which starts as an
     * empty list.
     */
    private List<Integer> relatedToNumbers;

    Bitmap picture;
    String headline;
    String text;


    public ContentForWabe(int ID){
            this.ID = ID;

    }

	public List<Integer> getContentTypes() {
		return contentTypes;
	}

	/**
	 * Stores the caller's list itself, so later changes made through that list also show in
	 * getContentTypes.
	 */
	public void setContentTypes(List<Integer> contentTypes) {
		this.contentTypes = contentTypes;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getContentTypeName() {
		return contentTypeName;
	}

	public void setContentTypeName(String contentTypeName) {
		this.contentTypeName = contentTypeName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentStyle() {
		return contentStyle;
	}

	public void setContentStyle(String contentStyle) {
		this.contentStyle = contentStyle;
	}

	public void setLeague(String string) {
		this.league = string;
	}

	public String getLeague() {
		return league;
	}

    /**
     * Backed by relatedNumber, which reads 0 until this is called.
     */
    public void setRelatedToNumber(int i){
        relatedNumber = i;
    }

    public int getRelatedToNumber(){
        return relatedNumber;
    }

    public void setRelatedToNumbers(List<Integer> list){
        relatedToNumbers = list;
    }

    public List<Integer> getRelatedToNumbers(){
        return relatedToNumbers;
    }

}
