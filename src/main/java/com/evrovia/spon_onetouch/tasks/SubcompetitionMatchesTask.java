/*
 * Loads one matchday of a competition and season in the background, then swaps the progress bar in
 * the given container for a list of its matches. doInBackground fills the shared DatabaseManager,
 * and onPostExecute, on the UI thread, picks an adapter by isDetail and wires a click handler. A
 * click is acted on only after a 350 ms delay, during which static BallActivity flags for double
 * taps, link clicks and navigation clicks are checked again. If none blocks it, the handler sets
 * its own link-click flag and commits a fragment transaction that hides the current fragments and
 * adds a cards controller for the chosen match.
 */
package com.evrovia.spon_onetouch.tasks;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.adapters.DetailMatchesAdapter;
import com.evrovia.spon_onetouch.adapters.MatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.fragments.SponLogoFragment;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;

/**
 * The task returns no value; its output is what mapSpieltagJson leaves in
 * DatabaseManager.INSTANCE.
 */
public class SubcompetitionMatchesTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Must contain the views pgbMatches and lstMatches, and its context must be an Activity,
	 * because the click handler casts it to reach the fragment manager.
	 */
	private final FrameLayout layMatches;
	
	private final Competition competition;
	
	private final String seasonId;
	
	private final int matchdayNr;
	
	/**
	 * Chooses DetailMatchesAdapter or MatchesAdapter, and whether the Level2 or the Level2B
	 * BallActivity flags gate a click and get set by it.
	 */
	private final boolean isDetail;
	
	public SubcompetitionMatchesTask(FrameLayout layMatches, Competition competition, String seasonId, int matchdayNr, boolean isDetail) {
		
		this.layMatches = layMatches;
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.isDetail = isDetail;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		// An IOException is only printed, and onPostExecute still builds the list from whatever
		// DatabaseManager holds.
		try {
			DatabaseManager.INSTANCE.mapSpieltagJson(competition, seasonId, matchdayNr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		// Held in a final local so the delayed Runnable can cast it to Activity.
		final Context context = layMatches.getContext();
		
		ProgressBar pgbMatches = (ProgressBar) layMatches.findViewById(R.id.pgbMatches);
		pgbMatches.setVisibility(View.GONE);
		
		ListView lstMatches = (ListView) layMatches.findViewById(R.id.lstMatches);
		lstMatches.setVisibility(View.VISIBLE);
		
		// -- Matches
		if (isDetail) {
			
			// The adapter gets the matchday coordinates, null as its fourth argument, and the
			// mapping from getWMMapping.
			lstMatches.setAdapter(new DetailMatchesAdapter(competition, seasonId, matchdayNr, null, DatabaseManager.INSTANCE.getWMMapping()));
			
			lstMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// Cleared on every tap, so only a navigation click arriving during the 350 ms
					// delay sets it again and cancels this opening.
					BallActivity.isNavigationClick = false;
					
					// Here isDetail is true, so this test always passes and only
					// isDoubleTapLevel2B, checked next, can block the tap.
					if (isDetail || !BallActivity.isDoubleTapLevel2) {
						if (!isDetail || !BallActivity.isDoubleTapLevel2B) {
							
							// Anonymous classes in Java can only capture final locals, so the
							// parameters are copied first.
							final AdapterView<?> parentFinal = parent;
							final int positionFinal = position;
							
							// Delayed so that a double tap or a navigation click can cancel the opening
							parent.postDelayed(new Runnable() {
								
								public void run() {

									// The flags are read again after the delay because a double
									// tap, another link click or a navigation click may have set
									// them in the meantime.
									if (isDetail || !BallActivity.isDoubleTapLevel2) {
										if (!BallActivity.isLinkClickLevel2) {
											if (!BallActivity.isNavigationClick) {
												if (!isDetail || !BallActivity.isDoubleTapLevel2B) {
													if (!BallActivity.isLinkClickLevel2B) {
														if (!BallActivity.isNavigationClick) {
															
															// Setting the link-click flag makes any later
															// delayed Runnable stop at the isLinkClickLevel2 or
															// isLinkClickLevel2B check, so a second tap does not
															// add a second cards fragment.
															if (!isDetail) {
																BallActivity.isLinkClickLevel2 = true;
															}
															
															if (isDetail) {
																BallActivity.isLinkClickLevel2B = true;
															}
															
															// The clicked row position is halved before the
															// lookup, so rows 4 and 5 both resolve to item 2.
															Match match = (Match) parentFinal.getItemAtPosition(positionFinal / 2);
															
															FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
															FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
															
															SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager.findFragmentByTag("frmSponLogo");
															
															// The logo is hidden, with its own animations, only
															// when it is currently visible.
															if (frmSponLogo.isVisible()) {
																
																fragmentTransaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
																fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmSponLogo"));
															}
															
															// setCustomAnimations applies to the operations
															// added after it, so each call sits just before the
															// hide or add it should animate.
															fragmentTransaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
															fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmNavigation"));
															
															// The home ball fragment gets no enter animation and
															// level3_delay as its exit animation.
															fragmentTransaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
															fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layHomeball));
															
															// Picks the slide direction at random with even
															// odds: show from the right and hide to the left, or
															// the reverse.
															if (Math.random() > 0.5) {
																
																fragmentTransaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
															} else {
																
																fragmentTransaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
															}
															
															// The match id is parsed with Integer.valueOf, which
															// throws NumberFormatException for a non-numeric id,
															// and the card title is built as "home - away".
															fragmentTransaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, competition.getId(), seasonId, matchdayNr, Integer.valueOf(match.getId()), match.getHome() + " - " + match.getAway()), "frmCardsController");
															
															// Popping the back stack reverses the whole
															// transaction, which removes the cards controller
															// and shows the hidden fragments again.
															fragmentTransaction.addToBackStack(null);
															fragmentTransaction.commit();
														}
													}
												}
											}
										}
									}
								}
							}, 350);
						}
					}
				}
			});
			
		} else {
			
			// Same wiring as the detail branch, but with MatchesAdapter and the Level2 flags.
			lstMatches.setAdapter(new MatchesAdapter(competition, seasonId, matchdayNr, null, DatabaseManager.INSTANCE.getWMMapping()));
			
			lstMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					BallActivity.isNavigationClick = false;
					
					// With isDetail false, only isDoubleTapLevel2 can block the tap, and the test
					// on the next line always passes.
					if (isDetail || !BallActivity.isDoubleTapLevel2) {
						if (!isDetail || !BallActivity.isDoubleTapLevel2B) {
							
							final AdapterView<?> parentFinal = parent;
							final int positionFinal = position;
							
							// Delayed so that a double tap or a navigation click can cancel the opening
							parent.postDelayed(new Runnable() {
								
								public void run() {

									if (isDetail || !BallActivity.isDoubleTapLevel2) {
										if (!BallActivity.isLinkClickLevel2) {
											if (!BallActivity.isNavigationClick) {
												if (!isDetail || !BallActivity.isDoubleTapLevel2B) {
													if (!BallActivity.isLinkClickLevel2B) {
														if (!BallActivity.isNavigationClick) {
															
															if (!isDetail) {
																// For this list only isLinkClickLevel2 is set, which
																// blocks other delayed openings at this level.
																BallActivity.isLinkClickLevel2 = true;
															}
															
															if (isDetail) {
																BallActivity.isLinkClickLevel2B = true;
															}
															
															// The position is halved here too, so row 7 resolves
															// to item 3.
															Match match = (Match) parentFinal.getItemAtPosition(positionFinal / 2);
															
															FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
															FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
															
															SponLogoFragment frmSponLogo = (SponLogoFragment) fragmentManager.findFragmentByTag("frmSponLogo");
															
															if (frmSponLogo.isVisible()) {
																
																fragmentTransaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
																fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmSponLogo"));
															}
															
															fragmentTransaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
															fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmNavigation"));
															
															fragmentTransaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
															fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layHomeball));
															
															if (Math.random() > 0.5) {
																
																fragmentTransaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
															} else {
																
																fragmentTransaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
															}
															
															fragmentTransaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, competition.getId(), seasonId, matchdayNr, Integer.valueOf(match.getId()), match.getHome() + " - " + match.getAway()), "frmCardsController");
															
															// Back navigation undoes the hides and removes the
															// cards controller.
															fragmentTransaction.addToBackStack(null);
															fragmentTransaction.commit();
														}
													}
												}
											}
										}
									}
								}
							}, 350);
						}
					}
				}
			});
		}		
	}

}
