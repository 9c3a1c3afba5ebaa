/*
 * Shows a fixed list of competition rounds and their date ranges as a host-managed content view.
 * The constructor inflates the layout and looks up the header and list, so it must run before any
 * data is bound. A host passes a preset to the one-argument setDataSource, and only a
 * CalendarSource preset causes the six entries to be bound to the list through a CalendarAdapter.
 * The host can also trigger tracking and ask for the scroll type.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.CalendarAdapter;
import com.evrovia.spon_onetouch.data.CalendarInfo;
import com.evrovia.spon_onetouch.data.CalendarSource;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RelativeLayout implements ContentView {

	private final TextView txtHeader;
	private final ListView lstCalendar;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view must come before the lookups below, since they search the newly
		// attached children.
		inflate(context, R.layout.viw_calendar, this);

		// Assign views
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		lstCalendar = (ListView) findViewById(R.id.lstCalendar);
	}

	private void setDataSource(CalendarSource navigationItem) {
		// Fixed schedule; the source itself is not read
		final List<CalendarInfo> lstCalendarData = new ArrayList<CalendarInfo>();

		// Entries appear in the list in the order they are added.
		lstCalendarData.add(new CalendarInfo("1. Hauptrunde", "Fr 15.08.2014 – Mo 18.08.2014"));
		lstCalendarData.add(new CalendarInfo("2. Hauptrunde", "Di 28.10.2014 – Mi 29.10.2014"));
		lstCalendarData.add(new CalendarInfo("Achtelfinale", "Di 03.03.2015 – Mi 04.03.2015"));
		lstCalendarData.add(new CalendarInfo("Viertelfinale", "Di 07.04.2015 – Mi 08.04.2015"));
		lstCalendarData.add(new CalendarInfo("Halbfinale", "Di 28.04.2015 – Mi 29.04.2015"));
		lstCalendarData.add(new CalendarInfo("Finale in Berlin", "Sa 30.05.2015"));

		// Each call creates a new adapter, so repeated calls replace the list rather than append
		// to it.
		final CalendarAdapter adapter = new CalendarAdapter(lstCalendarData);
		lstCalendar.setAdapter(adapter);
		lstCalendar.setOnTouchListener(null);
	}

	public void setDataSource(Object navigationItem, Object content) {
		//nop
	}

	@Override
	public void setDataSource(Object preset) {
		// A null preset or any other type fails this check and leaves the list unchanged.
		if (preset instanceof CalendarSource) {
			setDataSource((CalendarSource) preset);
		}
	}

	@Override
	public void track() {
		// Both arguments besides the concatenated event name are null.
		CensusManager.INSTANCE.sendEvent(null, "L" + 2 + "ARanking", null);
	}

	@Override
	public ScrollType getScrollType() {
		return ScrollType.NONE;
	}

}
