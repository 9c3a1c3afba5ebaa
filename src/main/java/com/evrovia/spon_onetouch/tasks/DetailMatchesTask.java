/*
 * Loads one matchday's matches off the UI thread, then fills the given FrameLayout with either a
 * scrolling match list or a centered no-data message. doInBackground first uses matches already
 * held in the Competition's season tree and asks the DatabaseManager only when that list is null
 * or empty. onPostExecute builds the views, hides the pgbLoad spinner and reports the list to the
 * optional finish listener. Tapping a match waits 350 ms and then shows a CardsControllerFragment
 * for it, guarded by static flags on BallActivity.
 */
package com.evrovia.spon_onetouch.tasks;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.adapters.DetailMatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.gui.VerdanaTextView;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This is the async task for retrieving and displaying
 * all the matches of one matchday.
 */
public class DetailMatchesTask extends AsyncTask<Void, Void, List<Match>>{
	
	/**
	 * Container that receives the list or message view; it must already hold a ProgressBar with id
	 * pgbLoad, which onPostExecute looks up and hides.
	 */
	private FrameLayout layMatches;
	private Competition competition;
	/**
	 * Key into the competition's seasons map; onPostExecute also reads that season's teams, so it
	 * must name a loaded season.
	 */
	private String season;
	/**
	 * One-based matchday number: matchday 1 reads index 0 of the matchdays list, and the same
	 * number goes to the database, the adapter and the cards fragment.
	 */
	private int matchdayNr;

	/**
	 * Optional; it stays null unless setOnTaskFinishListener is called, and then finishing
	 * notifies no one.
	 */
	private OnTaskFinishListener onTaskFinishListener;
	
	
	
	
	// ------- ------- CONSTRUCTOR ------- ------- 
	public DetailMatchesTask(FrameLayout layMatches, Competition competition, String season, int matchdayNr){
		this.layMatches = layMatches;
		this.competition = competition;
		this.season = season;
		this.matchdayNr = matchdayNr;
	}
	
	
	
	
	// ------- ------- OVERRIDES ------- ------- 
	@Override
	protected List<Match> doInBackground(Void... params) {
		List<Match> lstMatches;
		// An IOException from the database and a missing matchday index both end as null, which
		// onPostExecute shows as the no-data message.
		try {
			// Try to retrieve the matches of the matchday from the Competition object.
			lstMatches = competition.getSeasons().get(season).getMatchdays().get(matchdayNr-1).getMatches();
			// If no matches were found, retrieve them from the database
			if(lstMatches == null || lstMatches.isEmpty())
				lstMatches = DatabaseManager.INSTANCE.mapSpieltagJson(competition, season, matchdayNr);
			
		// If the matches could not be loaded.
		} catch (IOException e) {
			lstMatches = null;
		// If the list-index was out of bounds. Means no match data for
		// the actual matchday is available
		} catch(IndexOutOfBoundsException e) {
			lstMatches = null;
		}
		return lstMatches;
	}
	
	
	@Override
	protected void onPostExecute(final List<Match> lstMatches) {
		
		final Context context = layMatches.getContext();
		
		// Looked up once here so the delayed click handler can map home and away ids to Team
		// objects.
		final Map<String, Team> teams = competition.getSeasons().get(season).getTeams();
		
		// Create the matches listview
		if(lstMatches != null && !lstMatches.isEmpty()) {
		
			ListView lstMatchesView = new ListView(context);
			lstMatchesView.setTag("lstMatches");
			lstMatchesView.setDividerHeight(0);
			lstMatchesView.setDivider(null);
			// A fully transparent hint, so no solid color is drawn behind the rows while
			// scrolling.
			lstMatchesView.setCacheColorHint(Color.parseColor("#00000000"));
			// 32 dp converted to pixels; at density 2.0 the faded edge is 64 px.
			lstMatchesView.setFadingEdgeLength((int)(32 * LayoutManager.INSTANCE.getDensity()));
			lstMatchesView.setVerticalFadingEdgeEnabled(true);
			lstMatchesView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
			
			// set adapter
			lstMatchesView.setAdapter(new DetailMatchesAdapter(competition, season, matchdayNr, null, DatabaseManager.INSTANCE.getWMMapping()));

			// set listener
			lstMatchesView.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Starts at -1 so the first onScroll call only records the current top row and
				// plays no tick.
				private int prevVisibleItem = -1;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if(prevVisibleItem == -1)
						prevVisibleItem = firstVisibleItem;
					// A tick sounds only when the top row changes to an odd index, so scrolling
					// from row 0 to 1 ticks, 1 to 2 stays silent, and 2 to 3 ticks again.
					if(firstVisibleItem%2 == 1 && firstVisibleItem != prevVisibleItem){
						SoundManager.INSTANCE.playScrollTick();
						prevVisibleItem = firstVisibleItem;
					}
				}
			});
			final ListView finLstMatchesView = lstMatchesView;
			lstMatchesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					// Reset before the delay; the delayed check then opens the match only if
					// nothing sets this flag in the meantime.
					BallActivity.isNavigationClick = false;
					if(!BallActivity.isDoubleTapLevel2B){
						// The 350 ms delay gives a double tap or another click time to set a
						// BallActivity flag, and the flags are checked again when the Runnable
						// fires.
						parent.postDelayed(new Runnable() { public void run() {
							if(!BallActivity.isDoubleTapLevel2B && !BallActivity.isLinkClickLevel2B && !BallActivity.isNavigationClick){
								// Set before any other work so that later taps fail the check
								// above; the row position is then halved, so rows 4 and 5 both
								// read item 2.
								BallActivity.isLinkClickLevel2B = true;
								// get the selected match
								Match match = (Match) finLstMatchesView.getItemAtPosition(position/2);
								// get the team names
								String teamHomeName = match.getHomeId();
								Team teamHome = teams.get(teamHomeName);
								if(teamHome != null){
									String teamHomeUltrashort = teamHome.getUltrashortname();
									// The ultrashort name is used unless it is null, empty or
									// N.N.; in those cases, and when the id has no Team, the name
									// stored on the match is used instead.
									if(teamHomeUltrashort != null && !teamHomeUltrashort.equals("") && !teamHomeUltrashort.equals("N.N."))
										teamHomeName = teamHomeUltrashort;
									else teamHomeName = match.getHome();
								}else teamHomeName = match.getHome();
								// Same fallback order as for the home team.
								String teamAwayName = match.getAwayId();
								Team teamAway = teams.get(teamAwayName);
								if(teamAway != null){
									String teamAwayUltrashort = teamAway.getUltrashortname();
									if(teamAwayUltrashort != null && !teamAwayUltrashort.equals("") && !teamAwayUltrashort.equals("N.N."))
										teamAwayName = teamAwayUltrashort;
									else teamAwayName = match.getAway();
								}else teamAwayName = match.getAway();
								// update GUI
								FragmentManager fraMan = ((Activity)context).getFragmentManager();
								// Each setCustomAnimations call applies to the operations added
								// after it, so the navigation hide, the home ball hide and the new
								// fragment each get their own animation pair.
								FragmentTransaction fraTra = fraMan.beginTransaction();
								fraTra.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
								fraTra.hide(fraMan.findFragmentByTag("frmNavigation"));
								fraTra.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
								fraTra.hide(fraMan.findFragmentById(R.id.layHomeball));
								// Even odds between entering from the right and leaving to the
								// left, or the reverse.
								if(Math.random() > 0.5)
									fraTra.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
								else
									fraTra.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
								// The title joins the two chosen names with a dash, for example A
								// - B, and the fragment is added to layHomeball under the tag
								// frmCardsController.
								fraTra.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, competition.getId(), season, matchdayNr, 
										Integer.valueOf(match.getId()).intValue(), teamHomeName + " - " + teamAwayName), "frmCardsController");
								// The back stack entry lets the back button reverse the whole
								// transaction, showing the navigation and home ball again.
								fraTra.addToBackStack(null);
								fraTra.commit();
							}
						}}, 350);
					}
				}

			});

			
			// set layout params
			FrameLayout.LayoutParams lpLstMatches = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layMatches.addView(lstMatchesView, lpLstMatches);
		} else {
			// Shown when the background step returned null or an empty list.
			TextView txtNoData = new VerdanaTextView(context);
			txtNoData.setTextSize(15);
			txtNoData.setGravity(Gravity.CENTER);
			txtNoData.setText("Derzeit liegen keine\nDaten vor.");

			FrameLayout.LayoutParams lpNoData = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lpNoData.gravity = Gravity.CENTER;
			layMatches.addView(txtNoData, lpNoData);
		}
		
		// Remove loading spinner
		((ProgressBar)layMatches.findViewById(R.id.pgbLoad)).setVisibility(View.INVISIBLE);
		
		// Runs for both outcomes after the views are in place; the event carries the list, which
		// may be null.
		notifyOnTaskFinishListener(new TaskFinishEvent(this, lstMatches));
	}
	
	
	
	
	// ------- ------- PRIVATE METHODS ------- ------- 
	private void notifyOnTaskFinishListener(TaskFinishEvent event){
		// The listener is optional, so the event is dropped when none is set.
		if(onTaskFinishListener != null)
			onTaskFinishListener.onTaskFinish(event);
	}
	
	
	// ------- ------- PUBLIC METHODS ------- ------- 
	public void setOnTaskFinishListener(OnTaskFinishListener listener){
		// Must be set before the task finishes, or onTaskFinish is never called for this run.
		this.onTaskFinishListener = listener;
	}

}
