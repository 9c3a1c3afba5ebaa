package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.events.CardLoadEvent;
import com.evrovia.spon_onetouch.gui.TimelineView;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnTickerScrollListener;
import com.evrovia.spon_onetouch.listeners.OnTimelineTouchListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live ticker card of a match: its entries, newest first, in a list that is pulled to
 * refresh, beside the minute timeline.
 */
public class TickerFragment extends Fragment implements Level31DataSource.Level31Card {

	private PullToRefreshListView lstTicker;
	private FrameLayout layTimeline;
	private TextView txtNoData;
	private OnTickerScrollListener onTickerScrollListener;
	private OnCardLoadListener cardLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layTicker = inflater.inflate(R.layout.frm_ticker, container, false);
		lstTicker = (PullToRefreshListView) layTicker.findViewById(R.id.lstTicker);
		layTimeline = (FrameLayout) layTicker.findViewById(R.id.layTimeline);
		txtNoData = (TextView) layTicker.findViewById(R.id.txtNoData);
		lstTicker.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads the ticker only. dataLoaded then ends the refresh indicator.
				Level31DataSource.getReference().loadTicker(getArguments());
			}
		});

		Level31DataSource dataSource = Level31DataSource.getReference();
		// Registering before loading lets the card receive dataLoaded. Data the source already
		// holds is shown at once.
		dataSource.registerCard(this);
		dataSource.loadData(getArguments(), getActivity());
		if (dataSource.getEvents() != null && dataSource.getMatch() != null) {
			showEvents();
			notifyCardLoaded();
		}
		return layTicker;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once the view is gone, dataLoaded no longer reaches this card.
		Level31DataSource.getReference().unregisterCard(this);
	}

	@Override
	public void dataLoaded(boolean success) {
		// A callback after the fragment left its activity does nothing, because getActivity and
		// getArguments would not serve the views.
		if (!isAdded()) {
			return;
		}
		lstTicker.onRefreshComplete();
		// A failure or missing events shows the no-data text. Either way the card is told, so its
		// loading circle stops.
		if (success && Level31DataSource.getReference().getEvents() != null) {
			showEvents();
		} else {
			txtNoData.setVisibility(View.VISIBLE);
		}
		notifyCardLoaded();
	}

	public void setOnCardLoadListener(OnCardLoadListener listener) {
		cardLoadListener = listener;
	}

	/** Tells the card that its data is there, or that there is none, so it stops its loading circle. */
	private void notifyCardLoaded() {
		if (cardLoadListener != null) {
			cardLoadListener.onCardLoad(new CardLoadEvent(this, getArguments().getInt("section"), getArguments().getInt("subsection")));
		}
	}

	private void showEvents() {
		TickerMatch match = Level31DataSource.getReference().getMatch();
		// The adapter works on its own copy, not on the source's list.
		List<TickerEvent> events = new ArrayList<TickerEvent>(Level31DataSource.getReference().getEvents());
		txtNoData.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
		lstTicker.getRefreshableView().setAdapter(new TickerAdapter(events));

		TimelineView timeline = new TimelineView(getActivity(), match.getMinute());
		// Cleared first so repeated loads replace the timeline instead of stacking a new one.
		layTimeline.removeAllViews();
		layTimeline.addView(timeline, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Replaced with each timeline, so cancelPointerAnimation reaches the pointer currently
		// drawn.
		onTickerScrollListener = new OnTickerScrollListener(getActivity(), timeline, match.getMinute());
		lstTicker.setOnScrollListener(onTickerScrollListener);
		// The timeline's listener reads the timeline's place on the screen when it is made, so each
		// touch gets one made where the timeline is then.
		final TimelineView touchedTimeline = timeline;
		timeline.setOnTouchListener(new View.OnTouchListener() {
			private OnTimelineTouchListener listener;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					listener = new OnTimelineTouchListener(lstTicker, TickerFragment.this, touchedTimeline);
				}
				// Touches before any ACTION_DOWN find no listener and are not consumed.
				return listener != null && listener.onTouch(view, event);
			}
		});
	}

	/** Stops the pointer where it is, while the timeline is dragged. */
	public void cancelPointerAnimation() {
		// Null until events have been shown once.
		if (onTickerScrollListener != null) {
			onTickerScrollListener.cancelPointerAnimation();
		}
	}

	/** Keeps the cards from taking over the touches of the timeline. */
	public void disallowInterceptTouchevents(boolean disallow) {
		// Before the view is attached or after it is gone, nothing happens.
		if (getView() != null && getView().getParent() != null) {
			getView().getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	/** Scrolls the ticker to the newest entry of the minute or before it. */
	public void scrollToMinute(int minute) {
		ListView list = lstTicker.getRefreshableView();
		// Entries are newest first, so the first one at or before the minute is the newest such
		// entry. When none is, the list stays where it is.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TickerEvent && ((TickerEvent) item).getMinute() <= minute) {
				list.setSelection(i);
				// The cancel ends any touch gesture the list is tracking, so it stays at the new
				// selection.
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
				return;
			}
		}
	}

	/** A ticker entry: minute and text. */
	private class TickerAdapter extends ArrayAdapter<TickerEvent> {

		TickerAdapter(List<TickerEvent> events) {
			// ArrayAdapter needs the text view id and fills it with the item's string. getView
			// then overwrites that with the entry's text.
			super(getActivity(), R.layout.itm_ticker_event, R.id.txtText, events);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TickerEvent event = getItem(position);
			((TextView) row.findViewById(R.id.txtMinute)).setText(event.getMinute() + "'");
			((TextView) row.findViewById(R.id.txtText)).setText(event.getText());
			return row;
		}
	}
}
