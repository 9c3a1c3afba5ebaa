package com.evrovia.spon_onetouch.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.spon_onetouch.adapters.DetailSubcompetitionAdapter;
import com.evrovia.spon_onetouch.data.MatchdayInfo;

import de.spiegel.android.app.sponfussball.R;

/**
 * A subcompetition's table and matches in a pager, with the matchday picker.
 */
public class DetailSubcompetitionFragment extends DetailPickerFragment {

	private DetailSubcompetitionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetail = inflater.inflate(R.layout.frm_detail_subcompetition, container, false);
		Bundle arguments = getArguments();
		// With no factory here, the arguments must carry these keys and CURRENT_PAGE. A missing
		// CURRENT_PAGE reads as 0.
		initPicker(layDetail, arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID"),
				arguments.getString("com.evrovia.spon_onetouch.SEASON"), arguments.getInt("com.evrovia.spon_onetouch.MATCHDAY_NR"));
		ViewPager pagSubcompetition = (ViewPager) layDetail.findViewById(R.id.pagSubcompetition);
		adapter = new DetailSubcompetitionAdapter(competition, seasonId, matchdayNr);
		pagSubcompetition.setAdapter(adapter);
		pagSubcompetition.setCurrentItem(arguments.getInt("com.evrovia.spon_onetouch.CURRENT_PAGE"), false);
		return layDetail;
	}

	@Override
	protected boolean isRanking() {
		return false;
	}

	@Override
	protected void showMatchday(MatchdayInfo info) {
		// This sets the label itself and refreshes the same adapter with the picked matchday
		// instead of starting a task.
		txtMatchday.setText(matchdayNr + ".");
		update();
	}

	/** Shows the newest data of the matchday. */
	public void update() {
		adapter.update(competition, seasonId, matchdayNr);
	}
}
