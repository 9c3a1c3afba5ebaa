package com.evrovia.spon_onetouch.gui;

import android.app.Fragment;
import android.content.Context;

import com.evrovia.spon_onetouch.adapters.GroupsMatchesAdapter;
import com.evrovia.spon_onetouch.data.GroupsMatchesInitSource;
import com.evrovia.spon_onetouch.data.GroupsMatchesSource;
import com.evrovia.spon_onetouch.fragments.DetailGroupsFragment;

/**
 * The groups-with-matches hexagon: each group's table followed by its matches of the matchday.
 */
public class GroupsMatchesView extends GroupsBaseView {

	public GroupsMatchesView(Context context) {
		super(context);
	}

	@Override
	public void setDataSource(Object dataSource) {
		// Sources come in turn. The init source knows only the competition and starts the spinner.
		// The full source fills the list. An exception shows the error panel. Any other object is
		// ignored.
		if (dataSource instanceof GroupsMatchesInitSource) {
			// the groups show once their matchday is loaded
			competition = ((GroupsMatchesInitSource) dataSource).getCompetition();
			pgbInitLoad.setVisibility(VISIBLE);
		} else if (dataSource instanceof GroupsMatchesSource) {
			GroupsMatchesSource source = (GroupsMatchesSource) dataSource;
			competition = source.getCompetition();
			seasonId = source.getSeasonId();
			matchdayNr = source.getMatchday();
			// Without a known matchday the list stays as it was and the spinner keeps running.
			if (hasMatchday()) {
				// The adapter gets this view so it can call hideButtons.
				lstGroups.setAdapter(new GroupsMatchesAdapter(competition, seasonId, matchdayNr, source.getMatches(), null, this));
				showList();
			}
		} else if (dataSource instanceof Exception) {
			setDataSource((Exception) dataSource);
		}
	}

	/** Called by the adapter when it has neither tables nor matches to show. */
	public void hideButtons() {
		imgZoom.setVisibility(INVISIBLE);
		btnShare.setVisibility(INVISIBLE);
	}

	/** Shows the newest tables and scores of the matchday. */
	public void update() {
		// Does nothing until a GroupsMatchesAdapter has been set.
		if (lstGroups.getWrappedAdapter() instanceof GroupsMatchesAdapter) {
			((GroupsMatchesAdapter) lstGroups.getWrappedAdapter()).update();
		}
	}

	@Override
	protected Fragment createDetailFragment() {
		// Reached only through zoom after hasMatchday, so competition is not null here. The last
		// argument is the only difference from GroupsView's detail.
		return DetailGroupsFragment.newInstance(competition.getId(), seasonId, matchdayNr, true);
	}
}
