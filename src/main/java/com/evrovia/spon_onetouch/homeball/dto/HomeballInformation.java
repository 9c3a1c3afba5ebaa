/*
 * Describes what one homeball position, identified by ID, shows: its generation flag, competition,
 * shape, colour, a Parcelable payload and an optional live match. All state is fixed by the
 * constructor, which also derives league from the competition and the live state from the live
 * match; getType sorts the generation flag into a content kind.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import android.os.Parcelable;

import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveMatch;

public class HomeballInformation {

	private int ID;
	private String generationFlag;
	private Continent competition;
	private String shape;
	private String league;
	private Parcelable object;
	private boolean fallback;
	private String color;
	private boolean singleFlag;
	private LiveMatch liveMatch;
	private boolean isLive;
	
	
	
	/**
	 * Defaults are set first and then overwritten, so a null shape, colour or flag is stored as
	 * null; only league keeps "" when competition is null. isLive is true exactly when liveMatch
	 * is non-null.
	 */
	public HomeballInformation(int ID, String flag, Continent competition, String shape, String color, boolean singleFlag, boolean fallback, Parcelable object, LiveMatch liveMatch){

		this.generationFlag="";
		this.competition = null;
		this.shape="";
		this.league = "";
		this.object = null;
		this.fallback = false;
		this.color = "";
		this.singleFlag = false;
		this.liveMatch = null;
		this.isLive = false;
		
		this.ID = ID;
		this.singleFlag = singleFlag;
		this.shape = shape;
		this.competition = competition;
		if(competition != null){
			this.league = competition.getId();
		}
		
		this.object = object;
		this.fallback = fallback;
		this.color = color;
		this.liveMatch  = liveMatch;
		if(liveMatch != null){
			isLive = true;
		}
		this.generationFlag = flag;
	}
	
	public LiveMatch getLiveMatch(){
		return this.liveMatch;
	}

	public String getColor() {
		return color;
	}

	public Continent getCompetition() {
		return competition;
	}
	
	public Parcelable getObject(){
		return object;
	}

	public String getGenerationFlag(){
		return generationFlag;
	}

	public boolean getFallback() {
		return fallback;
	}
	
	public boolean getSingleFlag(){
		return singleFlag;
	}

	/**
	 * Checks substrings in a fixed order and the first hit wins, so a flag such as
	 * "gallery-article" returns "article"; "begegnung" maps to "match" and anything else to
	 * "error". A null generationFlag throws NullPointerException.
	 */
	public String getType() {
		if(generationFlag.contains("article")){
			return "article";
		}else if(generationFlag.contains("gallery")){
			return "gallery";
		}else if(generationFlag.contains("ranking")){
			return "ranking";
		}else if(generationFlag.contains("begegnung")){
			return "match";
		}else{
			return "error";
		}
	}
	
	/**
	 * Returns the same competition as getCompetition.
	 */
	public Continent getHomeballCompetition(){
		return competition;
	}

	public boolean isLive() {
		return this.isLive;
	}
	
	public int getID(){
		return ID;
	}

	public String getLeague() {
		return this.league;
	}

	public String getShape() {
		return this.shape;
	}
}
