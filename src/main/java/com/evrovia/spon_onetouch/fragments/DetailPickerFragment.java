package com.evrovia.spon_onetouch.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.MatchdayPickerAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.events.PickerMatchdaySelectedEvent;
import com.evrovia.spon_onetouch.gui.MatchdayPickerView;
import com.evrovia.spon_onetouch.listeners.OnPickerMatchdaySelectedListener;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail screen with a matchday button: a tap opens the matchday picker, and the matchday
 * picked there is shown.
 */
abstract class DetailPickerFragment extends DetailBaseFragment implements OnPickerMatchdaySelectedListener {

	/**
	 * The matchday shown. Subclasses read these to build and refresh their content, and a pick
	 * overwrites them before showMatchday runs.
	 */
	protected Competition competition;
	protected String seasonId;
	protected int matchdayNr;
	protected TextView txtMatchday;
	private MatchdayPickerView pickerMatchday;
	/** The matchdays that the picker lists. */
	private List<MatchdayInfo> pickerInfos;

	/** Reads the competition, season and matchday and binds the matchday button and the picker. */
	protected void initPicker(View layDetail, String competitionId, String seasonId, int matchdayNr) {
		this.competition = DatabaseManager.INSTANCE.getCompetition(competitionId);
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		txtMatchday = (TextView) layDetail.findViewById(R.id.txtMatchday);
		pickerMatchday = (MatchdayPickerView) layDetail.findViewById(R.id.pickerMatchday);
		// Cleared on each new view, so the first tap after it fills the picker again.
		pickerInfos = null;
		pickerMatchday.setOnPickerMatchdaySelectedListener(this);
		txtMatchday.setText(matchdayNr + ".");
		txtMatchday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets its matchdays once; each opening marks the shown one and, once
				// laid out, scrolls it to the middle.
				if (pickerInfos == null) {
					pickerInfos = getMatchdayInfos();
					pickerMatchday.setAdapter(new MatchdayPickerAdapter(pickerInfos, shownInfo(), isRanking()));
				}
				final MatchdayInfo shown = shownInfo();
				// The picker can only centre the entry once it has a size, so this waits for the
				// next layout after it becomes visible. The listener removes itself, so it runs
				// once per opening.
				pickerMatchday.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					// The deprecated removal method is the one present on every API level.
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						pickerMatchday.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						pickerMatchday.update(shown);
					}
				});
				pickerMatchday.setVisibility(View.VISIBLE);
			}
		});
	}

	/** The picker's entry of the matchday shown, or its first. */
	private MatchdayInfo shownInfo() {
		// pickerInfos must hold at least one entry. The competition is compared by reference, the
		// last match wins, and the first entry stands when none matches.
		MatchdayInfo shown = pickerInfos.get(0);
		for (MatchdayInfo info : pickerInfos) {
			if (info.getCompetition() == competition && info.getMatchday().getNumber() == matchdayNr) {
				shown = info;
			}
		}
		return shown;
	}

	/** The matchdays of the season to pick from. */
	protected List<MatchdayInfo> getMatchdayInfos() {
		// One entry per matchday of the current season, in the season's order.
		List<MatchdayInfo> infos = new ArrayList<MatchdayInfo>();
		for (Matchday matchday : competition.getSeasons().get(seasonId).getMatchdays()) {
			infos.add(new MatchdayInfo(competition, seasonId, matchday));
		}
		return infos;
	}

	/** Whether the picker picks the matchday of a table. */
	protected boolean isRanking() {
		return true;
	}

	/** Shows the picked matchday. */
	protected abstract void showMatchday(MatchdayInfo info);

	@Override
	public void onPickerMatchdaySelected(PickerMatchdaySelectedEvent event) {
		SoundManager.INSTANCE.playPickerConfirm();
		pickerMatchday.setVisibility(View.GONE);
		MatchdayInfo info = event.getMatchdayInfo();
		// A pick without a matchday only hides the picker. The fields are set first because
		// showMatchday reads them.
		if (info != null) {
			competition = info.getCompetition();
			seasonId = info.getSeason();
			matchdayNr = info.getMatchday().getNumber();
			showMatchday(info);
		}
	}
}
