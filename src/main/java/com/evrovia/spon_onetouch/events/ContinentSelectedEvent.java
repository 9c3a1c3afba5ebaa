/*
 * Event handing listeners a Continent, the chosen Parcelable item and the list of Parcelable items
 * it was chosen from, all fixed at construction.
 */
package com.evrovia.spon_onetouch.events;

import android.os.Parcelable;

import com.evrovia.spon_onetouch.dto.Continent;

import java.util.ArrayList;
import java.util.EventObject;

public class ContinentSelectedEvent extends EventObject {
	private static final long serialVersionUID = -2216989200358401270L;
	
	private final Continent homeballCompetition;
	private final Parcelable selectedObject;
	private final ArrayList<Parcelable> continentObjects;
	
	public ContinentSelectedEvent(Object source, Continent homeballCompetition, Parcelable selectedObject, ArrayList<Parcelable> continentObjects) {
		super(source);
		
		this.homeballCompetition = homeballCompetition;
		this.selectedObject = selectedObject;
		// The list is stored as the given reference, so later changes the caller makes to it show
		// through getContinentObjects.
		this.continentObjects = continentObjects;
	}
	
	public Continent getHomeballCompetition() {
		return homeballCompetition;
	}
	
	public Parcelable getSelectedObject() {
		return selectedObject;
	}
	
	public ArrayList<Parcelable> getContinentObjects() {
		return continentObjects;
	}
}
