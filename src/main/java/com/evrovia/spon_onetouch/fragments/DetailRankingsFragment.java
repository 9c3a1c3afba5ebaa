package com.evrovia.spon_onetouch.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.DetailRankingAdapter;
import com.evrovia.spon_onetouch.adapters.DetailRankingsAdapter;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.enums.RankingType;
import com.evrovia.spon_onetouch.tasks.DetailRankingsUpdateTask;

import de.spiegel.android.app.sponfussball.R;

/**
 * The tables of a matchday by type, in a pager, with the matchday picker.
 */
public class DetailRankingsFragment extends DetailPickerFragment {

	private ViewPager pagRankings;

	public static DetailRankingsFragment newInstance(String competitionId, String seasonId, int matchdayNr, int currentPage) {
		Bundle arguments = new Bundle();
		arguments.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		arguments.putString("com.evrovia.spon_onetouch.SEASON", seasonId);
		arguments.putInt("com.evrovia.spon_onetouch.MATCHDAY_NR", matchdayNr);
		// The page of the tables pager to start on.
		arguments.putInt("com.evrovia.spon_onetouch.CURRENT_PAGE", currentPage);
		DetailRankingsFragment frmDetailRankings = new DetailRankingsFragment();
		frmDetailRankings.setArguments(arguments);
		return frmDetailRankings;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetail = inflater.inflate(R.layout.frm_detail_rankings, container, false);
		Bundle arguments = getArguments();
		initPicker(layDetail, arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID"),
				arguments.getString("com.evrovia.spon_onetouch.SEASON"), arguments.getInt("com.evrovia.spon_onetouch.MATCHDAY_NR"));
		pagRankings = (ViewPager) layDetail.findViewById(R.id.pagRankings);
		pagRankings.setAdapter(new DetailRankingsAdapter(competition, seasonId, matchdayNr));
		pagRankings.setCurrentItem(arguments.getInt("com.evrovia.spon_onetouch.CURRENT_PAGE"), false);
		return layDetail;
	}

	@Override
	protected void showMatchday(MatchdayInfo info) {
		// competition, seasonId and matchdayNr already hold the picked matchday when the task
		// starts.
		new DetailRankingsUpdateTask(txtMatchday, pagRankings, competition, seasonId, matchdayNr).execute();
	}

	/** Shows the newest tables, the live table while the matchday is live. */
	public void update() {
		// The header on the first page switches between live table and table. It is null while
		// that page isn't built, and then it is skipped.
		TextView txtHeader = (TextView) pagRankings.findViewWithTag("txtFirstHeader");
		if (txtHeader != null) {
			boolean isLive = LiveModeManager.INSTANCE.isMatchdayLive(competition, seasonId, matchdayNr);
			txtHeader.setText((isLive ? RankingType.LIVETABELLE : RankingType.TABELLE).getLabel());
		}
		// Only pages the pager currently holds are refreshed. A page without a list tagged
		// "lstRanking" is skipped.
		for (int i = 0; i < pagRankings.getChildCount(); i++) {
			ListView lstRanking = (ListView) pagRankings.getChildAt(i).findViewWithTag("lstRanking");
			if (lstRanking != null) {
				ListAdapter adapter = lstRanking.getAdapter();
				if (adapter instanceof DetailRankingAdapter) {
					((DetailRankingAdapter) adapter).update();
				}
			}
		}
	}
}
