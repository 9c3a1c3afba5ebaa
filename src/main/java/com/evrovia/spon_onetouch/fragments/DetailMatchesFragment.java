package com.evrovia.spon_onetouch.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrovia.spon_onetouch.adapters.DetailMatchdaysAdapter;
import com.evrovia.spon_onetouch.adapters.DetailMatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of each matchday in a pager, across the parts of a season made of several
 * competitions, with the matchday picker.
 */
public class DetailMatchesFragment extends DetailPickerFragment implements ViewPager.OnPageChangeListener {

	private ViewPager pagMatchdays;
	private List<MatchdayInfo> matchdayInfos;

	public static DetailMatchesFragment newInstance(String competitionId, String seasonId, String currCompetitionId, String currSeasonId,
			int currMatchdayNr) {
		Bundle arguments = new Bundle();
		arguments.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		arguments.putString("com.evrovia.spon_onetouch.SEASON", seasonId);
		arguments.putString("com.evrovia.spon_onetouch.CURR_COMPETITION_ID", currCompetitionId);
		arguments.putString("com.evrovia.spon_onetouch.CURR_SEASON", currSeasonId);
		arguments.putInt("com.evrovia.spon_onetouch.CURR_MATCHDAY_NR", currMatchdayNr);
		DetailMatchesFragment frmDetailMatches = new DetailMatchesFragment();
		frmDetailMatches.setArguments(arguments);
		return frmDetailMatches;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetail = inflater.inflate(R.layout.frm_detail_matches, container, false);
		Bundle arguments = getArguments();
		// The picker starts at the current competition, season and matchday, which may be a part
		// competition. COMPETITION_ID and SEASON name the season whose matchdays fill the pager.
		initPicker(layDetail, arguments.getString("com.evrovia.spon_onetouch.CURR_COMPETITION_ID"),
				arguments.getString("com.evrovia.spon_onetouch.CURR_SEASON"), arguments.getInt("com.evrovia.spon_onetouch.CURR_MATCHDAY_NR"));

		Competition seasonCompetition = DatabaseManager.INSTANCE.getCompetition(
				arguments.getString("com.evrovia.spon_onetouch.COMPETITION_ID"));
		String season = arguments.getString("com.evrovia.spon_onetouch.SEASON");
		matchdayInfos = new ArrayList<MatchdayInfo>();
		List<Competition> partCompetitions = seasonCompetition.getSeasons().get(season).getPartCompetitions();
		// With part competitions, the pager lists each part's matchdays in the order of the parts,
		// and a part with no current season adds none. Without parts, the season's own matchdays
		// fill it.
		if (partCompetitions != null && !partCompetitions.isEmpty()) {
			for (Competition partCompetition : partCompetitions) {
				String partSeason = partCompetition.getCurrSeason();
				if (partSeason != null) {
					for (Matchday matchday : partCompetition.getSeasons().get(partSeason).getMatchdays()) {
						matchdayInfos.add(new MatchdayInfo(partCompetition, partSeason, matchday));
					}
				}
			}
		} else {
			for (Matchday matchday : seasonCompetition.getSeasons().get(season).getMatchdays()) {
				matchdayInfos.add(new MatchdayInfo(seasonCompetition, season, matchday));
			}
		}

		pagMatchdays = (ViewPager) layDetail.findViewById(R.id.pagMatchdays);
		pagMatchdays.setAdapter(new DetailMatchdaysAdapter(matchdayInfos));
		// Jumps straight to the current matchday without animation. If it is not in the list, the
		// first page shows.
		pagMatchdays.setCurrentItem(positionOf(competition, matchdayNr), false);
		pagMatchdays.setOnPageChangeListener(this);
		return layDetail;
	}

	/**
	 * The first page whose competition id and matchday number match, or 0 when none does, also for
	 * an empty list.
	 */
	private int positionOf(Competition competition, int matchdayNr) {
		for (int i = 0; i < matchdayInfos.size(); i++) {
			MatchdayInfo info = matchdayInfos.get(i);
			if (info.getCompetition().getId().equals(competition.getId()) && info.getMatchday().getNumber() == matchdayNr) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The picker offers the same matchdays as the pager, so a pick can land in any part
	 * competition.
	 */
	@Override
	protected List<MatchdayInfo> getMatchdayInfos() {
		return matchdayInfos;
	}

	@Override
	protected boolean isRanking() {
		return false;
	}

	@Override
	protected void showMatchday(MatchdayInfo info) {
		pagMatchdays.setCurrentItem(positionOf(info.getCompetition(), info.getMatchday().getNumber()), false);
	}

	/** Shows the newest scores of the matchdays in the pager. */
	public void update() {
		// Only pages the pager holds as children are refreshed. A page without a list tagged
		// "lstMatches" is skipped.
		for (int i = 0; i < pagMatchdays.getChildCount(); i++) {
			ListView lstMatches = (ListView) pagMatchdays.getChildAt(i).findViewWithTag("lstMatches");
			if (lstMatches != null) {
				ListAdapter adapter = lstMatches.getAdapter();
				if (adapter instanceof DetailMatchesAdapter) {
					((DetailMatchesAdapter) adapter).update();
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping keeps the picker's fields and label in step with the page, so the next opening
		// marks this matchday. The honeycombs, when present, get the same position.
		MatchdayInfo info = matchdayInfos.get(position);
		competition = info.getCompetition();
		seasonId = info.getSeason();
		matchdayNr = info.getMatchday().getNumber();
		txtMatchday.setText(matchdayNr + ".");
		HexagonsFragment frmHoneycombs = (HexagonsFragment) getFragmentManager().findFragmentByTag("frmHoneycombs");
		if (frmHoneycombs != null) {
			frmHoneycombs.updatePager("MATCHES", position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Plays once when the pager settles on a page after being let go, not on every scrolled
		// pixel.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			SoundManager.INSTANCE.playPagerSwitch();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
