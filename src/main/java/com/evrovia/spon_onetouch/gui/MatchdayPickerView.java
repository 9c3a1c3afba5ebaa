/*
 * Shows the current matchday title and date range above a PickerScrollView inflated from a layout,
 * and relays picker activity. setAdapter must run before the view is clicked, because the click
 * handler reads the current matchday from the data source that setAdapter hands to the scroll
 * view. When scrolling ends the title is refreshed from the event's matchday, each
 * matchday-changed event plays a scroll sound, and a click reports the current matchday to the
 * registered selection listener, which is also passed on to the scroll view.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.MatchdayPickerAdapter;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.data.PickerScrollDataSource;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.events.PickerMatchdayChangedEvent;
import com.evrovia.spon_onetouch.events.PickerMatchdaySelectedEvent;
import com.evrovia.spon_onetouch.events.PickerScrollEndEvent;
import com.evrovia.spon_onetouch.listeners.OnPickerMatchdaySelectedListener;
import com.evrovia.spon_onetouch.listeners.OnPickerScrollListener;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class MatchdayPickerView
									extends 
									RelativeLayout
									implements
									OnPickerScrollListener{

	//-------------------------------------------------------------------------
	//-- VARIABLES
	//-------------------------------------------------------------------------
	private MatchdayPickerAdapter 										adapter;
	private TextView 													txtMatchdayName;
	private TextView 													txtMatchdayDate;		
	private PickerScrollView 											scrMatchdayPicker;
	
	//-------------------------------------------------------------------------
	//-- LISTENER
	//-------------------------------------------------------------------------
	private OnPickerMatchdaySelectedListener							onPickerMatchdaySelectedListener;
	

	
	//-------------------------------------------------------------------------
	//-- CONSTRUCTORS
	//-------------------------------------------------------------------------

	public MatchdayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflation must come before the findViewById calls below, which look up children of this
		// layout.
		inflate(context, R.layout.viw_matchday_picker, this);
		
		setBackgroundResource(R.color.transparent_black);
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The event's source here is the anonymous click listener, not this picker view.
				notifyOnPickerMatchdaySelectedListener(
						new PickerMatchdaySelectedEvent(
								this,
								scrMatchdayPicker.getSource().getCurrMatchdayInfo()));
			}
		});
		
		this.txtMatchdayName = (TextView) findViewById(R.id.txtMatchdayPicker);
		this.txtMatchdayDate = (TextView) findViewById(R.id.txtMatchdayPickerDate);
		this.scrMatchdayPicker = (PickerScrollView) findViewById(R.id.scrMatchdayPicker);
		// This view receives the scroll callbacks, which keep the title text in step with the
		// picker.
		this.scrMatchdayPicker.setOnPickerScrollListener(this);
	}

	public MatchdayPickerView(Context context) {
		this(context, null);
	}
	
	//-------------------------------------------------------------------------
	//-- PUBLIC METHODS
	//-------------------------------------------------------------------------
	public void setAdapter(MatchdayPickerAdapter adapter) {
		
		this.adapter					= 								adapter;
		List<MatchdayInfo> infos		= 								adapter.getMatchdayInfos();
		MatchdayInfo currMatchdayInfo	= 								adapter.getCurrMatchdayInfo();
		boolean	isRanking				= 								adapter.isRanking();
		
		// The adapter's current matchday info must not be null, since its matchday is read at once
		// for the title.
		setText(currMatchdayInfo.getMatchday());
		
		PickerScrollDataSource source	= 								new PickerScrollDataSource(
																				infos,
																				currMatchdayInfo,
																				isRanking);
		
		// The scroll view needs this source before any click, because the click handler reads the
		// current matchday from it.
		scrMatchdayPicker.setPickerScrollDataSource(source);
	}


	private void setText(Matchday matchday) {
		txtMatchdayName.setText(matchday.getNamePickerTitleOpen());
		txtMatchdayDate.setText(matchday.getDateRange());
	}
	
	private void notifyOnPickerMatchdaySelectedListener(
			PickerMatchdaySelectedEvent	e) {
		
		if(onPickerMatchdaySelectedListener != null)
			onPickerMatchdaySelectedListener.onPickerMatchdaySelected(e);
	}

	public void update(MatchdayInfo matchdayInfo) {
		
		// A null info leaves the title unchanged but is still passed to the scroll view.
		if(matchdayInfo != null) {
			setText(matchdayInfo.getMatchday());
		}
		
		scrMatchdayPicker.update(matchdayInfo);
	}
	
	
	
	public void setOnPickerMatchdaySelectedListener(OnPickerMatchdaySelectedListener listener) {
		
		this.onPickerMatchdaySelectedListener = listener;
		// Both this view's click and the scroll view report to the same listener.
		scrMatchdayPicker.setOnPickerMatchdaySelectedListener(this.onPickerMatchdaySelectedListener);
	}

	// AFTER SCROLL EVENT
	@Override
	public void onPickerScrollEnd(final PickerScrollEndEvent e) {

		// Declared final so the delayed runnable can read it on the UI thread after the event
		// returns.
		final MatchdayInfo matchdayInfo = e.getMatchdayInfo();
		
		// update the title text after a short delay
		postDelayed(
			new Runnable() {
				public void run() {
					setText(matchdayInfo.getMatchday());
				}
		}, 150L);
	}

	// ON PICKER MATCHDAY CHANGED EVENT
	@Override
	public void onPickerMatchdayChanged(PickerMatchdayChangedEvent e) {
		// Only gives audible feedback; the title waits for the scroll end.
		SoundManager.INSTANCE.playPickerScroll();
	}
}
