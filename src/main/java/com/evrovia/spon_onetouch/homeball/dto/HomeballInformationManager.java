/*
 * Keeps the HomeballInformation of every position in one shared singleton: a 33-slot array indexed
 * by each entry's ID, plus a map from live-match id to slot. The search methods scan the array and
 * swallow the NullPointerException that empty slots throw. getLiveMatchPosition only answers after
 * saveLiveMatchPositions has filled the map, and reset empties both structures.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum HomeballInformationManager {
	
	INSTANCE;
	
	/**
	 * Slots are null until filled; setInfo with an ID outside 0 to 32 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	HomeballInformation[] homeballInformation = new HomeballInformation[33];

	Map<String, Integer> liveMatchPosition = new HashMap<String, Integer>();
	
	public void reset(){
		// Replaces both objects instead of clearing them, so an array obtained earlier from
		// getAllInformation keeps the old entries.
		homeballInformation = new HomeballInformation[33];
		liveMatchPosition = new HashMap<String, Integer>();

	}
	
	public void setInfo(HomeballInformation toAdd){
		homeballInformation[toAdd.getID()] = toAdd;
	}
	
	public HomeballInformation getInfo(int i){
		return homeballInformation[i];
	}
	
	public HomeballInformation[] getAllInformation(){
		return homeballInformation;
	}
	
	
	// Returns the position of the wabe used for the given live match, or 0 if none
	public int searchForLiveWabe(LiveMatch searchMatch){
		// Compares by reference, so only the same LiveMatch instance is found, not an equal one.
		for (int i = 0; i < homeballInformation.length; i++) {
			try{
				if(homeballInformation[i].getLiveMatch() == searchMatch){
					return i;
				}
			}catch(NullPointerException e){
				
			}catch (IndexOutOfBoundsException e) {
			}
		}
		return 0;
	}

	// For a main-article image wabe, returns the other wabe holding the same BallArticle
	public int findRelatedArticleWabe(int id){
        // If slot id has an "image-for-main-article" flag, returns the ID of the first other slot
        // holding a BallArticle with the same getId; otherwise, or if slot id is empty, returns id
        // itself. For example, if id 5 is such an image and slot 12 holds the same article, the
        // result is 12.
        int option = id;
        try {
            if (homeballInformation[id].getGenerationFlag().contains("image-for-main-article")) {
                BallArticle searchArticle = (BallArticle) homeballInformation[id].getObject();
                // Search for Article in Information
                for (int j = 0; j < homeballInformation.length; j++) {
                    try {
                        if (j != id && homeballInformation[j].getObject() != null) {
                            if (homeballInformation[j].getObject() instanceof BallArticle) {
                                if (searchArticle.getId() == ((BallArticle) homeballInformation[j].getObject()).getId()) {
                                    option = homeballInformation[j].getID();
                                    break;
                                }
                            }
                        }
                    }catch(NullPointerException e){

                    }catch(ClassCastException e){

                    }
                }
            }
        }catch(NullPointerException e){}
        return option;
	}
	
	public String getPreviousScore(LiveMatch liveMatch){
		// Matches live slots by match id, returning the score stored in that slot's LiveMatch, or
		// "0:0" if no live slot has that id.
		for(int i=0; i< homeballInformation.length; i++){
			try{
				if(homeballInformation[i].isLive()){
					if(homeballInformation[i].getLiveMatch().getId().equals(liveMatch.getId())){
						return homeballInformation[i].getLiveMatch().getLiveScore().getScore();
					}
				}
			}catch(NullPointerException e){
			}catch(ClassCastException e){
			}
		}
		return "0:0";
	}
	
	
	public void saveLiveMatchPositions(){
		// Clears the map, then records each live slot's match id against its index; if two slots
		// share a match id, the higher slot wins.
		liveMatchPosition.clear();
		for(int i=0; i< homeballInformation.length; i++){
			try{
				if(homeballInformation[i].isLive()){
					liveMatchPosition.put(homeballInformation[i].getLiveMatch().getId(), i);
				}
			}catch(NullPointerException e){
			}

		}
	}
	
	public int getLiveMatchPosition(String id){
		// Answers from the map filled by saveLiveMatchPositions and returns 0 for an id that is
		// not in it.
		for(int i=0; i< homeballInformation.length; i++){
			try{
				if(liveMatchPosition.containsKey(id)){
					return liveMatchPosition.get(id);
				}
			}catch(NullPointerException e){
			}
		}
		return 0;
	}

	public List<String> getInfoForCompetition(Continent competition) {
		// Collects, in slot order, the generation flags of slots whose competition is this very
		// Continent instance; null input gives an empty list.
		List<String> allContent = new ArrayList<String>();
		if(competition != null){
			competition.getId();
			for(HomeballInformation info: homeballInformation){
				try{
				if(info.getCompetition() != null){
					if(info.getCompetition() == competition){
						allContent.add(info.getGenerationFlag());
					}
				}
				}catch(Exception e){
				}
			}
		}
		return allContent;
	}
}
