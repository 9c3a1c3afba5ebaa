/*
 * Measures how far a dragged player's screen rectangle overlaps one fixed player view and reports
 * that area to the shared DragAndDrop, which keeps the largest. One instance wraps one view.
 * DragAndDrop calls onPlayerDrag on every listener added to it on each move and once more on
 * release.
 */
package com.evrovia.spon_onetouch.listeners;

import android.graphics.Rect;

import com.evrovia.spon_onetouch.gui.LineupPlayerView;

import de.spiegel.android.app.sponfussball.R;

public class OnPlayerDragListener {
    private static int RECT_OFFSET;

	private LineupPlayerView view;
	/**
	 * Taken from getReference at construction, so overlaps go to the shared instance and only
	 * count if that instance is the one handling the drag.
	 */
	private DragAndDrop dragAndDrop = DragAndDrop.getReference();
	private int[] posInScreen;
    private Rect viewRect;
	
	public OnPlayerDragListener(LineupPlayerView view) {
		this.view = view;
		// Static and shared, so each new instance overwrites the value for all instances.
		RECT_OFFSET = (int)view.getContext().getResources().getDimension(R.dimen.drag_rect_offset);
		posInScreen = new int[2];
	}
		
	public void onPlayerDrag(LineupPlayerView dragView, Rect dragRect) {
		// A goalkeeper can only be dropped on a goalkeeper and vice versa
		if(!view.equals(dragView) && (view.getPosition() == null || dragView.getPosition() == null || ((!dragView.getPosition().equals("TORWART") || view.getPosition().equals("TORWART")) && (dragView.getPosition().equals("TORWART") || !view.getPosition().equals("TORWART")))) && (view.getPosition() != null || dragView.getPosition() == null || !dragView.getPosition().equals("TORWART")) && (dragView.getPosition() != null || view.getPosition() == null || !view.getPosition().equals("TORWART"))) {
			view.getLocationOnScreen(posInScreen);
	    	viewRect = new Rect(posInScreen[0] + RECT_OFFSET, posInScreen[1], (posInScreen[0] + view.getWidth()) - RECT_OFFSET, posInScreen[1] + view.getHeight());
			
	    	// Rect.intersect tests for overlap and, on success, shrinks viewRect to the shared
	    	// region, so the widths below are measured from that region's edges.
	    	if(viewRect.intersect(dragRect)) {
	    		
	    		// Determine the intersection area with the dragged view
	    		int width,height;
	    		if (viewRect.left > dragRect.left){
	    			width = dragRect.right - viewRect.left;
	    			if (viewRect.top > dragRect.top) 
	    				height =  dragRect.bottom - viewRect.top;
	    			else 
	    				height  = viewRect.bottom - dragRect.top; 
	    		}
	    		else{
	    			width = viewRect.right - dragRect.left;
	    			if (viewRect.top > dragRect.top) 
	    				height =  dragRect.bottom - viewRect.top;
	    			else 
	    				height  = viewRect.bottom - dragRect.top; 
	    		}
	    		
	    		// Reported even when small; DragAndDrop keeps only the largest area of each move.
	    		dragAndDrop.reportIntersect(view, width*height);
	    	}
		}
	}
}
