package com.evrovia.spon_onetouch.interfaces;

import com.evrovia.spon_onetouch.enums.ScrollType;

/**
 * A view that takes a data source, starts tracking and reports how it scrolls freely.
 */
public interface ContentView {	
	/** Sets the data source of the view
	 * 
	 * @param dataSource
	 */
	public void setDataSource(Object dataSource);
	
	/** Starts tracking
	 * 
	 */
	public void track();
	
	/**
	 * 
	 * @return Type of free scrolling of ContentView
	 */
	public ScrollType getScrollType();
}
