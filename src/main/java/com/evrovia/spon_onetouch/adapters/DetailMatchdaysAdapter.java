/*
 * Supplies one `ViewPager` page per `MatchdayInfo`. Each page is a freshly inflated layout that a
 * `DetailMatchesTask` fills for that competition, season and matchday number. When a page is
 * destroyed, its view is removed and the matchday is passed to
 * `LiveModeManager.removeLiveMatchdayForL2B`. The page object is the view itself, which
 * isViewFromObject checks by identity.
 */
package com.evrovia.spon_onetouch.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.tasks.DetailMatchesTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class DetailMatchdaysAdapter extends PagerAdapter {

	private final List<MatchdayInfo> matchdayInfos;

	public DetailMatchdaysAdapter(List<MatchdayInfo> matchdayInfos) {
		this.matchdayInfos = matchdayInfos;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout layMatches = (FrameLayout) View.inflate(
				container.getContext(), R.layout.itm_detail_matchday, null);

		MatchdayInfo info = matchdayInfos.get(position);
		DetailMatchesTask task = new DetailMatchesTask(layMatches,
				info.getCompetition(), info.getSeason(), info.getMatchday()
						.getNumber());
		// The task is started before the view is attached, and it fills `layMatches` on its own.
		task.execute();

		// The page is returned as its own key object, so destroyItem can remove it directly.
		container.addView(layMatches);
		return layMatches;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		MatchdayInfo info = matchdayInfos.get(position);
		LiveModeManager.INSTANCE.removeLiveMatchdayForL2B(info.getCompetition(),
				info.getSeason(), info.getMatchday().getNumber());
		((ViewPager) container).removeView((ViewGroup) object);
	}

	@Override
	public int getCount() {
		return matchdayInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
