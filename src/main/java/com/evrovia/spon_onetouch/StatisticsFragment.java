/*
 * Shows a list of statistics links built from a StatisticsSource and reacts to taps on them.
 * Top-list entries pop the current back-stack entry and run one fragment transaction that hides
 * the logo, navigation and home content and adds a CardsControllerFragment. Database entries are
 * passed to the hosting activity through OnStatisticClickListener. The isItemSelected flag lets
 * only the first tap act, and onHiddenChanged clears it and rebuilds the list from BallActivity
 * each time the fragment is shown again. setDataSource needs onCreateView to have run, since it
 * fills the layStatistics container.
 */
package com.evrovia.spon_onetouch;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.StatisticsSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.StatisticClickEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.fragments.NavigationFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.listeners.OnStatisticClickListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class StatisticsFragment extends Fragment {

	public static final String TAG = StatisticsFragment.class.getSimpleName();
	
	private OnStatisticClickListener onStatisticClickListener;
	
	/**
	 * Blocks further taps after the first until the fragment is shown again; without it a double
	 * tap would stack two transactions or send two events.
	 */
	private boolean isItemSelected;
	
	private LinearLayout layStatistics;
	
	public static StatisticsFragment newInstance() {
		final StatisticsFragment frmStatistics = new StatisticsFragment();
        
        return frmStatistics;
	}
	
	public StatisticsFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// set root view and other views
		final View vCurrent = inflater.inflate(R.layout.frm_statistics, container, false);
		// Kept as a field because setDataSource fills this container later, outside view creation.
		layStatistics = (LinearLayout)vCurrent.findViewById(R.id.statistics_list);
		
		// fragment click listener
		vCurrent.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Tapping the backdrop outside the list closes the panel and resets the
				// navigation's statistics state, but only while the fragment is visible.
				if (isVisible()) {
					FragmentManager manager = getFragmentManager();
					manager.popBackStack();
					
					NavigationFragment frmNavigation = (NavigationFragment)manager.findFragmentByTag("frmNavigation");
					if (frmNavigation != null) {
						frmNavigation.setStatisticsPressed(false);
					}
				}				
			}
		});
		
		View layHeader = (View)vCurrent.findViewById(R.id.layHeader);
		// The listener makes the header consume its own taps, so they never reach the root
		// listener, which would close the panel.
		layHeader.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// this is just to prevent touches on the header
			}
		});
		
		return vCurrent;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    
	    // try to assign the click listener
	    try {
	    	// A failed cast becomes a ClassCastException with a clear message, so a host without
	    	// the listener fails as soon as it attaches.
	    	onStatisticClickListener = (OnStatisticClickListener)activity;
	    } catch (ClassCastException e) {
	    	throw new ClassCastException("Activity must implement OnStatisticClickListener!");
	    }	    
	}
	
	public void setDataSource(final StatisticsSource source) {
		
		// Old rows are removed first, so repeated calls from onHiddenChanged rebuild the list
		// instead of appending to it.
		layStatistics.removeAllViews();
		Context context = getActivity();
		
		final Competition competition = source.getCompetition();
		final String season = source.getSeason();
		
		List<String> types = source.getTypes();
		
		for (final String type : types) {
			
			RelativeLayout layStatistic = (RelativeLayout)View.inflate(context, R.layout.itm_statistic_quick_link, null);
			// Row height is 42 scaled by the screen density, e.g. 84 pixels at density 2.0.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(42 * LayoutManager.INSTANCE.getDensity()));
			layStatistic.setLayoutParams(lParams);
			ImageView imgIcon = (ImageView)layStatistic.findViewById(R.id.imgStatistic);
			TextView txtTitle = (TextView)layStatistic.findViewById(R.id.txtStatistic);
			
			// top players
			if (type.equals("top-players")) {
				
				// image
				imgIcon.setImageResource(R.drawable.list_statistik_topspieler);
				
				// title
				if (competition.getId().equals("WM")) {
					// For WM a season containing a slash drops its last character, e.g. "2014/"
					// becomes "2014"; other competitions drop the first two characters, e.g.
					// "2014" becomes "14".
					if (season.contains("/")) {
						txtTitle.setText("Top-Spieler " + season.substring(0, season.length()-1));
					} else {
						txtTitle.setText("Top-Spieler " + season);
					}
				} else {
					txtTitle.setText("Top-Spieler " + season.substring(2));
				}
				
				// click listener
				layStatistic.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						if (!isItemSelected) {

							isItemSelected = true;

							// If the competition's current season is empty, the season the list
							// was built with is used instead.
							String subscribedSeason = competition.getCurrSeason();
							if (subscribedSeason.equals("")) {
								subscribedSeason = season;
							}

							FragmentManager manager = getFragmentManager();
							// Pops the top back-stack entry before the new transaction is built;
							// popBackStack is queued rather than run at once.
							manager.popBackStack();

							NavigationFragment frmNavigation = (NavigationFragment)manager.findFragmentByTag("frmNavigation");
							if (frmNavigation != null) {
								frmNavigation.setStatisticsPressed(false);
							}				

							FragmentTransaction transaction = manager.beginTransaction();

							Fragment frmLogo = manager.findFragmentByTag("frmSponLogo");
							// The logo is hidden only when it exists and is visible; the other two
							// top-list branches hide it without this check.
							if (frmLogo != null && frmLogo.isVisible()) {
								transaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
								transaction.hide(frmLogo);
							}

							// setCustomAnimations applies to the operations that follow it in the
							// transaction, so each call sits right before the hide or add it
							// animates.
							transaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
							transaction.hide(frmNavigation);				

							transaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
							transaction.hide(manager.findFragmentById(R.id.layHomeball));

							// A coin flip chooses whether the cards slide in from the right or the
							// left, with the outgoing view leaving the other way.
							if (Math.random() > 0.5) {
								transaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
							} else {
								transaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
							}
							transaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.TOPTEN_PLAYERS, competition.getId(), subscribedSeason), "frmCardsController");
							// Because the transaction is on the back stack, Back reverses all of
							// it and shows the hidden fragments again.
							transaction.addToBackStack(null);

							transaction.commit();

						}
					}
				});

			}
			
			// top teams
			if (type.equals("top-teams")) {
				
				// image
				imgIcon.setImageResource(R.drawable.list_statistik_topteams);
				
				// title
				if (competition.getId().equals("WM")) {
					if (season.contains("/")) {
						txtTitle.setText("Top-Teams " + season.substring(0, season.length()-1));
					} else {
						txtTitle.setText("Top-Teams " + season);
					}
				} else {
					txtTitle.setText("Top-Teams " + season.substring(2));
				}
				
				// click listener
				layStatistic.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						if (!isItemSelected) {

							isItemSelected = true;

							String subscribedSeason = competition.getCurrSeason();
							if (subscribedSeason.equals("")) {
								subscribedSeason = season;
							}

							FragmentManager manager = getFragmentManager();
							manager.popBackStack();				

							NavigationFragment frmNavigation = (NavigationFragment)manager.findFragmentByTag("frmNavigation");
							if (frmNavigation != null) {
								frmNavigation.setStatisticsPressed(false);
							}

							FragmentTransaction transaction = manager.beginTransaction();

							transaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
							transaction.hide(manager.findFragmentByTag("frmSponLogo"));

							transaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
							transaction.hide(frmNavigation);				

							transaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
							transaction.hide(manager.findFragmentById(R.id.layHomeball));

							if (Math.random() > 0.5) {
								transaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
							} else {
								transaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
							}
							transaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.TOPTEN_TEAMS, competition.getId(), subscribedSeason), "frmCardsController");
							transaction.addToBackStack(null);

							transaction.commit();

						}

					}
				});
				
			}
			
			// top goal getters
			if (type.equals("top-goalgetters")) {
				
				// image
				imgIcon.setImageResource(R.drawable.list_statistik_topspieler);
				
				// title
				txtTitle.setText("Torjäger " + season.substring(2));
								
				// click listener
				layStatistic.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						if (!isItemSelected) {

							isItemSelected = true;

							String subscribedSeason = competition.getCurrSeason();
							if (subscribedSeason.equals("")) {
								subscribedSeason = season;
							}

							FragmentManager manager = getFragmentManager();
							manager.popBackStack();				

							NavigationFragment frmNavigation = (NavigationFragment)manager.findFragmentByTag("frmNavigation");
							if (frmNavigation != null) {
								frmNavigation.setStatisticsPressed(false);
							}

							FragmentTransaction transaction = manager.beginTransaction();

							transaction.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
							transaction.hide(manager.findFragmentByTag("frmSponLogo"));

							transaction.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
							transaction.hide(frmNavigation);				

							transaction.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
							transaction.hide(manager.findFragmentById(R.id.layHomeball));

							if (Math.random() > 0.5) {
								transaction.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
							} else {
								transaction.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
							}
							// Opens the same TOPTEN_PLAYERS cards as the top-players row.
							transaction.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.TOPTEN_PLAYERS, competition.getId(), subscribedSeason), "frmCardsController");
							transaction.addToBackStack(null);

							transaction.commit();

						}

					}
				});
				
			}

			// database teams
			if (type.equals("database-teams")) {
				
				// image
				imgIcon.setImageResource(R.drawable.list_statistik_datenbankteams);
				
				// title
				txtTitle.setText("Datenbank Teams");
				
				// click listener
				layStatistic.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						
						if (!isItemSelected) {
							isItemSelected = true;
							// The event source is this anonymous click listener, not the fragment,
							// and the type string tells the host which database entry was chosen.
							notifyStatisticClickListener(new StatisticClickEvent(this, type));
						}
						
					}
				});

			}

			// database matches
			if (type.equals("database-matches")) {
				
				// image
				imgIcon.setImageResource(R.drawable.list_statistik_datenbankspiele);
				
				// title
				txtTitle.setText("Datenbank Spiele");
				
				// click listener
				layStatistic.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						
						if (!isItemSelected) {
							isItemSelected = true;
							notifyStatisticClickListener(new StatisticClickEvent(this, type));
						}
						
					}
				});

			}
			
			// Every row is added whatever its type, so an unknown type string still shows, with
			// the template's default image and text and no click listener.
			layStatistics.addView(layStatistic);

		}
		
	}
	
	/**
	 * Does nothing when no listener is set; onAttach assigns it or throws, so it is null only
	 * before attach.
	 */
	private void notifyStatisticClickListener(StatisticClickEvent event) {
		if (onStatisticClickListener != null) {
			onStatisticClickListener.onStatisticClick(event);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {		
		super.onHiddenChanged(hidden);	
		
		// Each time the fragment is shown again, the tap guard is cleared and the rows are rebuilt
		// from the current source of BallActivity; any exception is caught and only printed.
		if (!hidden) {
			isItemSelected = false;
			
			try {
				Activity activity = (Activity)getActivity();
				if (activity instanceof BallActivity) {
					StatisticsSource source = ((BallActivity)activity).getCurrentStatisticsSource();
					setDataSource(source);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}
	
}
