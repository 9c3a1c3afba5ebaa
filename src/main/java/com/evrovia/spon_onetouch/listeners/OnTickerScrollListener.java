/*
 * Moves a timeline pointer to the minute of a ticker entry near the top of a scrolling list, and
 * plays a scroll sound each time a new entry comes up. onScrollStateChanged records whether the
 * user is touching or flinging, and onScroll acts only then and only when the first visible
 * position changes. The pointer's vertical offset comes from the entry's minute times the
 * timeline's minute height, shifted past the labels for the minutes already passed. Entries later
 * than the match minute send the pointer to the end. cancelPointerAnimation stops a move that is
 * in progress.
 */
package com.evrovia.spon_onetouch.listeners;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.enums.EventType;
import com.evrovia.spon_onetouch.gui.TimelineView;

import de.spiegel.android.app.sponfussball.R;

public class OnTickerScrollListener implements OnScrollListener {

	private Context mContext;
	private TimelineView timeline;
	private ObjectAnimator animator;
	private int currentItem, matchMinute;
	/**
	 * True while the list is at rest; onScroll calls in that state leave the pointer alone.
	 */
	private boolean isIdle = true;
	private SoundPool soundPool;
	private int scrollSoundID;

	/**
	 * The match minute is fixed here; all entries later than it send the pointer to the timeline's
	 * end.
	 */
	public OnTickerScrollListener(Context context, TimelineView timeline, int currentMinute) {
		mContext = context;
		this.timeline = timeline;
		this.matchMinute = currentMinute;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		scrollSoundID = soundPool.load(mContext, R.raw.ticker_scrollen, 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isIdle = false;
			break;

		case OnScrollListener.SCROLL_STATE_IDLE:
			isIdle = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reacts only to user scrolling, and only when the item after the first visible one
		// changes.
		if (!isIdle && currentItem != (firstVisibleItem + 1)) {
			// A running move is cut short only once the list has passed its first two positions.
			if (animator != null && animator.isRunning() && firstVisibleItem > 1) animator.cancel();
			currentItem = firstVisibleItem + 1;
			if (mContext != null) {
				SharedPreferences settings = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
				boolean isSoundActive = settings.getBoolean("isSoundEffectsActive", true);
				if (isSoundActive) soundPool.play(scrollSoundID, 1f, 1f, 1, 0, 1f);
			}

			// Adapter items must be TickerEvent; the item read is the one after the first visible
			// one.
			TickerEvent firstEvent = (TickerEvent) view.getAdapter().getItem(currentItem);

			// Entries with no type or of type STADIUM still play the sound but leave the pointer
			// where it is.
			if (firstEvent.getType() != null && firstEvent.getType() != EventType.STADIUM) {

				int minute = firstEvent.getMinute();

				// Entries at or before the match minute map to their own minute; later ones go to
				// the end of the timeline, its height less the zero and end labels.
				if (minute <= matchMinute) {
					//ziehe Event bis zur Mitte von Pointer
					if (minute <= 45) {
						// Up to minute 45 the offset is the negated minute times minuteHeight plus
						// half the pointer height: minute 30 with minuteHeight 4 and a 20 px
						// pointer gives -120 + 10 = -110.
						animator = ObjectAnimator.ofFloat(timeline.pointer, "translationY", -1 * (minute * timeline.minuteHeight) + timeline.pointer.getHeight() / 2);

					} else if (minute <= 90) {
						// From minute 46 to 90 the height of the half-time label is subtracted as
						// well, and each later band subtracts one more label height.
						animator = ObjectAnimator.ofFloat(timeline.pointer, "translationY", -1 * (minute * timeline.minuteHeight) - timeline.txtMinuteBreak.getHeight() + timeline.pointer.getHeight() / 2);

					} else if (minute <= 105) {
						animator = ObjectAnimator.ofFloat(timeline.pointer, "translationY", -1 * (minute * timeline.minuteHeight) - timeline.txtMinuteBreak.getHeight() - timeline.txtMinuteNinety.getHeight() + timeline.pointer.getHeight() / 2);

					} else if (minute > 105) {
						animator = ObjectAnimator.ofFloat(timeline.pointer, "translationY", -1 * (minute * timeline.minuteHeight) - timeline.txtMinuteBreak.getHeight() - timeline.txtMinuteNinety.getHeight() - timeline.txtMinuteHundredfive.getHeight() + timeline.pointer.getHeight() / 2);
					}
				} else animator = ObjectAnimator.ofFloat(timeline.pointer, "translationY", -1 * (timeline.getHeight() - timeline.txtMinuteZero.getHeight() - timeline.txtMinuteEnd.getHeight()) + timeline.pointer.getHeight() / 2);

				// Every path above creates a fresh animator, so every move lasts 200 ms and runs
				// at a constant speed.
				if (!animator.isRunning()) animator.setDuration(200l);
				animator.setInterpolator(new LinearInterpolator());

				animator.start();
			}
		}
	}

	/**
	 * Stops a pointer move in progress, if there is one, and leaves the pointer where it stopped.
	 */
	public void cancelPointerAnimation() {
		if (animator != null && animator.isRunning()) animator.cancel();
	}
}
