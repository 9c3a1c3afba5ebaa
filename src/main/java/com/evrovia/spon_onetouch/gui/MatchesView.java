/*
 * Shows a competition's football matches, first as one list of a single matchday and then as a
 * swipeable pager over every matchday with a dot indicator, arrows, headline and date. The public
 * setDataSource(Object) picks a handler by type. Init and live data fill the single list. Matches
 * data builds a flat list of matchday entries, works out the start page, detaches the single list
 * and hands it to the pager adapter. Live fields stored by the live handler are read later by the
 * pager setup and by match taps, so live data only takes effect if it arrives first. Page changes
 * record the new matchday at once, but the headline, arrows and indicator are updated only when
 * the pager comes to rest; an Exception shows an error panel and requests a reload.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.adapters.MatchdaysAdapter;
import com.evrovia.spon_onetouch.adapters.MatchesAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.MatchdayInfo;
import com.evrovia.spon_onetouch.data.MatchesInitSource;
import com.evrovia.spon_onetouch.data.MatchesSource;
import com.evrovia.spon_onetouch.dialogs.TutorialMatchesDialog;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.events.RequestReloadEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.fragments.DetailMatchesFragment;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Focussable;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnRequestReloadListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change listener through the indicator, and as the item-click listener for
 * the single list.
 */
public class MatchesView extends RelativeLayout implements ContentView, Resettable, Zoomable, Focussable, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	
	// Objects
	private Competition liveCompetition;
	/**
	 * Set only by the LiveMatch handler. When all three are present, they decide the start page
	 * and pager adapter in the matches handler and the target of taps on the single list.
	 */
	private String liveSeasonId;
	private int liveMatchdayNr;
	/**
	 * Base identity of the shown competition. The matches handler is the only code that assigns
	 * all three, and zoom() needs all three to be set.
	 */
	private Competition competition;
	private String seasonId;
	private int matchdayNr;
	/**
	 * Every matchday across the part competitions (or the single season), in order. A pager
	 * position is an index into this list; it stays null until the matches handler runs.
	 */
	private List<MatchdayInfo> matchdayInfos;
	/**
	 * Identity of the matchday on the selected page, updated by onPageSelected and updatePager and
	 * read by zoom() and census tracking.
	 */
	private String currCompetitionId;
	private String currSeasonId;
	private int currMatchdayNr;
	private Matchday currMatchday;
	/**
	 * initPosition is the start page that reset() returns to; currPosition is the selected page;
	 * lastPosition is the page whose headline is shown. currPosition and lastPosition differ while
	 * a swipe is still settling.
	 */
	private int initPosition;
	private int currPosition;
	private int lastPosition;
	// Components
	private final IndicatorScrollView scrPagerIndicator;
	private final CirclePageIndicator vpiMatchdays;
	private final TextView txtMatchdayname;
	private final TextView txtDate;
	private final ProgressBar pgbLoad;
	private final ShareButton btnShare;
	private final ViewPager pagMatchdays;
	private final ImageView imgPagerPrev;
	private final ImageView imgPagerNext;
	// Initialization component
	private final ListView lstInitMatches;
	// Internet error
	private final RelativeLayout layError;
	private final TextView txtError;
	private final ImageButton btnReload;
	private final ProgressBar pgbReload;
	// Listeners
	private OnRequestReloadListener onRequestReloadListener;
	private OnErrorReloadListener onErrorReloadListener;
	// Miscellaneous
	private boolean isResetting;
	
	
	public MatchesView(Context context) {
		super(context);
		
		// Inflating layout
		inflate(context, R.layout.viw_matches, this);
		// References
		scrPagerIndicator = (IndicatorScrollView)findViewById(R.id.scrPagerIndicator);
		vpiMatchdays = (CirclePageIndicator)findViewById(R.id.vpiMatchdays);
		txtMatchdayname = (TextView)findViewById(R.id.txtMatchdayname);
		txtDate = (TextView)findViewById(R.id.txtDate);
		pgbLoad = (ProgressBar)findViewById(R.id.pgbLoad);
		btnShare = (ShareButton)findViewById(R.id.btn_share);
		pagMatchdays = (ViewPager)findViewById(R.id.pagMatchdays);
		imgPagerPrev = (ImageView)findViewById(R.id.imgPagerPrev);
		imgPagerNext = (ImageView)findViewById(R.id.imgPagerNext);
		lstInitMatches = (ListView)findViewById(R.id.lstInitMatches);
		layError = (RelativeLayout)findViewById(R.id.lay_error);
		txtError = (TextView)findViewById(R.id.txt_error);
		btnReload = (ImageButton)findViewById(R.id.btn_reload);
		pgbReload = (ProgressBar)findViewById(R.id.pgb_reload);
		
		// Switches the error panel to its loading state, then calls the reload listener 250 ms
		// later from a posted runnable. With no listener set, the spinner stays visible and
		// nothing reloads.
		btnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    txtError.setVisibility(View.INVISIBLE);
				btnReload.setVisibility(View.INVISIBLE);
				pgbReload.setVisibility(View.VISIBLE);
				if (onErrorReloadListener != null) {
					btnReload.postDelayed(new Runnable() {
					    @Override
						public void run() {
							onErrorReloadListener.onErrorReload(new ErrorReloadEvent(MatchesView.this));
						}
					}, 250);
				}
			}
		});
		// Rotating arrow right
		Bitmap bmpOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.icon_arrow_change_matchday);
		// There is one arrow drawable; the "next" arrow is a copy decoded and rotated 180 degrees.
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		Bitmap bmpRotated = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, true);
		imgPagerNext.setImageBitmap(bmpRotated);
		// Variables
		isResetting = false;
		// Listener
		imgPagerPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager keeps the index in range, and the arrows are hidden at either end. The
				// move then reaches onPageSelected and onPageScrollStateChanged like a swipe.
				pagMatchdays.setCurrentItem(pagMatchdays.getCurrentItem()-1, true);
			}
		});
		imgPagerNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pagMatchdays.setCurrentItem(pagMatchdays.getCurrentItem()+1, true);
			}
		});		
		
		// Initialization competition
		competition = null;
		seasonId = null;
		matchdayNr = 0;
	}		
	
	
	// Private
	private void setPagerIndicatorScroll(final int position) {
		// Scrolls the indicator so the selected dot sits in a window of five, at 9 dp per dot.
		// With 20 matchdays and density 2: position 10 scrolls to 9*2*8=144 px, position 19 (at
		// least 18) to 9*2*15=270 px, and positions 0 to 2 to 0. Normally the scroll runs 250 ms
		// later and is skipped if the selection moved in the meantime. After reset() it jumps at
		// once and clears isResetting.
		final float density = LayoutManager.INSTANCE.getDensity();
		if (!isResetting) {
			scrPagerIndicator.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (position == currPosition) {
						if (position <= 2) {
							scrPagerIndicator.smoothScrollTo(0, 0);
						} else if (position >= matchdayInfos.size()-2) {
							scrPagerIndicator.smoothScrollTo((int)(9*density*(matchdayInfos.size()-5)), 0);
	                    } else {
	                    	scrPagerIndicator.smoothScrollTo((int)(9*density*(position-2)), 0);
	                    }
					}
				}
			}, 250);
		} else {
			if (position == currPosition) {
				if (position <= 2) {
					scrPagerIndicator.scrollTo(0, 0);
				} else if (position >= matchdayInfos.size()-2) {
					scrPagerIndicator.scrollTo((int)(9*density*(matchdayInfos.size()-5)), 0);
                } else {
                	scrPagerIndicator.scrollTo((int)(9*density*(position-2)), 0);
                }
			}
			isResetting = false;
		}
	}
	/**
	 * Null input leaves the view unchanged.
	 */
	private void setDataSource() {}
	/**
	 * Fills the single list for one matchday before the pager exists. Only the competition field
	 * is assigned here; season and matchday number stay local.
	 */
	private void setDataSource(MatchesInitSource source) {
		// Initial clearing
		layError.setVisibility(View.INVISIBLE);
		// Unwrapping data
		competition = source.getCompetition();
		String seasonId = source.getSeasonId();
		int matchdayNr = source.getMatchdayNr();
		// Filling view (Nothing to do, if one parameter is missing)
		if ((competition != null) && (seasonId != null) && !seasonId.isEmpty() && (matchdayNr != 0)) {
			// Matchday numbers are 1-based, so number 3 reads index 2 of the season's matchdays,
			// and the season is looked up by its id.
			Matchday matchday = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr-1);
			List<Match> matches = matchday.getMatches();
			if ((matches != null) && !matches.isEmpty()) {
				txtMatchdayname.setText(matchday.getNameHeadline());
			}
			// Passes null where the live handler passes the live match id.
			lstInitMatches.setAdapter(new MatchesAdapter(competition, seasonId, matchdayNr, null, DatabaseManager.INSTANCE.getWMMapping()));
			lstInitMatches.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int prevVisibleItem = -1;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The -1 sentinel makes the first callback only record a position. After that
					// a tick plays each time the first visible row becomes a different odd index:
					// scrolling 0→1 ticks, 1→2 does not, 2→3 ticks.
					if (prevVisibleItem == -1) {
						prevVisibleItem = firstVisibleItem;
					}
					if (firstVisibleItem % 2 == 1) {
						if (firstVisibleItem != prevVisibleItem) {
							SoundManager.INSTANCE.playScrollTick();
							prevVisibleItem = firstVisibleItem;
						}
					}
				}
			});
		}
	}
	/**
	 * Stores the live identity in fields that persist, so a later matches source can open the
	 * pager at the live matchday.
	 */
	private void setDataSource(LiveMatch liveMatch) {
		// Initial clearing
		layError.setVisibility(View.INVISIBLE);
		// Unwrapping data
		liveCompetition = DatabaseManager.INSTANCE.getCompetition(liveMatch.getCompetition());
		liveSeasonId = liveMatch.getSeason();
		// The matchday arrives as a string; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		liveMatchdayNr = Integer.valueOf(liveMatch.getMatchday());
		// Filling view (Nothing to do, if one parameter is missing)
		if ((liveCompetition != null) && (liveSeasonId != null) && !liveSeasonId.isEmpty() && (liveMatchdayNr != 0)) {
			Matchday matchday = liveCompetition.getSeasons().get(liveSeasonId).getMatchdays().get(liveMatchdayNr-1);
			List<Match> matches = matchday.getMatches();
			if ((matches != null) && !matches.isEmpty()) {
				txtMatchdayname.setText(matchday.getNameHeadline());
			}
			MatchesAdapter adpMatches = new MatchesAdapter(liveCompetition, liveSeasonId, liveMatchdayNr, liveMatch.getId(), DatabaseManager.INSTANCE.getWMMapping()); 
			lstInitMatches.setAdapter(adpMatches);
			lstInitMatches.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int prevVisibleItem = -1;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (prevVisibleItem == -1) {
						prevVisibleItem = firstVisibleItem;
					}
					if (firstVisibleItem % 2 == 1) {
						if (firstVisibleItem != prevVisibleItem) {
							SoundManager.INSTANCE.playScrollTick();
							prevVisibleItem = firstVisibleItem;
						}
					}
				}
			});
			// Jumps the list to the row the adapter marks as having priority.
			lstInitMatches.setSelection(adpMatches.getPriorityPosition());
		}
	}
	private void setDataSource(MatchesSource source) {
		// Initial clearing
		layError.setVisibility(View.INVISIBLE);
		// Unwrapping data
		competition = source.getCompetition();
		seasonId = source.getSeasonId();
		matchdayNr = source.getMatchdayNr();						
		// Set current matchday
		currCompetitionId = (competition != null) ? competition.getId() : null;
		currSeasonId = seasonId;
		currMatchdayNr = matchdayNr;
		// Filling view (Nothing to do, if one parameter is missing)
		if ((competition != null) && (seasonId != null) && !seasonId.isEmpty() && (matchdayNr != 0)) {
			matchdayInfos = new ArrayList<MatchdayInfo>();
			// When the season has part competitions, the matchdays of each part's current season
			// are appended in turn; parts without a current season add nothing. Otherwise the
			// season's own matchdays are used.
			List<Competition> partCompetitions = competition.getSeasons().get(seasonId).getPartCompetitions();
			if (!partCompetitions.isEmpty()) {					
				for (Competition partCompetition : partCompetitions) {
					String currSeasonId = partCompetition.getCurrSeason();
					if (currSeasonId != null) {
						List<Matchday> matchdays = partCompetition.getSeasons().get(currSeasonId).getMatchdays();
						for (Matchday matchday : matchdays) {
							matchdayInfos.add(new MatchdayInfo(partCompetition, currSeasonId, matchday));
						}
					}
				}
			} else {
				List<Matchday> matchdays = competition.getSeasons().get(seasonId).getMatchdays();
				for (Matchday matchday : matchdays) {
					matchdayInfos.add(new MatchdayInfo(competition, seasonId, matchday));
				}					
			}
			// Switch pager to passed matchday
			if ((liveCompetition != null) && (liveSeasonId != null) && (liveMatchdayNr != 0)) {
				String idToCompare = liveCompetition.getId();
				for (int i = 0; i < matchdayInfos.size(); i++) {
					MatchdayInfo info = matchdayInfos.get(i);
					Competition competition = info.getCompetition();
					String id = competition.getId();
					if (id.equals(idToCompare)) {
						int position = liveMatchdayNr + i - 1;
						lastPosition = position;  // If currPosition = lastPosition, then the matchday isn't changed
						currPosition = position;  // On scroll ended this variable is used to request a change of matchday
						initPosition = position;  // Used by reset() to return to the initial matchday
						break;
					}
				}
			} else {
				String idToCompare = competition.getId();
				for (int i = 0; i < matchdayInfos.size(); i++) {
					MatchdayInfo info = matchdayInfos.get(i);
					Competition competition = info.getCompetition();
					String id = competition.getId();
					if (id.equals(idToCompare)) {
						int position = matchdayNr + i - 1;
						lastPosition = position;
						currPosition = position;
						initPosition = position;
						break;
					}
				}
			}
			// This path only makes arrows visible, and only when the start page is not the first
			// or the last.
			currMatchday = matchdayInfos.get(currPosition).getMatchday();
			txtMatchdayname.setText(currMatchday.getNameHeadline());					
			txtDate.setText(currMatchday.getDateRange());
			if (currPosition != 0) {
				imgPagerPrev.setVisibility(View.VISIBLE);
			}
			if (currPosition != matchdayInfos.size()-1) {
				imgPagerNext.setVisibility(View.VISIBLE);
			}
			// The single list's scroll state is stored in a tag so it travels with the view, then
			// the list is detached and passed to the pager adapter.
			lstInitMatches.setTag(R.id.tagInstanceState, lstInitMatches.onSaveInstanceState());  // Save recent list for later usage
			removeView(lstInitMatches);
			MatchdaysAdapter adapter;
			// Uses the live identity when one is stored, otherwise the base identity.
			if ((liveCompetition != null) && (liveSeasonId != null) && (liveMatchdayNr != 0)) {
				adapter = new MatchdaysAdapter(matchdayInfos, lstInitMatches, liveCompetition, liveSeasonId, liveMatchdayNr);
			} else {
				adapter = new MatchdaysAdapter(matchdayInfos, lstInitMatches, competition, seasonId, matchdayNr);
			}
			// Keeps one page on each side attached and puts 10 dp between pages.
			pagMatchdays.setOffscreenPageLimit(1);
			pagMatchdays.setAdapter(adapter);
			pagMatchdays.setPageMargin((int)(10*LayoutManager.INSTANCE.getDensity()));
			// The listener is set on the indicator, which receives the pager's events once it is
			// bound by setViewPager and passes them on to this view.
			vpiMatchdays.setOnPageChangeListener(MatchesView.this);
			vpiMatchdays.setViewPager(pagMatchdays);
			// Fires onPageSelected, so the current identity becomes the start page's matchday.
			vpiMatchdays.setCurrentItem(currPosition);  // Set current fragment to the passed matchday
			// Scroll indicator once the layout is done
			ViewTreeObserver observer = scrPagerIndicator.getViewTreeObserver();
			// The indicator can only scroll after layout has measured it; the listener removes
			// itself so it runs once.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					scrPagerIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					setPagerIndicatorScroll(currPosition);
				}
			});										
			// Taps on the single list land in onItemClick, which checks the parent to tell this
			// list apart.
			lstInitMatches.setOnItemClickListener(this);					
			/* Layout changes */
			pgbLoad.setVisibility(View.INVISIBLE);
			scrPagerIndicator.setVisibility(View.VISIBLE);
			vpiMatchdays.setVisibility(View.VISIBLE);
			txtDate.setVisibility(View.VISIBLE);
			pagMatchdays.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The exception's content is not read. The message says "no connection" when neither Wi-Fi nor
	 * mobile is connected and "server not found" otherwise; then a reload is requested at once.
	 */
	private void setDataSource(Exception exception) {
		// Unwrapping exception
		ConnectivityManager mgrConnectivity = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mgrWifi = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mgrMobile = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Filling view (a network type may be missing on the device)
		if (!((mgrWifi != null) && mgrWifi.isConnected()) && !((mgrMobile != null) && mgrMobile.isConnected())) {
			txtError.setText(R.string.desc_no_connection);
		} else {
			txtError.setText(R.string.desc_server_not_found);
		}
		// Layout changes
		pgbReload.setVisibility(View.INVISIBLE);
		txtError.setVisibility(View.VISIBLE);
		btnReload.setVisibility(View.VISIBLE);
		layError.setVisibility(View.VISIBLE);
		// Listener
		if (onRequestReloadListener != null) {
			onRequestReloadListener.onRequestReload(new RequestReloadEvent(this));
		}		
	}
	
	
	// Interfaces
	/* ContentView */
	@Override
	public void setDataSource(Object object) {
		// Types not listed are ignored; null goes to the empty overload.
		if (object == null) {
			setDataSource();
		} else if (object instanceof MatchesInitSource) {
			setDataSource((MatchesInitSource)object);
		} else if (object instanceof MatchesSource) {
			setDataSource((MatchesSource)object);
		} else if (object instanceof LiveMatch) {
			setDataSource((LiveMatch)object);
		} else if (object instanceof Exception) {
			setDataSource((Exception)object);
		}		
	}
	@Override
	public void track() {
		// The base competition takes precedence over the live one.
		if (competition != null) {
			CensusManager.INSTANCE.sendEvent(competition.getId(), "L2ABegegnungen", null);
		} else if (liveCompetition != null) {
			CensusManager.INSTANCE.sendEvent(liveCompetition.getId(), "L2ABegegnungen", null);
		}		
	}
	/* Scrollable */
	@Override
	public ScrollType getScrollType() {
		return ScrollType.BOTH;
	}	
	/* Focussable */
	@Override
	public void focus() {
		// Show tutorial matches
		SharedPreferences preferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Defaults to true, and this view never writes the flag, so the tutorial shows on each
		// focus until other code clears it.
		boolean isMatchesTutorialActive = preferences.getBoolean("isMatchesTutorialActive", true);
		if (isMatchesTutorialActive) {
			TutorialMatchesDialog dialog = new TutorialMatchesDialog(getContext(), R.style.ThemeDialogCustom);
			dialog.show();
		}
	}
	/* Resettable */
	@Override
	public void reset() {
		// Switching matchday
		if ((vpiMatchdays.getVisibility() == View.VISIBLE) && (currPosition != initPosition)) {
			// Set before changing the page, so the indicator scroll that follows when the pager
			// settles jumps at once instead of animating after a delay.
			isResetting = true;
			vpiMatchdays.setCurrentItem(initPosition);  // Reset to priority matchday 
			currPosition = initPosition;
		}
		// Initialization competition
		MatchesAdapter adpInitMatches = (MatchesAdapter)lstInitMatches.getAdapter();
		if (adpInitMatches != null) {
			lstInitMatches.setSelection(adpInitMatches.getPriorityPosition());
		}
		// Pager
		if (pagMatchdays.getVisibility() == View.VISIBLE) {
			// Only pages that are currently attached are reset; with an offscreen limit of 1 that
			// is at most three.
			for (int i = 0; i < pagMatchdays.getChildCount(); i++) {
				View pagerChild = pagMatchdays.getChildAt(i);
				ListView lstMatches = (ListView)pagerChild.findViewById(R.id.lstMatches);
				if (lstMatches != null) {
					MatchesAdapter adpMatches = (MatchesAdapter)lstMatches.getAdapter();
					if (adpMatches != null) {
						lstMatches.setSelection(adpMatches.getPriorityPosition());
					}					
				}
			}
		}
	}
	/* Zoomable */
	@Override
	public boolean zoom() {
		// Returns true only when a detail fragment was pushed. This needs the base identity, which
		// only the matches handler sets, and a current identity. The fragment replaces the logo
		// and honeycombs inside layHomeball on a named back-stack entry.
		boolean status = false;
		if ((competition != null) && (seasonId != null) && !seasonId.isEmpty() && (matchdayNr != 0)) {
			if ((currCompetitionId != null) && !currCompetitionId.isEmpty() && (currSeasonId != null) && !currSeasonId.isEmpty() && (currMatchdayNr != 0)) {
				// Fragment management
				DetailMatchesFragment frmDetailMatches = DetailMatchesFragment.newInstance(competition.getId(), seasonId, currCompetitionId, currSeasonId, currMatchdayNr);
				FragmentManager mgrFragment = ((Activity)getContext()).getFragmentManager();
				FragmentTransaction tns = mgrFragment.beginTransaction();
				tns.hide(mgrFragment.findFragmentByTag("frmSponLogo"));
				tns.hide(mgrFragment.findFragmentByTag("frmHoneycombs"));
		        tns.add(R.id.layHomeball, frmDetailMatches, "frmDetailMatches");
				tns.addToBackStack("STACK_PUSH_NOTIFICATION");
		        tns.commit(); 		    
		        status = true;
			}
		}			
		return status;
	}		
	/* OnPageChangeListener */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Play pager switch sound when the pager settles
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			SoundManager.INSTANCE.playPagerSwitch();
		}
		// Arrow handling
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Visual updates run only when the pager comes to rest on a different page than the
			// one shown. lastPosition is updated first, so a second idle state on the same page
			// does nothing.
			if (currPosition != lastPosition) {  // Only if the matchday has changed
				currMatchday = matchdayInfos.get(currPosition).getMatchday();
				txtMatchdayname.setText(currMatchday.getNameHeadline());
				txtDate.setText(currMatchday.getDateRange());
				// Pager indicator scroll handling
				lastPosition = currPosition;
				setPagerIndicatorScroll(currPosition);
				// Arrow handling
				if (currPosition == 0) {
					imgPagerPrev.setVisibility(View.INVISIBLE);
				} else {
					imgPagerPrev.setVisibility(View.VISIBLE);
				}
				if (currPosition == matchdayInfos.size()-1) {
					imgPagerNext.setVisibility(View.INVISIBLE);
				} else {
					imgPagerNext.setVisibility(View.VISIBLE);
				}
				// Census tracking
				CensusManager.INSTANCE.sendEvent(currCompetitionId, "L2ABegegnungen", String.valueOf(currMatchdayNr));
			}
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		// Records the new page immediately and leaves the visual update to the idle state; this
		// needs matchdayInfos, which the matches handler fills.
		MatchdayInfo info = matchdayInfos.get(position);
		currCompetitionId = info.getCompetition().getId();
		currSeasonId = info.getSeason();
		currMatchdayNr = info.getMatchday().getNumber();
		currPosition = position;
	}
	/* OnItemClickListener */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		// Clears the navigation flag. The tap is then acted on 350 ms later, and only if no double
		// tap, link click or navigation click happened in that window.
		BallActivity.isNavigationClick = false;
		if (!BallActivity.isDoubleTapLevel2) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!BallActivity.isDoubleTapLevel2 && !BallActivity.isLinkClickLevel2 && !BallActivity.isNavigationClick) {  // Secure extra clicks out of this short period
						// To prevent extra clicks on regions, which might be available in level 3
						BallActivity.isLinkClickLevel2 = true;
						// Rows map two to one match item; row 5 reads item 2.
						Match match = (Match)parent.getItemAtPosition(position/2);
						// Animation
						FragmentManager mgrFragment = ((Activity)getContext()).getFragmentManager();
						FragmentTransaction tns = mgrFragment.beginTransaction();
						tns.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show, R.animator.logo_hide);
						tns.hide(mgrFragment.findFragmentByTag("frmSponLogo"));
						tns.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide, R.animator.navigation_show, R.animator.navigation_hide);
						tns.hide(mgrFragment.findFragmentByTag("frmNavigation"));		
						// The home layer hides with a delay-only animation, and the new cards
						// layer slides in from a side chosen at random.
						tns.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);  // First layer delays to prevent jitter
						tns.hide(mgrFragment.findFragmentById(R.id.layHomeball));
						if (Math.random() > 0.5) {
							tns.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r, R.animator.level3_hide_l);
						} else {
							tns.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l, R.animator.level3_hide_r);
						}
						// Injection
						if ((parent == lstInitMatches) && (liveCompetition != null) && (liveSeasonId != null) && (liveMatchdayNr != 0)) {
							tns.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, liveCompetition.getId(), liveSeasonId, liveMatchdayNr, Integer.valueOf(match.getId()), match.getHome()+" - "+match.getAway()), "frmCardsController");
						} else {
							tns.add(R.id.layHomeball, CardsControllerFragment.newInstance(CardsType.MATCH, competition.getId(), seasonId, matchdayNr, Integer.valueOf(match.getId()), match.getHome()+" - "+match.getAway()), "frmCardsController");
						}
						tns.addToBackStack(null);
						tns.commit();
					}
				}
			}, 350);
		}					
	}
	
	
	// Methods
	public void setReloadIndicatorVisible(boolean isVisible) {
		// Shows the error panel in its loading state: message and button hidden, spinner visible.
		txtError.setVisibility(View.INVISIBLE);
		btnReload.setVisibility(View.INVISIBLE);
		pgbReload.setVisibility(View.VISIBLE);
		layError.setVisibility(View.VISIBLE);
	}
	public void update() {
		// Refreshes the adapters of the attached pages only, finding each list by its "lstMatches"
		// tag.
		for (int i = 0; i < pagMatchdays.getChildCount(); i++) {
			ListView lstMatches = (ListView)pagMatchdays.getChildAt(i).findViewWithTag("lstMatches");
			if (lstMatches != null) {
				ListAdapter adapter = lstMatches.getAdapter();
				if (adapter instanceof MatchesAdapter) {
					((MatchesAdapter)adapter).update();
				}
			}
		}		
	}
	/**
	 * Jumps without animation to a page index that must be in range; it does nothing before the
	 * pager has an adapter. lastPosition is set first, so the idle handler sees no change and does
	 * not send a census event.
	 */
	public void updatePager(int newPagerPosition) {
		if ((pagMatchdays != null) && (pagMatchdays.getAdapter() != null)) {
			MatchdayInfo data = matchdayInfos.get(newPagerPosition);
			currCompetitionId = data.getCompetition().getId();
			currSeasonId = data.getSeason();
			currMatchdayNr = data.getMatchday().getNumber();
			currPosition = newPagerPosition;
			currMatchday = matchdayInfos.get(currPosition).getMatchday();
			txtMatchdayname.setText(currMatchday.getNameHeadline());
			txtDate.setText(currMatchday.getDateRange());		
			// Pager indicator scroll handling
			lastPosition = currPosition;			
			pagMatchdays.setCurrentItem(currPosition, false);
			setPagerIndicatorScroll(currPosition);
			// Arrow handling
			if (currPosition == 0) {
				imgPagerPrev.setVisibility(View.INVISIBLE);
			} else {
				imgPagerPrev.setVisibility(View.VISIBLE);
			}
			if (currPosition == matchdayInfos.size()-1) {
				imgPagerNext.setVisibility(View.INVISIBLE);
			} else {
				imgPagerNext.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Called from setDataSource(Exception) as soon as the error panel is shown.
	 */
	public void setOnRequestReloadListener(OnRequestReloadListener onRequestReloadListener) {
		this.onRequestReloadListener = onRequestReloadListener;
	}	
	/**
	 * Called 250 ms after the reload button is tapped.
	 */
	public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
		this.onErrorReloadListener = onErrorReloadListener;
	}
	
}
