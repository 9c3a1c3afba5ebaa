/*
 * Turns drags on the timeline view into scrolling of the ticker list. A touch-down stops any
 * pointer animation and cancels the list's own touch handling. Move events then decide whether the
 * gesture is vertical or horizontal, and vertical gestures move the pointer and scroll the
 * fragment to the minute under the finger. Direction state lives in fields that are reset on each
 * touch-down or by setInitialXY, so events are expected to arrive in order, starting with a down.
 */
package com.evrovia.spon_onetouch.listeners;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrovia.spon_onetouch.fragments.TickerFragment;
import com.evrovia.spon_onetouch.gui.TimelineView;

import de.spiegel.android.app.sponfussball.R;

public class OnTimelineTouchListener implements View.OnTouchListener{
	private PullToRefreshListView list;
	private TimelineView timeline;
	private TickerFragment fragment;
	/**
	 * Static, yet assigned from dimension resources in every constructor, so all instances share
	 * the values loaded by the most recently built listener.
	 */
	private static int HORIZONTAL_THRESHOLD;
	private static int STAY_VERTICAL_THRESHOLD;
	/**
	 * scrollVertical is true while the gesture is treated as vertical; stayVertical, further down,
	 * latches that choice for the rest of the gesture.
	 */
	private boolean scrollVertical;
	private int[] locationOnScreen;
	private float startX;
	private float startY;
	private float currX;
	private float currY;
	private float diffX;
	private float diffY;
	private boolean stayVertical;
	
	public OnTimelineTouchListener(PullToRefreshListView list,TickerFragment fragment,TimelineView timeline){
		this.list=list;
		this.fragment=fragment;
		this.timeline=timeline;
		locationOnScreen=new int[2];
		// The screen position is read once here, and every later touchedY is measured from where
		// the timeline was at construction time.
		timeline.getLocationOnScreen(locationOnScreen);
		HORIZONTAL_THRESHOLD=(int)fragment.getActivity().getResources().getDimension(R.dimen.timeline_scroll_horizonal_threshold);
		STAY_VERTICAL_THRESHOLD=(int)fragment.getActivity().getResources().getDimension(R.dimen.timeline_scroll_vertical_forever_threshold);
	}
	

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
			//further scolling from fragment should be avoid after touching pointer
			fragment.cancelPointerAnimation();
			// A synthetic ACTION_CANCEL sent to the list's inner view makes it drop any touch it
			// is tracking, so the list and this listener do not both react to the same finger.
			MotionEvent cancel=MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,0,0,0);
			list.getRefreshableView().dispatchTouchEvent(cancel);
			cancel.recycle();
			scrollVertical=true;
			stayVertical=false;
			startX=event.getRawX();
			startY=event.getRawY();
			// The offsets are cleared so that the stay-vertical check on this down event sees no
			// travel.
			diffY=0;
			diffX=0;
		}
		
		if(event.getActionMasked()==MotionEvent.ACTION_MOVE){
			currX=event.getRawX();
			currY=event.getRawY();
			diffX=currX-startX;
			diffY=currY-startY;
			// Vertical wins whenever vertical travel dominates, and horizontal is chosen only once
			// horizontal travel passes HORIZONTAL_THRESHOLD; in between, the previous choice
			// stands. With a threshold of 20, a move from (100,100) to (130,110) gives diffX 30
			// and diffY 10, so the gesture becomes horizontal; a later move to (130,150) gives
			// diffY 50 and flips it back.
			if(Math.abs(diffY)>Math.abs(diffX)){
				scrollVertical=true;
			}else if(Math.abs(diffX)>HORIZONTAL_THRESHOLD){
				//when moving horizontally higher than threshold, stay horizontally until up
				scrollVertical=false;
			}
		}
		
		if(event.getActionMasked()==MotionEvent.ACTION_DOWN || event.getActionMasked()==MotionEvent.ACTION_MOVE){
			// Converts the raw screen Y into the timeline's own coordinates.
			float touchedY=event.getRawY()-locationOnScreen[1];
			// Once stayVertical is set, direction changes are ignored until the next down or
			// setInitialXY.
			if(!stayVertical){
				if(scrollVertical){
					fragment.disallowInterceptTouchevents(true);
					movePointer(touchedY);
					// Vertical travel beyond STAY_VERTICAL_THRESHOLD locks the gesture as
					// vertical.
					if(Math.abs(diffY)>STAY_VERTICAL_THRESHOLD){
						stayVertical=true;
					}
				}
				// In the horizontal case the flag is passed as false and the pointer is left where
				// it is.
				if(!scrollVertical){
					fragment.disallowInterceptTouchevents(false);
				}
			}else{
					fragment.disallowInterceptTouchevents(true);
					movePointer(touchedY);
			}
		}
		// Returning true consumes every event, up and cancel included, so this view keeps
		// receiving the rest of the gesture.
		return true;
	}
	//simulate the touch on the pointer as long as the scrolling is not perpendicular
	
	public void movePointer(float touchedY) {
		// The timeline runs upward: the minute-zero label sits at the bottom with the end label
		// above it, so a touch strictly between them makes the pointer follow the finger. This
		// check stands apart from the chain below, so a scroll can also follow.
		if(touchedY<timeline.txtMinuteZero.getTop() && touchedY>timeline.txtMinuteEnd.getBottom()){
			timeline.pointer.setTranslationY(touchedY-timeline.getHeight()+timeline.txtMinuteZero.getHeight()+timeline.TXT_MINUTE_ZERO_MARGIN_BOTTOM+timeline.pointer.getHeight()/2);
		}
		// A touch below the top of the minute-zero label jumps to the list's last row and pins the
		// pointer at its bottom position.
		if(touchedY>timeline.txtMinuteZero.getTop()){
			list.getRefreshableView().setSelection(list.getRefreshableView().getAdapter().getCount()-1);
			timeline.pointer.setTranslationY(timeline.pointer.getHeight()/2);
		}else if(touchedY<timeline.txtMinuteEnd.getBottom() && touchedY>timeline.txtMinuteEnd.getTop()){
			list.getRefreshableView().setSelection(0);
			timeline.pointer.setTranslationY(-timeline.minuteHeight*timeline.minute-timeline.timelineGap+timeline.pointer.getHeight()/2);
		}else if(timeline.minute>45 && touchedY<timeline.txtMinuteBreak.getBottom() && touchedY>timeline.txtMinuteBreak.getTop()){
			fragment.scrollToMinute(45);
		}else if(timeline.minute>90 && touchedY<timeline.txtMinuteNinety.getBottom() && touchedY>timeline.txtMinuteNinety.getTop()){
			fragment.scrollToMinute(90);
		}else if(timeline.minute>105 && touchedY<timeline.txtMinuteHundredfive.getBottom() && touchedY>timeline.txtMinuteHundredfive.getTop()){
			fragment.scrollToMinute(105);
		}else if(touchedY>timeline.firstHalfTimeline.getTop()){
			double result=(touchedY-timeline.firstHalfTimeline.getTop())/timeline.minuteHeight;
			if(timeline.minute<45){
				fragment.scrollToMinute(timeline.minute-(int) result);
			}else{
				fragment.scrollToMinute(45-(int) result);
			}
		}else if(timeline.secondHalfTimeline!=null && touchedY>timeline.secondHalfTimeline.getTop()){
			double result=(touchedY-timeline.secondHalfTimeline.getTop())/timeline.minuteHeight;
			if(timeline.minute<90){
				fragment.scrollToMinute(timeline.minute-(int) result);
			}else{
				fragment.scrollToMinute(90-(int) result);
			}
		}else if(timeline.thirdTimeline!=null && touchedY>timeline.thirdTimeline.getTop()){
			double result=(touchedY-timeline.thirdTimeline.getTop())/timeline.minuteHeight;
			if(timeline.minute<105){
				fragment.scrollToMinute(timeline.minute-(int) result);
			}else{
				fragment.scrollToMinute(105-(int) result);
			}
		}else if(timeline.fourthTimeline!=null && touchedY>timeline.fourthTimeline.getTop()){
			double result=(touchedY-timeline.fourthTimeline.getTop())/timeline.minuteHeight;
			if(timeline.minute<120){
				fragment.scrollToMinute(timeline.minute-(int) result);
			}else{
				fragment.scrollToMinute(120-(int) result);
			}
		}
	}
	//use when fragment is spontenously scrolled and this listener must take care off its new position
	public void setInitialXY(MotionEvent event){
		// Restarts direction tracking from this event's position; diffX and diffY keep their old
		// values until the next move.
		scrollVertical=true;
		stayVertical=false;
		startX=event.getRawX();
		startY=event.getRawY();
		
	}

}
