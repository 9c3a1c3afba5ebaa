/*
 * Builds a horizontal strip of competition headers and matchday entries and keeps the entry under
 * the screen's center highlighted in red. The data source fills the strip once. After that, each
 * scroll change moves the highlight, records the new matchday in the source and tells the scroll
 * listener. Every scroll change also restarts a 150 ms timer. Once the last touch was a lift, the
 * timer snaps the centered entry to the middle of the screen. A tap selects an entry directly and
 * notifies the selection listener. The current entry, the last touch copy and the auto-scroll flag
 * are state shared by the scroll, touch, timer and click paths.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.data.PickerScrollDataSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.events.PickerMatchdayChangedEvent;
import com.evrovia.spon_onetouch.events.PickerMatchdaySelectedEvent;
import com.evrovia.spon_onetouch.events.PickerScrollEndEvent;
import com.evrovia.spon_onetouch.listeners.OnPickerMatchdaySelectedListener;
import com.evrovia.spon_onetouch.listeners.OnPickerScrollListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerScrollView extends HorizontalScrollView {
	/**
	 * Half the display width in pixels. Adding it to scrollX gives the content x that lies under
	 * the screen's center.
	 */
	private int screenHalfWidth; 
	private View viwLeftBound;
	private View viwRightBound;
	private LinearLayout layMatchdayEntries;
	private TextView txtCurrCompetition;
	private TextView txtCurrMatchday;
	private View currView;
	private LinearLayout.LayoutParams currViewParams;
	private int scrollX;
	private int left;
	private Object viewTag;
	private PickerScrollDataSource source;
	private OnPickerScrollListener onPickerScrollListener;
	private OnPickerMatchdaySelectedListener onPickerMatchdaySelectedListener;
	private MotionEvent event;
	/**
	 * Replaced on every scroll change, because a cancelled Timer cannot schedule again.
	 */
	private Timer ntimer = new Timer();
	/**
	 * Set by programmatic scrolls so that the next timer check clears it instead of snapping
	 * again. A touch-down resets it.
	 */
	private boolean isAutoScrolling = false;
	
	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.viw_picker_scroll, this);
		setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		layMatchdayEntries = (LinearLayout) findViewById(R.id.layMatchdayEntries);
		viwLeftBound = findViewById(R.id.viwLeftBound);
		viwRightBound = findViewById(R.id.viwRightBound);
		// Each bound spacer is about half a screen wide, so the first and last entries can still
		// scroll to the center. The right spacer is one pixel narrower.
		viwLeftBound.getLayoutParams().width = LayoutManager.INSTANCE.getDisplayWidth() / 2;
		viwRightBound.getLayoutParams().width = LayoutManager.INSTANCE.getDisplayWidth() / 2 - 1;
		txtCurrCompetition = null;
		screenHalfWidth = LayoutManager.INSTANCE.getDisplayWidth() / 2;
	}
	
	public PickerScrollView(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollX = this.getScrollX();
		// Highlight the matchday entry that sits under the horizontal center of the screen
		for(int i = 0; i < layMatchdayEntries.getChildCount(); i++) {
			currView = layMatchdayEntries.getChildAt(i);
			currViewParams = ((LinearLayout.LayoutParams) currView.getLayoutParams());
			left = currView.getLeft();
			if(left - currViewParams.leftMargin <= scrollX + screenHalfWidth && left + currView.getWidth() + currViewParams.rightMargin  > scrollX + screenHalfWidth && currView instanceof TextView) {
				viewTag = currView.getTag();
				// A header cannot be selected, so the check moves on to its next sibling, which
				// must be a matchday entry.
				if(viewTag instanceof Competition && currView != txtCurrCompetition) {
					txtCurrCompetition = (TextView) currView;
					ViewGroup parentView = (ViewGroup) currView.getParent();
					int index = parentView.indexOfChild(currView);
					currView = (TextView) parentView.getChildAt(index + 1);
					viewTag = currView.getTag();
				}
				if(viewTag instanceof MatchdayInfo && currView != txtCurrMatchday) {
					// The old entry gets its idle colours back: black for past or present
					// matchdays, light grey for future ones.
					MatchdayInfo matchdayInfo = (MatchdayInfo) txtCurrMatchday.getTag();
					txtCurrMatchday.setBackgroundResource(R.drawable.bg_picker_entry_white);
					if(matchdayInfo.getMatchday().isPastOrPresent()) {
						txtCurrMatchday.setTextColor(Color.BLACK);
					} else {
						txtCurrMatchday.setTextColor(Color.LTGRAY);
					}
					source.setCurrMatchdayInfo((MatchdayInfo) viewTag);
					currView.setBackgroundResource(R.drawable.bg_picker_entry_red);
					((TextView) currView).setTextColor(Color.WHITE);
					notifyOnPickerScrollListener(new PickerMatchdayChangedEvent(this, (MatchdayInfo) viewTag));
					txtCurrCompetition = null;
					txtCurrMatchday = (TextView) currView;
				}
			}
		}
		// Each scroll change pushes the end-of-scroll check back by another 150 ms.
		checkForEndOfScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy is kept so the end-of-scroll check can tell whether the finger has been lifted.
		if(this.event != null) {
			// The framework's event object is reused after dispatch, so the previous copy is
			// released and a new copy is obtained.
			this.event.recycle();
		}
		this.event = MotionEvent.obtain(event);
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			isAutoScrolling = false;
		}
		return super.onTouchEvent(event);
	}
	
	private void onScrollEnd() {
		int scrollX = this.getScrollX();
		// Finds the centered child with the same margin-box test as onScrollChanged. This child
		// can also be one of the bound spacers.
		for(int i = 0; i < layMatchdayEntries.getChildCount(); i++) {
			View view = layMatchdayEntries.getChildAt(i);
			LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams) view.getLayoutParams();
			int left = view.getLeft();
			if(left - lpView.leftMargin <= screenHalfWidth + scrollX && view.getWidth() + left + lpView.rightMargin > screenHalfWidth + scrollX) {
				if(view instanceof TextView) {
					// A competition header snaps to its first matchday
					if(view.getTag() instanceof Competition) {
						ViewGroup parentView = (ViewGroup) view.getParent();
						int index = parentView.indexOfChild(view);
						view = (TextView) parentView.getChildAt(index + 1);
					}
					// The cast requires that the tag is a MatchdayInfo, which holds because a
					// header was already swapped for the entry after it.
					notifyOnPickerScrollListener(new PickerScrollEndEvent(this, (MatchdayInfo) view.getTag()));
					final View view1 = view; 
					Runnable r = new Runnable(){
						@Override
						public void run(){
							  // Scrolls so that the entry's center sits at the screen's center.
							  // For example, left 800, width 80 and half width 540 give 800 + 40 -
							  // 540 = 300.
							  autoScrollTo(view1.getLeft() + view1.getWidth() / 2 - screenHalfWidth);
						}
					};
					post(r);
				} else {
					// Scrolled onto a bound spacer: snap back to the first or last entry
					int id = view.getId(); 
					if(id == R.id.viwLeftBound) {
						// Child 1 is the first entry and the second-to-last child is the last
						// entry, since the spacers sit at both ends.
						autoScrollTo(left + layMatchdayEntries.getChildAt(1).getWidth() / 2 - screenHalfWidth);
					} 
					if(id == R.id.viwRightBound) {
						autoScrollTo(left + layMatchdayEntries.getChildAt(layMatchdayEntries.getChildCount() - 2).getWidth() / 2 - screenHalfWidth);
					}
				}
			}
		}
	}
	
	private void notifyOnPickerScrollListener(PickerScrollEndEvent event) {
		if(onPickerScrollListener != null) {
			onPickerScrollListener.onPickerScrollEnd(event);
		}
	}
	
	private void notifyOnPickerScrollListener(PickerMatchdayChangedEvent event) {
		if(onPickerScrollListener != null) {
			onPickerScrollListener.onPickerMatchdayChanged(event);
		}
	}
	
	private void notifyOnPickerMatchdaySelectedListener(PickerMatchdaySelectedEvent event) {
		if(onPickerMatchdaySelectedListener != null) {
			onPickerMatchdaySelectedListener.onPickerMatchdaySelected(event);
		}
	}
	
	// Re-checks every 150 ms until the finger is lifted, then snaps to the centered entry
	public void checkForEndOfScroll() {
		// Cancelling the pending timer means only the check scheduled last ever runs.
		ntimer.cancel();
		ntimer.purge();
		ntimer = new Timer();
		ntimer.schedule(new TimerTask() {
			   @Override
			   public void run() {
				   // The timer fires on a background thread, so the work is posted to the UI
				   // thread, where the views and the touch copy are used.
				   post(new Runnable() {
				   @Override
				   public void run() {
				   // Until a touch has been seen, nothing happens. While the finger is still down
				   // or moving, the check schedules itself again.
				   if(!isAutoScrolling)	{   
						if(event != null) {
							if(event.getAction() == MotionEvent.ACTION_UP) {
								// Runs on the UI thread, posted from the Timer; the snap itself is
								// posted back to the view.
								onScrollEnd();
							} else {
								checkForEndOfScroll();
							}
						}
					} else {
						// A finished programmatic scroll only clears the flag here, so that scroll
						// does not trigger another snap.
						isAutoScrolling = false;
					}  
				   }
				   });
			   }
		}, 150);
	}
	
	public void autoScrollTo(int x) {
		// Marks the scroll as programmatic before it starts, so the timer checks that its scroll
		// changes trigger do not treat it as a user fling.
		isAutoScrolling = true;
		smoothScrollTo(x, 0);
	}
	
	public void setPickerScrollDataSource(PickerScrollDataSource source) {
		this.source = source;
		List<MatchdayInfo> matchdayInfos = source.getMatchdayInfos();
		MatchdayInfo currMatchdayInfo = source.getCurrMatchdayInfo();
		boolean isRanking = source.isRanking();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// In ranking mode, only matchdays that have a ranking and are not past the competition's
		// current matchday number are kept.
		if(isRanking) {
			List<MatchdayInfo> pastMatchdayInfos = new ArrayList<>();
			for(MatchdayInfo matchdayInfo : matchdayInfos) {
				Matchday matchday = matchdayInfo.getMatchday();
				if(matchday.hasRanking() && matchday.getNumber() <= matchdayInfo.getCompetition().getCurrMatchdayNr()) {
					pastMatchdayInfos.add(matchdayInfo);
				}
			}
			matchdayInfos = pastMatchdayInfos;
		}
		Competition lastCompetition = null;
		Competition competition;
		Matchday matchday;
		for(MatchdayInfo matchdayInfo : matchdayInfos) {
			competition = matchdayInfo.getCompetition();
			matchday = matchdayInfo.getMatchday();
			// Competitions are compared by reference. A header is added when the competition
			// changes, and only if it has a picker name.
			if(lastCompetition == null || lastCompetition != competition) {
				String namePickerButton = competition.getNamePickerButton();
				if(namePickerButton != null) {
					TextView txtCompetition = (TextView) inflater.inflate(R.layout.itm_matchday_picker_header, layMatchdayEntries, false);
					txtCompetition.setText(namePickerButton);
					txtCompetition.setTag(competition);
					// Inserting before the last child keeps the right spacer at the end of the
					// strip.
					layMatchdayEntries.addView(txtCompetition, layMatchdayEntries.getChildCount() - 1);
				}
				lastCompetition = competition;
			}
			
			TextView txtMatchday = (TextView) inflater.inflate(R.layout.itm_matchday_picker, layMatchdayEntries, false);
			txtMatchday.setText(matchday.getNamePickerButton());
			txtMatchday.setTag(matchdayInfo);
			txtMatchday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtCurrMatchday.setBackgroundResource(R.drawable.bg_picker_entry_white);
					MatchdayInfo matchdayInfo = (MatchdayInfo) txtCurrMatchday.getTag();
					if(matchdayInfo.getMatchday().isPastOrPresent()) {
						txtCurrMatchday.setTextColor(Color.BLACK);
					} else {
						txtCurrMatchday.setTextColor(Color.LTGRAY);
					}
					txtCurrMatchday = (TextView) v;
					txtCurrMatchday.setBackgroundResource(R.drawable.bg_picker_entry_red);
					txtCurrMatchday.setTextColor(Color.WHITE);
					// Here "this" is the anonymous click listener, so the listener instance
					// becomes the event's source.
					notifyOnPickerMatchdaySelectedListener(new PickerMatchdaySelectedEvent(this, (MatchdayInfo) txtCurrMatchday.getTag()));
				}
			});

			// The initial selection is matched by matchday number and competition id, not by
			// object identity. The matching entry becomes txtCurrMatchday.
			if(matchday.getNumber() == currMatchdayInfo.getMatchday().getNumber() && competition.getId() == currMatchdayInfo.getCompetition().getId()) {
				txtMatchday.setBackgroundResource(R.drawable.bg_picker_entry_red);
				txtMatchday.setTextColor(Color.WHITE);
				txtCurrMatchday = txtMatchday;
			} else {
				if(!matchdayInfo.getMatchday().isPastOrPresent()) txtMatchday.setTextColor(Color.LTGRAY);
			}
			
			// Sets a fixed height of 19 density-independent pixels. At density 2.0 this is 38
			// pixels.
			txtMatchday.getLayoutParams().height = (int)(19 * LayoutManager.INSTANCE.getDensity());
			layMatchdayEntries.addView(txtMatchday, layMatchdayEntries.getChildCount() - 1);
		}
	}
	
	public void update(MatchdayInfo matchdayInfo) {
		// With null, the selection stays as it is and the strip is only re-centered on the current
		// entry.
		if(matchdayInfo != null) {
			source.setCurrMatchdayInfo(matchdayInfo);
			// The lookup compares each view's tag with equals, so the MatchdayInfo must equal the
			// one attached when the strip was built.
			TextView txtMatchday = (TextView) findViewWithTag(matchdayInfo);
			if(txtMatchday != txtCurrMatchday) {
				txtCurrMatchday.setBackgroundResource(R.drawable.bg_picker_entry_white);
				MatchdayInfo currMatchdayInfo = (MatchdayInfo) txtCurrMatchday.getTag();
				if(currMatchdayInfo.getMatchday().isPastOrPresent()) {
					txtCurrMatchday.setTextColor(Color.BLACK);
				} else {
					txtCurrMatchday.setTextColor(Color.LTGRAY);
				}
			}
			txtCurrMatchday = txtMatchday;
			txtCurrMatchday.setBackgroundResource(R.drawable.bg_picker_entry_red);
			txtCurrMatchday.setTextColor(Color.WHITE);
		}
		// Jumps at once without smooth scrolling and without setting the auto-scroll flag, putting
		// the entry's center under the screen's center.
		scrollTo(txtCurrMatchday.getLeft() + txtCurrMatchday.getWidth() / 2 - LayoutManager.INSTANCE.getDisplayWidth() / 2, 0);
	}
	
	public void setOnPickerScrollListener(OnPickerScrollListener onPickerScrollListener) {
		this.onPickerScrollListener = onPickerScrollListener;
	}
	
	public void setOnPickerMatchdaySelectedListener(OnPickerMatchdaySelectedListener onPickerMatchdaySelectedListener) {
		this.onPickerMatchdaySelectedListener = onPickerMatchdaySelectedListener;
	}
	
	public PickerScrollDataSource getSource() {
		return source;
	}
}
