package com.evrovia.spon_onetouch.gui;

import android.app.Fragment;
import android.content.Context;

import com.evrovia.spon_onetouch.adapters.GroupsAdapter;
import com.evrovia.spon_onetouch.data.GroupsInitSource;
import com.evrovia.spon_onetouch.data.GroupsSource;
import com.evrovia.spon_onetouch.fragments.DetailGroupsFragment;

/**
 * The groups hexagon: the tables of a competition's groups, scrolled to the priority group.
 */
public class GroupsView extends GroupsBaseView {

	public GroupsView(Context context) {
		super(context);
	}

	@Override
	public void setDataSource(Object dataSource) {
		// Same order of sources as GroupsMatchesView. Any other object is ignored.
		if (dataSource instanceof GroupsInitSource) {
			// the groups show once their matchday is loaded
			competition = ((GroupsInitSource) dataSource).getCompetition();
			pgbInitLoad.setVisibility(VISIBLE);
		} else if (dataSource instanceof GroupsSource) {
			GroupsSource source = (GroupsSource) dataSource;
			competition = source.getCompetition();
			seasonId = source.getSeasonId();
			matchdayNr = source.getMatchday();
			if (hasMatchday()) {
				GroupsAdapter adapter = new GroupsAdapter(competition, seasonId, matchdayNr);
				lstGroups.setAdapter(adapter);
				// The selection is set after the adapter, so the list opens at the priority group.
				// reset takes it back to the top.
				lstGroups.setSelection(adapter.getPriorityPosition());
				showList();
			}
		} else if (dataSource instanceof Exception) {
			setDataSource((Exception) dataSource);
		}
	}

	/** Shows the newest tables of the matchday. */
	public void update() {
		// Does nothing until a GroupsAdapter has been set.
		if (lstGroups.getWrappedAdapter() instanceof GroupsAdapter) {
			((GroupsAdapter) lstGroups.getWrappedAdapter()).update();
		}
	}

	@Override
	protected Fragment createDetailFragment() {
		// Reached only through zoom after hasMatchday, so competition is not null here.
		return DetailGroupsFragment.newInstance(competition.getId(), seasonId, matchdayNr, false);
	}
}
