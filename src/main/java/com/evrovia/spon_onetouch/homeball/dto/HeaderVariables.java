/*
 * Holds header placement for one league: title and logo margins and a font size, all starting at
 * 0, with league starting empty. The constructor reads the display density from LayoutManager, so
 * that singleton must already know the display before a HeaderVariables is built.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import com.evrovia.spon_onetouch.gui.LayoutManager;

public class HeaderVariables {
	String league="";
	int marginLeftTitle=0;
	int marginTopTitle=0;
	int marginLeftLogo=0;
	int marginTopLogo=0;
	int fontSize=0;
	float density;
	
	public HeaderVariables(){
		// Density is copied once here; a later change in LayoutManager does not reach an existing
		// object.
		density = LayoutManager.INSTANCE.getDensity();
	}
	
	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public int getMarginLeftTitle() {
		return marginLeftTitle;
	}

	public void setMarginLeftTitle(int marginLeftTitle) {
		this.marginLeftTitle = marginLeftTitle;
	}

	public int getMarginTopTitle() {
		return marginTopTitle;
	}

	public void setMarginTopTitle(int marginTopTitle) {
		this.marginTopTitle = marginTopTitle;
	}

	public int getMarginLeftLogo() {
		return marginLeftLogo;
	}

	public void setMarginLeftLogo(int marginLeftLogo) {
		this.marginLeftLogo = marginLeftLogo;
	}

	public int getMarginTopLogo() {
		return marginTopLogo;
	}

	public void setMarginTopLogo(int marginTopLogo) {
		this.marginTopLogo = marginTopLogo;
	}

	public void setFontSize(int fontSize) {
	
			this.fontSize=fontSize;
		
	}
	
	public int getFontSize(){
		return fontSize;
	}

}
