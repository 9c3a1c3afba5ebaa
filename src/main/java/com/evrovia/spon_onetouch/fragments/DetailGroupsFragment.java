package com.evrovia.spon_onetouch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evrovia.spon_onetouch.adapters.DetailGroupsAdapter;
import com.evrovia.spon_onetouch.adapters.DetailGroupsMatchesAdapter;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.tasks.DetailGroupsMatchesUpdateTask;
import com.evrovia.spon_onetouch.tasks.DetailGroupsUpdateTask;

import de.spiegel.android.app.sponfussball.R;

/**
 * The tables of a competition's groups, with the groups' matches when asked for, and the matchday
 * picker.
 */
public class DetailGroupsFragment extends DetailPickerFragment {

	/**
	 * Argument key for showing the groups' matches. onCreateView reads it once and uses it to
	 * choose the adapter, and showMatchday uses it to choose the update task.
	 */
	private static final String WITH_MATCHES = "com.evrovia.spon_onetouch.WITH_MATCHES";

	private StickyListHeadersListView lstGroups;
	private boolean withMatches;

	public static DetailGroupsFragment newInstance(String competitionId, String seasonId, int matchdayNr, boolean withMatches) {
		Bundle arguments = new Bundle();
		arguments.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		arguments.putString("com.evrovia.spon_onetouch.SEASON", seasonId);
		arguments.putInt("com.evrovia.spon_onetouch.MATCHDAY_NR", matchdayNr);
		arguments.putBoolean(WITH_MATCHES, withMatches);
		DetailGroupsFragment frmDetailGroups = new DetailGroupsFragment();
		frmDetailGroups.setArguments(arguments);
		return frmDetailGroups;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetail = inflater.inflate(R.layout.frm_detail_groups, container, false);
		Bundle arguments = getArguments();
		initPicker(layDetail, arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID"),
				arguments.getString("com.evrovia.spon_onetouch.SEASON"), arguments.getInt("com.evrovia.spon_onetouch.MATCHDAY_NR"));
		withMatches = arguments.getBoolean(WITH_MATCHES);
		lstGroups = (StickyListHeadersListView) layDetail.findViewById(R.id.lstGroups);
		if (withMatches) {
			// Matchday numbers count from 1 and the season's list from 0, so matchday 3 is read at
			// index 2.
			lstGroups.setAdapter(new DetailGroupsMatchesAdapter(competition, seasonId, matchdayNr,
					competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getMatches()));
		} else {
			lstGroups.setAdapter(new DetailGroupsAdapter(competition, seasonId, matchdayNr));
		}
		return layDetail;
	}

	@Override
	protected void showMatchday(MatchdayInfo info) {
		// The task follows the adapter that onCreateView chose. By now onPickerMatchdaySelected
		// has set competition, seasonId and matchdayNr to the picked matchday.
		if (withMatches) {
			new DetailGroupsMatchesUpdateTask(txtMatchday, lstGroups, competition, seasonId, matchdayNr, true).execute();
		} else {
			new DetailGroupsUpdateTask(txtMatchday, lstGroups, competition, seasonId, matchdayNr).execute();
		}
	}

	/** Shows the newest tables and scores of the matchday. */
	public void update() {
		// The sticky list wraps the adapter it was given, so the wrapped one is read to reach
		// update. An adapter of neither type is left as it is.
		ListAdapter adapter = lstGroups.getWrappedAdapter();
		if (adapter instanceof DetailGroupsAdapter) {
			((DetailGroupsAdapter) adapter).update();
		} else if (adapter instanceof DetailGroupsMatchesAdapter) {
			((DetailGroupsMatchesAdapter) adapter).update();
		}
	}
}
