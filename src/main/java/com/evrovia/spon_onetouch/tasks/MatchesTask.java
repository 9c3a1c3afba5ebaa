/*
 * Loads the matches of one matchday in the background and then shows them in a list inside the
 * given layout. doInBackground takes the matches already held on the competition and parses them
 * from the DatabaseManager only when none are held. Any failure is returned as null. onPostExecute
 * runs on the UI thread and shows either the error text or a list that plays a scroll tick and
 * opens match cards when tapped. Once the UI is set up, it notifies the optional finish listener.
 */
package com.evrovia.spon_onetouch.tasks;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.adapters.MatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class MatchesTask extends AsyncTask<Void, Void, List<Match>> {

	/**
	 * Held weakly so that a pending task does not keep a discarded layout alive; if the layout has
	 * been collected, the result is dropped.
	 */
	private final WeakReference<FrameLayout> layMatchesRef;
	private final Competition competition;
	private final String season;
	private final int matchday;
	private OnTaskFinishListener onTaskFinishListener;

	public MatchesTask(FrameLayout layMatches, Competition competition, String season, int matchday) {
		layMatchesRef = new WeakReference<FrameLayout>(layMatches);
		this.competition = competition;
		this.season = season;
		this.matchday = matchday;
	}

	@Override
	protected List<Match> doInBackground(Void... params) {
		List<Match> matches;
		try {
			// Matchdays are numbered from 1 but the list starts at 0, so matchday 1 reads index 0.
			matches = competition.getSeasons().get(season).getMatchdays().get(matchday - 1).getMatches();
			if (matches == null || matches.isEmpty()) {
				// Parse from the DatabaseManager only when the competition holds no matches for
				// that day.
				matches = DatabaseManager.INSTANCE.mapSpieltagJson(competition, season, matchday);
			}
		} catch (IOException | RuntimeException e) {
			matches = null;
		}
		return matches;
	}

	@Override
	protected void onPostExecute(List<Match> matches) {
		if (layMatchesRef == null) { // abort if WeakReference is lost
			return;
		}
		FrameLayout layMatches = layMatchesRef.get();
		if (layMatches == null) { // abort if WeakReference is lost
			return;
		}
		final Context context = layMatches.getContext();

		// The progress bar is hidden in both outcomes; after that, either the error text or the
		// list becomes visible.
		ProgressBar pgbLoad = (ProgressBar) layMatches.findViewById(R.id.pgbLoad);
		pgbLoad.setVisibility(View.GONE);
		if (matches == null || matches.isEmpty()) {
			TextView txtError = (TextView) layMatches.findViewById(R.id.txtError);
			txtError.setVisibility(View.VISIBLE);
		}
		else {
			ListView lstMatches = (ListView) layMatches.findViewById(R.id.lstMatches);
			lstMatches.setVisibility(View.VISIBLE);
			lstMatches.setTag("lstMatches");
			// The adapter is built from the task's own competition, season and matchday, not from
			// the returned list.
			MatchesAdapter adapter = new MatchesAdapter(competition, season, matchday, null, DatabaseManager.INSTANCE.getWMMapping());
			lstMatches.setAdapter(adapter);
			lstMatches.setOnScrollListener(new AbsListView.OnScrollListener() {
				// -1 means that no scroll callback has happened yet.
				private int prevVisibleItem = -1;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The first callback only records the position, so the initial layout makes no
					// sound.
					if (prevVisibleItem == -1) { // to eliminate the first tone
						prevVisibleItem = firstVisibleItem;
					}
					// A tick plays only when the first visible row changes to an odd index:
					// scrolling 0→1 ticks, 1→2 is silent, 2→3 ticks.
					if (firstVisibleItem % 2 == 1 && firstVisibleItem != prevVisibleItem) { // play each other element
						SoundManager.INSTANCE.playScrollTick();
						prevVisibleItem = firstVisibleItem;
					}
				}
			});

			final Map<String, Team> teams = competition.getSeasons().get(season).getTeams();
			lstMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() { // click on match opens match cards
						@Override
						public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
							// This tap clears the navigation flag, so only a navigation click made
							// after it can cancel the delayed open.
							BallActivity.isNavigationClick = false;
							if (!BallActivity.isDoubleTapLevel2) {
								// Opening waits 350 ms and then checks the flags again, so a
								// double tap, a navigation click or an open already under way in
								// that window stops it.
								parent.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!BallActivity.isDoubleTapLevel2 && !BallActivity.isLinkClickLevel2 && !BallActivity.isNavigationClick) {
											// The flag is set before the transaction is built, so
											// later delayed runnables see it and do nothing.
											BallActivity.isLinkClickLevel2 = true;
											// The list position is halved for the lookup: position
											// 5 reads item 2.
											Match match = (Match) parent.getItemAtPosition(position / 2);
											String teamHomeId = match.getHomeId();
											String teamHomeName;
											Team teamHome = teams.get(teamHomeId);
											if (teamHome != null) {
												// The short team name is used unless it is null,
												// empty or "N.N."; in those cases, and when the id
												// is not in the team map, the match's own name is
												// used.
												teamHomeName = teamHome.getUltrashortname();
												if (teamHomeName == null || teamHomeName.equals("") || teamHomeName.equals("N.N.")) {
													teamHomeName = match.getHome();
												}
											}
											else {
												teamHomeName = match.getHome();
											}
											String teamAwayId = match.getAwayId();
											String teamAwayName;
											Team teamAway = teams.get(teamAwayId);
											if (teamAway != null) {
												teamAwayName = teamAway.getUltrashortname();
												if (teamAwayName == null || teamAwayName.equals("") || teamAwayName.equals("N.N.")) {
													teamAwayName = match.getAway();
												}
											}
											else {
												teamAwayName = match.getAway();
											}
											FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
											FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
											// Each setCustomAnimations call applies to the
											// operations added after it, so each hide gets its own
											// animation pair; changing the order changes which
											// fragment uses which animation.
											fragmentTransaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
											fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmSponLogo"));
											fragmentTransaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show,
													R.animator.navigation_hide);
											fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmNavigation"));
											fragmentTransaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
											fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layHomeball));
											// The slide direction of the cards, from the right or
											// from the left, is picked at random with about even
											// odds.
											if (Math.random() > 0.5) {
												fragmentTransaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r,
														R.animator.level3_hide_l);
											}
											else {
												fragmentTransaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l,
														R.animator.level3_hide_r);
											}
											// The cards title has the form "Home - Away", built
											// from the names chosen above.
											fragmentTransaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, competition.getId(), season,
													matchday, Integer.valueOf(match.getId()), teamHomeName + " - " + teamAwayName), "frmCardsController");
											// Adding to the back stack lets Back undo the whole
											// transaction, which shows the hidden fragments again.
											fragmentTransaction.addToBackStack(null);
											fragmentTransaction.commit();
										}
									}
								}, 350L);
							}
						}
					}
			);
		}
		// The listener is notified in both outcomes, and the list it receives may be null or
		// empty.
		notifyOnTaskFinishListener(new TaskFinishEvent(this, matches));
	}

	private void notifyOnTaskFinishListener(TaskFinishEvent event) {
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onTaskFinish(event);
		}
	}

	public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
	}
}
