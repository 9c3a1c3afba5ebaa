/*
 * Shows the matchday name and date range of each CalendarInfo as rows of the 3D home screen
 * calendar. Every getView call builds a new row, and every position is reported as disabled, so
 * the list only displays entries and never reacts to taps.
 */
package com.evrovia.spon_onetouch.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.CalendarInfo;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

/**
 * This adapter holds all informations for the calendar in 3D-home screen.
 *
 */
public class CalendarAdapter extends BaseAdapter {
	private List<CalendarInfo> calendarInfos;

	/**
	 * Constructor. 
	 * @param calendarInfos The informations to display.
	 */
	public CalendarAdapter(List<CalendarInfo> calendarInfos) {
		this.calendarInfos = calendarInfos;
	}

	@Override
	public int getCount() {
		return calendarInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return calendarInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the entries' hash codes.
		return calendarInfos.get(position).hashCode();
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a fresh row layout is inflated for every position.
		RelativeLayout layCalendarInfo = (RelativeLayout)View.inflate(parent.getContext(), R.layout.itm_calendar, null);
		
		TextView txtMatchdayName = (TextView)layCalendarInfo.findViewById(R.id.txtMatchdayName);
		TextView txtDateRange = (TextView)layCalendarInfo.findViewById(R.id.txtDateRange);
		
		CalendarInfo calendarInfo = calendarInfos.get(position);
		
		txtMatchdayName.setText(calendarInfo.getMatchdayName());
		txtDateRange.setText(calendarInfo.getDateRange());
		
		return layCalendarInfo;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps rows from being clicked or selected, so the
		// list delivers no item clicks.
		return false;
	}
}
