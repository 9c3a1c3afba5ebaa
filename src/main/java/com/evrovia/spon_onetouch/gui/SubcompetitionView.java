/*
 * A layout that shows one competition's matchday in one of two modes: a static list of matches for
 * a live match, or a pager of pages built by SubcompetitionAdapter with a page indicator.
 * setDataSource picks the mode from the type of the object it is given. Only the
 * SubcompetitionSource path stores the season id, matchday number and matchday list, which the
 * page-change handling and zoom read later. onPageSelected only records the new page, and the
 * matchday texts change once the pager goes idle. update refreshes the adapters of tagged lists
 * inside the pager's attached pages.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.MatchesAdapter;
import com.evrovia.spon_onetouch.adapters.RankingAdapter;
import com.evrovia.spon_onetouch.adapters.SubcompetitionAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.SubcompetitionInitSource;
import com.evrovia.spon_onetouch.data.SubcompetitionSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.fragments.DetailSubcompetitionFragment;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class SubcompetitionView extends RelativeLayout implements ContentView, Zoomable, ViewPager.OnPageChangeListener
{
	private final TextView txtHeader;
	private final CirclePageIndicator vpiSubcompetition;
	private final TextView txtRankingLabel;
	private final TextView txtMatchdayLabel;
	private final TextView txtMatchdayName;
	private final TextView txtMatchdayDate;
	private final ViewPager pagSubcompetition;
	private final ListView lstSubcompetitionInitMatches;
	private final ProgressBar pgbSubcompetition;
	
	/**
	 * Both start at 1, the page the indicator is first set to. currPosition is written by
	 * onPageSelected, and prevPosition records the last page whose texts were applied.
	 */
	private int prevPosition;
	private int currPosition;

	private Competition competition;
	private String seasonId;
	/**
	 * 1-based matchday number, so it indexes matchdays as matchdayNr - 1. It is -1 until a
	 * SubcompetitionSource sets it.
	 */
	private int matchdayNr;
	
	/**
	 * Set only by the SubcompetitionSource path and read when the page changes.
	 */
	private List<Matchday> matchdays;
	private Matchday currMatchday;

	public SubcompetitionView(Context context)
	{
		super(context);
		inflate(context, R.layout.viw_subcompetition, this);

		// Get the view references.
		this.txtHeader = (TextView)findViewById(R.id.txtHeader);
		this.vpiSubcompetition = (CirclePageIndicator)findViewById(R.id.vpiSubcompetition);
		this.txtRankingLabel = (TextView)findViewById(R.id.txtRankingLabel);
		this.txtMatchdayLabel = (TextView)findViewById(R.id.txtMatchdayLabel);
		this.txtMatchdayName = (TextView)findViewById(R.id.txtMatchdayName);
		this.txtMatchdayDate = (TextView)findViewById(R.id.txtMatchdayDate);
		this.pagSubcompetition = (ViewPager)findViewById(R.id.pagSubcompetition);
		this.lstSubcompetitionInitMatches = (ListView)findViewById(R.id.lstSubcompetitionInitMatches);
		this.pgbSubcompetition = (ProgressBar)findViewById(R.id.pgbSubcompetition);

		// Initialize fields.
		this.prevPosition = 1;
		this.currPosition = 1;
		this.competition = null;
		this.seasonId = null;
		this.matchdayNr = -1;
	}
	
	// *****************************************************************
	// Data source
	// *****************************************************************
	private void setDataSource(SubcompetitionInitSource subcompetitionInitSrc)
	{
		// Stores only the competition and leaves every text and visibility unchanged.
		this.competition = subcompetitionInitSrc.getCompetition();
	}

	private void setDataSource(LiveMatch liveMatch)
	{
		// Looks the competition up by its id and overwrites the field even when the lookup gives
		// null.
		competition = DatabaseManager.INSTANCE.getCompetition(liveMatch.getCompetition());
		// These locals shadow the fields, so seasonId and matchdayNr keep their earlier values,
		// which zoom checks.
		String seasonId = liveMatch.getSeason();
		// Integer.valueOf throws NumberFormatException for a non-numeric matchday. A matchday of 0
		// skips all setup.
		int matchdayNr = Integer.valueOf(liveMatch.getMatchday());
		if (this.competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0)
		{
			// Matchday 3 reads list index 2.
			Matchday matchday = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1);
	
	        List<Match> matches = matchday.getMatches();
	
	        if (matches != null && !matches.isEmpty())
	        {
	        	this.txtMatchdayName.setText(matchday.getNameHeadline());
	        }
	
			this.txtHeader.setText(competition.getId() + " - " + competition.getName());
			this.txtMatchdayName.setText(matchday.getName());
			this.txtMatchdayDate.setText(matchday.getDateRange());
			// Shows this matchday's matches and hands the adapter the live match's id.
			this.lstSubcompetitionInitMatches.setAdapter(new MatchesAdapter(competition, seasonId, matchdayNr, liveMatch.getId(), DatabaseManager.INSTANCE.getWMMapping()));
		
			// Only the header, the matchday name and date, and the match list stay visible. The
			// indicator and labels are hidden and the progress bar is removed from layout.
			this.txtHeader.setVisibility(VISIBLE);
			this.vpiSubcompetition.setVisibility(INVISIBLE);
			this.txtRankingLabel.setVisibility(INVISIBLE);
			this.txtMatchdayLabel.setVisibility(INVISIBLE);
			this.txtMatchdayName.setVisibility(VISIBLE);
			this.txtMatchdayDate.setVisibility(VISIBLE);
			this.pgbSubcompetition.setVisibility(GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private void setDataSource(SubcompetitionSource subcompetitionSrc)
	{
		this.competition = subcompetitionSrc.getCompetition();
		this.seasonId = subcompetitionSrc.getSeasonId();
		this.matchdayNr = subcompetitionSrc.getMatchdayNr();

		if (this.competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0)
		{
			List<Matchday> matchdays = this.competition.getSeasons().get(seasonId).getMatchdays();
			this.matchdays = matchdays;
			this.currMatchday = matchdays.get(matchdayNr - 1);
	
	        this.txtHeader.setText(competition.getId() + " - " + competition.getName());
	        this.txtMatchdayName.setText(this.currMatchday.getName());
	        this.txtMatchdayDate.setText(this.currMatchday.getDateRange());
	
			// Save the list state in its tag and hand the list over to the pager adapter.
			this.lstSubcompetitionInitMatches.setTag(R.id.tagInstanceState, this.lstSubcompetitionInitMatches.onSaveInstanceState());
			// A view can have only one parent, so the list must leave this layout before the
			// adapter can put it into a page.
			this.removeView(lstSubcompetitionInitMatches);
			SubcompetitionAdapter subcompetitionAdapter = new SubcompetitionAdapter(competition, seasonId, matchdayNr, this.lstSubcompetitionInitMatches);
			// Keeps up to two pages on each side of the current one attached, and update only
			// reaches attached pages.
			this.pagSubcompetition.setOffscreenPageLimit(2);
			this.pagSubcompetition.setAdapter(subcompetitionAdapter);
			// The 5 dp margin is converted to pixels, so a density of 2.0 gives 10 px.
			this.pagSubcompetition.setPageMargin((int)(5.0f * LayoutManager.INSTANCE.getDensity()));
			this.vpiSubcompetition.setViewPager(this.pagSubcompetition);
			// Starts on the middle page, 1, to match the initial prevPosition and currPosition.
			this.vpiSubcompetition.setCurrentItem(1);
			// The listener is registered on the indicator after setViewPager, and the indicator
			// passes the pager's page events on to it.
			this.vpiSubcompetition.setOnPageChangeListener(this);

			this.txtHeader.setVisibility(VISIBLE);
			this.vpiSubcompetition.setVisibility(VISIBLE);
			this.txtRankingLabel.setVisibility(VISIBLE);
			this.txtMatchdayLabel.setVisibility(VISIBLE);
			this.txtMatchdayName.setVisibility(VISIBLE);
			this.txtMatchdayDate.setVisibility(VISIBLE);
			this.pagSubcompetition.setVisibility(VISIBLE);
			this.pgbSubcompetition.setVisibility(GONE);
		}
	}

	@Override
	public void setDataSource(Object object)
	{
		// Any other object type is ignored and leaves the view as it was.
		if (object instanceof SubcompetitionInitSource)
		{
			setDataSource((SubcompetitionInitSource)object);
		}
		else if (object instanceof LiveMatch)
		{
			setDataSource((LiveMatch)object);
		}
		else if (object instanceof SubcompetitionSource)
		{
			setDataSource((SubcompetitionSource)object);
		}
	}

	public void setDataSource(Object object, Object object2)
	{
	}

	// *****************************************************************
	// Track
	// *****************************************************************
	@Override
	public void track()
	{
		if (this.competition != null)
		{
			// Sent only once a competition is known, with the competition's id as the first
			// argument.
			CensusManager.INSTANCE.sendEvent(competition.getId(), "RankingBegegnungen", null);
		}
	}

	// *****************************************************************
	// Scrolling
	// *****************************************************************
	@Override
	public ScrollType getScrollType()
	{
		return ScrollType.BOTH;
	}

	// *****************************************************************
	// OnPageChangeListener
	// *****************************************************************
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Play a sound when the pager settles on a page.
		if (state == ViewPager.SCROLL_STATE_SETTLING)
		{
			SoundManager.INSTANCE.playPagerSwitch();
		}
		
		// Change the matchday texts according to the current page.
		if (state == ViewPager.SCROLL_STATE_IDLE && this.currPosition != this.prevPosition)
		{
			// With three pages, a return to page 0 or 1 restores the stored matchday's texts under
			// the last-matchday label. For example, swiping from page 2 back to page 1 triggers
			// this.
			if (this.currPosition <= 1 && this.pagSubcompetition.getAdapter().getCount() == 3)
			{
				this.txtMatchdayLabel.setText(R.string.last_matchday);
				this.txtMatchdayName.setText(this.currMatchday.getName());
				this.txtMatchdayDate.setText(this.currMatchday.getDateRange());
			}
			if (this.currPosition == 2)
			{
				this.txtMatchdayLabel.setText(R.string.next_matchday);
				// Index matchdayNr is the next matchday: for matchday 5, index 5 holds the sixth
				// matchday.
				Matchday nextMatchday = (this.matchdays.get(this.matchdayNr - 1 + 1));
				this.txtMatchdayName.setText(nextMatchday.getName());
				this.txtMatchdayDate.setText(nextMatchday.getDateRange());
			}
			
			this.prevPosition = this.currPosition;
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		// Called before the pager goes idle, so this only records the page.
		this.currPosition = position;
	}

	// *****************************************************************
	// Update
	// *****************************************************************
	public void update()
	{
		// Walks only the pager's current children, so pages beyond the offscreen limit are not
		// refreshed.
		for (int i = 0; i < this.pagSubcompetition.getChildCount(); i++)
		{
			View pagView = this.pagSubcompetition.getChildAt(i);
			// Only lists tagged "lstUpdate" are refreshed, and children without such a list are
			// skipped.
			ListView lstUpdate = (ListView)pagView.findViewWithTag("lstUpdate");

			if (lstUpdate != null)
			{
				ListAdapter adpUpdate = lstUpdate.getAdapter();
				// Only these two adapter types are refreshed, and any other adapter is left alone.
				if (adpUpdate instanceof RankingAdapter)
				{
					((RankingAdapter)adpUpdate).update();
				}
				else if (adpUpdate instanceof MatchesAdapter)
				{
					((MatchesAdapter)adpUpdate).update();
				}
			}
		}
	}

	// *****************************************************************
	// Zooming
	// *****************************************************************
	@Override
	public boolean zoom()
	{
		boolean successful = false;
		// The same condition as the SubcompetitionSource path. The initial matchdayNr of -1 passes
		// the != 0 test, but a null seasonId still blocks the zoom.
		if (this.competition != null && this.seasonId != null && !this.seasonId.isEmpty() && this.matchdayNr != 0)
		{
			// Fragment arguments.
			Bundle args = new Bundle();		
			args.putString("com.evrovia.spon_onetouch.COMPETITION_ID", this.competition.getId());
			args.putString("com.evrovia.spon_onetouch.SEASON", this.seasonId);
			args.putInt("com.evrovia.spon_onetouch.MATCHDAY_NR", this.matchdayNr);
			// The pager's current page is passed so the detail view can match it.
			args.putInt("com.evrovia.spon_onetouch.CURRENT_PAGE", this.pagSubcompetition.getCurrentItem());
			
			// Create the fragment.
			DetailSubcompetitionFragment frmDetailSubcompetition = new DetailSubcompetitionFragment();
			frmDetailSubcompetition.setArguments(args);		
	
			// Show the fragment.
			FragmentManager fragmentManager = ((Activity)getContext()).getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Hides the two named fragments and adds the detail fragment in their container.
			// Because the transaction is on the back stack, pressing back reverses it and shows
			// them again.
			fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmHoneycombs"));
			fragmentTransaction.hide(fragmentManager.findFragmentByTag("frmSponLogo"));
			fragmentTransaction.add(R.id.layHomeball, frmDetailSubcompetition, "frmDetailSubcompetition");
			fragmentTransaction.addToBackStack(null);			
			fragmentTransaction.commit();

			successful = true;
		}
		
		// False means no subcompetition data was set, so nothing was opened.
		return successful;
	}
}
