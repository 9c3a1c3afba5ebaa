/*
 * Holds the settings of one homeball layout: face lists per side, ad positions, background
 * colours, style maps, content types, per-wabe content, single groups and overlay alphas. Almost
 * every setter stores the reference it is given, so a list or map passed in stays shared with the
 * caller. Three of the alpha setters also forward their value to StaticValues.INSTANCE, which
 * keeps a second copy that others can read.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import com.evrovia.spon_onetouch.homeball.StaticValues;
import com.evrovia.spon_onetouch.homeball.textures.ContentStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layout {
    
    /**
     * The face and ad lists stay null until their setters run.
     */
    private List<Integer> middleFaces;
    private List<Integer> rightFaces;
  
    private List<Integer> leftFaces;
    private List<Integer> ads;
    private List<Integer> alternativeAds;
    private Map<String, String> backgroundColours;
    private List<String> groups;
    private String oldLayout;
    private String defaultLayout;
    private Map<String, Integer> singles;
    private List<String> sizesOfSingleGroups;
    private List<SingleGroup> singleGroups;


    
	/**
	 * Side names start as "" rather than null.
	 */
	private String middle = "";
    private String right = "";
    private String left = "";
	/**
	 * backgroundColors and backgroundColorValues start as empty maps, while backgroundColours
	 * stays null until set.
	 */
	private Map<String, String> backgroundColors=new HashMap<String, String>();
	private Map<String, String> backgroundColorValues=new HashMap<String, String>();
	private Map<String, ContentTypeStyle> contentTypeStyles=new HashMap<String, ContentTypeStyle>();
	private Map<String, ContentStyle> contentStyles = new HashMap<String, ContentStyle>();
    String continents;
    String continentsNew;
    private String layoutNew;
    private String defaultConti;
    private List<String> single;
    private List<Integer> singleValue;
    private List<ContentType> contentTypes;
    private List<ContentForWabe> contentForWabe;
    /**
     * priority starts as "" and priority_face as 0 until their setters run.
     */
    private String priority = "";
    private int priority_face = 0;
    private String mappingLayout="";

    /**
     * The side sizes default to 0 and are only changed by their setters.
     */
    int middleSize;
    int rightSize;
    int leftSize;

    public Map<String, ContentTypeStyle> getContentTypeStyles() {
		return contentTypeStyles;
	}

	public void setContentTypeStyles(Map<String, ContentTypeStyle> contentTypeStyles) {
		this.contentTypeStyles = contentTypeStyles;
	}

    /**
     * getBackgroundColour and getBackgroundColours read the same backgroundColours field, a
     * separate map from backgroundColors.
     */
    public Map<String, String> getBackgroundColour() {
		return backgroundColours;
	}

	/**
	 * Writes the same field as setBackgroundColours, so whichever is called last wins.
	 */
	public void setBackgroundColour(Map<String, String> backgroundColour) {
		this.backgroundColours = backgroundColour;
	}

	public Map<String, String> getBackgroundColors() {
		return backgroundColors;
	}

	public void setBackgroundColors(Map<String, String> backgroundColors) {
		this.backgroundColors = backgroundColors;
	}

	public Map<String, String> getBackgroundColorValues() {
		return backgroundColorValues;
	}

	public void setBackgroundColorValues(
			Map<String, String> backgroundColorValues) {
		this.backgroundColorValues = backgroundColorValues;
	}

	public Map<String, Integer> getSingles() {
		return singles;
	}

	public void setSingles(Map<String, Integer> singles) {
		this.singles = singles;
	}

	public String getContinentsNew() {
		return continentsNew;
	}

	public void setContinentsNew(String continentsNew) {
		this.continentsNew = continentsNew;
	}

	public List<String> getSizesOfSingleGroups() {
		return sizesOfSingleGroups;
	}

	public void setSizesOfSingleGroups(List<String> sizesOfSingleGroups) {
		this.sizesOfSingleGroups = sizesOfSingleGroups;
	}

	public List<SingleGroup> getSingleGroups() {
		return singleGroups;
	}

	public void setSingleGroups(List<SingleGroup> singleGroup) {
		this.singleGroups = singleGroup;
	}

	public Map<String, String> getBackgroundColours() {
		return backgroundColours;
	}

	public void setBackgroundColours(Map<String, String> backgroundColours) {
		this.backgroundColours = backgroundColours;
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

    public String getOldLayout() {
		return oldLayout;
	}

	public void setOldLayout(String oldLayout) {
		this.oldLayout = oldLayout;
	}

	public String getContinents() {
		return continents;
	}

	public void setContinents(String continents) {
		this.continents = continents;
	}

	public String getLayoutNew() {
		return layoutNew;
	}

	public void setLayoutNew(String another) {
		this.layoutNew = another;
	}

	public String getDefaultLayout() {
		return defaultLayout;
	}

	public void setDefaultLayout(String defaultLayout) {
		this.defaultLayout = defaultLayout;
	}

	/**
	 * Returns middle as stored, which is "" by default but null if setMiddle was given null.
	 */
	public String getMiddle() {
		String output = "";
		try{
			output = middle;
		}catch(NullPointerException e){
			
		}
		return output;
	}

	public void setMiddle(String middle) {
		this.middle = middle;
	}

	/**
	 * Returns right as stored, null only if setRight was given null.
	 */
	public String getRight() {
		String output = "";
		try{
			output = right;
		}catch(NullPointerException e){
			
		}
		return output;
	}

	public void setRight(String right) {
		this.right = right;
	}

	/**
	 * Returns left as stored, null only if setLeft was given null.
	 */
	public String getLeft() {
		String output = "";
		try{
			output = left;
		}catch(NullPointerException e){
			
		}
		return output;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getDefaultConti() {
		return defaultConti;
	}

	public void setDefaultConti(String defaultConti) {
		this.defaultConti = defaultConti;
	}

    public int getMiddleSize() {
        return middleSize;
    }

    public void setMiddleSize(int middleSize) {
        this.middleSize = middleSize;
    }

    public int getRightSize() {
        return rightSize;
    }

    public void setRightSize(int rightSize) {
        this.rightSize = rightSize;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public void setLeftSize(int leftSize) {
        this.leftSize = leftSize;
    }

    public List<Integer> getMiddleFaces() {
        return middleFaces;
    }

    public void setMiddleFaces(List<Integer> middleFaces) {
        this.middleFaces = middleFaces;
    }

    public List<Integer> getRightFaces() {
        return rightFaces;
    }

    public void setRightFaces(List<Integer> rightFaces) {
        this.rightFaces = rightFaces;
    }

    public List<Integer> getLeftFaces() {
        return leftFaces;
    }

    public void setLeftFaces(List<Integer> leftFaces) {
        this.leftFaces = leftFaces;
    }

    public List<Integer> getAds() {
        return ads;
    }

    public void setAds(List<Integer> ads) {
        this.ads = ads;
    }

	public List<String> getSingle() {
		return single;
	}

	public void setSingle(List<String> single) {
		this.single = single;
	}

	public List<Integer> getSingleValue() {
		return singleValue;
	}

	public void setSingleValue(List<Integer> singleValue) {
		this.singleValue = singleValue;
	}

	public List<ContentType> getContentTypes() {
		return contentTypes;
	}

	public void setContentTypes(List<ContentType> contentTypes) {
		this.contentTypes = contentTypes;
	}

	public List<ContentForWabe> getContentForWabe() {
		return contentForWabe;
	}

	/**
	 * Keeps the caller's list, so entries added to it later are seen here.
	 */
	public void setContentForWabe(List<ContentForWabe> list) {
		this.contentForWabe = list;
	}

	public void setContentStyles(Map<String, ContentStyle> contentStyles) {
		this.contentStyles = contentStyles;

	}
	
	public Map<String, ContentStyle> getContentStyles(){
		return contentStyles;
	}
	
	/**
	 * All four overlay values default to 1f until set.
	 */
	float non_active_faces_overlay = 1f;
	float non_content_faces_overlay = 1f;
	float inner_continent_non_active_overlay = 1f;
	float global_light_destination = 1f;
	
	/**
	 * Narrows the double to float, keeps it here and passes the same float to StaticValues, so
	 * both copies agree.
	 */
	public void setAlphaNonActive(double doub){
		non_active_faces_overlay = (float)doub;
		StaticValues.INSTANCE.setAlphaNonActive(non_active_faces_overlay);
		
	}
	/**
	 * Stores the narrowed value here and in StaticValues, like setAlphaNonActive.
	 */
	public void setAlphaNonContent(double doub){
		non_content_faces_overlay = (float)doub;
		StaticValues.INSTANCE.setAlphaNonContent(non_content_faces_overlay);
	}
	
	/**
	 * Stores the narrowed value here and in StaticValues, like the other alpha setters.
	 */
	public void setAlphaContinentNonActive(double doub){
		inner_continent_non_active_overlay = (float)doub;
		StaticValues.INSTANCE.setAlphaContinentNonActive(inner_continent_non_active_overlay);
	}
	
	/**
	 * Unlike the three alpha setters, this value is only kept here and not forwarded to
	 * StaticValues.
	 */
	public void setGlobalLightDestination(double doub){
		global_light_destination = (float)doub;
	}

	public float getAlphaNonActive(){
		return non_active_faces_overlay;
	}
	public float getAlphaNonContent(){
		return non_content_faces_overlay;
	}
	
	public float getAlphaContinentNonActive(){
		return inner_continent_non_active_overlay;
	}
	
	public float getGlobalLightDestination(){
		return global_light_destination;

	}

	public void setPriority(String attrib) {
		this.priority = attrib;
		
	}
	
	public String getPriority(){
		return priority;
	}

	public int getPriorityFace() {
		return priority_face;
	}

	/**
	 * Stores the face number without any range check.
	 */
	public void setPriorityFace(int i) {
		priority_face = i;
	}

	public List<Integer> getAlternativeAds() {
		return alternativeAds;
	}

	public void setAlternativeAds(List<Integer> alternativeAds) {
		this.alternativeAds = alternativeAds;
	}

	/**
	 * mappingLayout starts as "" and holds whatever string is passed.
	 */
	public void setMappingLayout(String mapping) {
		mappingLayout = mapping;
	}
	
	public String getMappingLayout(){
		return mappingLayout;
	}


}
