/*
 * Builds the pages of a ViewPager for one matchday of a competition season: page 0 is a ranking,
 * page 1 the matches of the matchday and page 2 the matches of the following matchday. The page
 * count is fixed in the constructor from the season's matchday list, and instantiateItem inflates
 * or reuses a view per position and starts a background task on it. Page 1 can reuse a ListView
 * built earlier, restoring its saved scroll state, and its row clicks open a match card fragment
 * after a short delay. The click path reads and sets static flags on BallActivity, which decide
 * whether a tap still opens the card.
 */
package com.evrovia.spon_onetouch.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.fragments.SponLogoFragment;
import com.evrovia.spon_onetouch.tasks.SubcompetitionMatchesTask;
import com.evrovia.spon_onetouch.tasks.SubcompetitionRankingTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class SubcompetitionAdapter extends PagerAdapter {
	private final Competition competition;
	private final String seasonId;
	private final int matchdayNr;
	private final ListView lstSubcompetitionInitMatches;
	/**
	 * Number of pages, fixed at construction: 2 or 3.
	 */
	private final int size;

	/**
	 * Without a prepared list, page 1 always inflates a new matches layout and loads it with a
	 * task.
	 */
	public SubcompetitionAdapter(final Competition competition, final String seasonId, final int matchdayNr) {
		this(competition, seasonId, matchdayNr, null);
	}

	public SubcompetitionAdapter(final Competition competition, final String seasonId, final int matchdayNr,
			final ListView lstSubcompetitionInitMatches) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.lstSubcompetitionInitMatches = lstSubcompetitionInitMatches;

		// Fails with a NullPointerException if seasonId is not a key of the competition's seasons.
		final Season season = competition.getSeasons().get(seasonId);
		final List<Matchday> matchdays = season.getMatchdays();
		// the last matchday has no page for a following matchday
		size = (matchdays.size() == matchdayNr) ? 2 : 3;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Each page object returned by instantiateItem is its own view, so identity is the test.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View view;
		final LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());

		if (position == 0) {
			final FrameLayout layRanking = (FrameLayout) layoutInflater.inflate(R.layout.itm_subcompetition_ranking,
					container, false);
			// Each call starts a new task, so scrolling a page out and back in runs it again.
			new SubcompetitionRankingTask(layRanking, competition, seasonId, matchdayNr, false).execute();
			container.addView(layRanking);
			view = layRanking;
		} else if (position == 1) {
			// Reuse only when a list was passed in and already holds an adapter; otherwise fall
			// through to loading matches as for page 2.
			if (lstSubcompetitionInitMatches != null
					&& lstSubcompetitionInitMatches.getAdapter() != null) {
				container.addView(lstSubcompetitionInitMatches);
				// The saved state is read from the list's own tag, so scrolling returns to where
				// it was when that state was stored.
				lstSubcompetitionInitMatches.onRestoreInstanceState((Parcelable) lstSubcompetitionInitMatches
						.getTag(R.id.tagInstanceState));
				lstSubcompetitionInitMatches
						.setOnItemClickListener(new ListView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> parent, final View view, final int position,
									final long id) {
								// Clearing the flag before the delay lets a navigation click
								// arriving within 350 ms cancel the card below.
								BallActivity.isNavigationClick = false;

								if (!BallActivity.isDoubleTapLevel2) {
									// The 350 ms wait lets a double tap or another link click
									// register first; the flags are checked again when it runs.
									parent.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (!BallActivity.isDoubleTapLevel2 && !BallActivity.isLinkClickLevel2
													&& !BallActivity.isNavigationClick) {
												// Set before building the transaction so that
												// further delayed clicks skip opening a second card.
												BallActivity.isLinkClickLevel2 = true;

												// The clicked row is halved to get the item, e.g.
												// row 5 gives item 2.
												final Match match = (Match) parent
														.getItemAtPosition(position / 2);

												final FragmentManager fragmentManager = ((Activity) container
														.getContext()).getFragmentManager();
												final FragmentTransaction fragmentTransaction = fragmentManager
														.beginTransaction();

												final SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager
														.findFragmentByTag("frmSponLogo");
												// Assumes a fragment tagged frmSponLogo exists; it
												// is hidden only when visible, with its own logo
												// animations.
												if (frmSponLogo.isVisible()) {
													fragmentTransaction
															.setCustomAnimations(
																	R.animator.logo_show,
																	R.animator.logo_hide,
																	R.animator.logo_show, R.animator.logo_hide);
													fragmentTransaction.hide(fragmentManager
															.findFragmentByTag("frmSponLogo"));
												}

												// Each setCustomAnimations call applies to the
												// operations added after it, so the navigation, the
												// level 2 content and the new card each get their
												// own animations.
												fragmentTransaction
														.setCustomAnimations(
																R.animator.navigation_show,
																R.animator.navigation_hide, R.animator.navigation_show,
																R.animator.navigation_hide);
												fragmentTransaction.hide(fragmentManager
														.findFragmentByTag("frmNavigation"));

												fragmentTransaction.setCustomAnimations(0,
														R.animator.level3_delay, 0, R.animator.level3_delay);
												fragmentTransaction.hide(fragmentManager
														.findFragmentById(R.id.layHomeball));

												// Picks at random whether the card slides in from
												// the right or from the left.
												if (Math.random() > 0.5) {
													fragmentTransaction.setCustomAnimations(R.animator.level3_show_r,
															R.animator.level3_hide_l, R.animator.level3_show_r,
															R.animator.level3_hide_l);
												} else {
													fragmentTransaction.setCustomAnimations(R.animator.level3_show_l,
															R.animator.level3_hide_r, R.animator.level3_show_l,
															R.animator.level3_hide_r);
												}
												fragmentTransaction.add(
														R.id.layHomeball,
														CardsControllerFragment.newInstance(CardsType.MATCH,
																competition.getId(), seasonId, matchdayNr,
																Integer.valueOf(match.getId()), match.getHome() + " - "
																		+ match.getAway()), "frmCardsController");

												// Added to the back stack so Back undoes all the
												// hides and the add together.
												fragmentTransaction.addToBackStack(null);

												fragmentTransaction.commit();
											}
										}
									}, 350);
								}
							}
						});
				view = lstSubcompetitionInitMatches;
			} else {
				final FrameLayout layoutMatches = (FrameLayout) layoutInflater.inflate(
						R.layout.itm_subcompetition_matches, container, false);
				view = layoutMatches;
				new SubcompetitionMatchesTask(layoutMatches, competition, seasonId, matchdayNr, false).execute();
				container.addView(view);
			}
		} else if (position == 2) {
			final FrameLayout layoutMatches = (FrameLayout) layoutInflater.inflate(
					R.layout.itm_subcompetition_matches, container, false);
			view = layoutMatches;
			new SubcompetitionMatchesTask(layoutMatches, competition, seasonId, matchdayNr + 1, false).execute();
			container.addView(view);
		} else {
			// Only positions 0 to 2 exist; getCount never exceeds 3.
			view = null;
		}

		return view;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		((ViewPager) container).removeView((ViewGroup) object);
	}
}
