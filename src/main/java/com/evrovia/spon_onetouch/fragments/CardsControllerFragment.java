/*
 * Keeps a stack of CardsFragment instances inside layCardsController and pushes a new card for
 * each link click a card reports. onCreate reads the arguments, fills the competition's current
 * season and matchday if they are unset, and either builds the first card at once or first runs
 * CardsInitTask to load the teams, after which onTaskFinish builds it. initCardFragment replaces
 * any card of the same super type and disables the card beneath, then commits, or queues the
 * transaction while the fragment is stopped until onStart commits it. showLastFragment pops the
 * top card and re-enables the one below.
 */
package com.evrovia.spon_onetouch.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.enums.CardsSuperType;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.gui.HexagonView;
import com.evrovia.spon_onetouch.homeball.SoundCue;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.tasks.CardsInitTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardsControllerFragment extends Fragment implements OnLinkClickListener, OnTaskFinishListener {
	
	/**
	 * Copied from the arguments in onCreate; competitionId, season and matchdayNr are reused for
	 * every card that onLinkClick opens.
	 */
	private String competitionId;
	private String season;
	private int matchdayNr;
	private String matchHeaderText;
	private CardsType cardsType;
	/**
	 * id and id2 are -1 when the arguments lack their key; no newInstance variant writes
	 * ENTRY_ID_2, so id2 always starts at -1.
	 */
	private int id;
	private int id2;
	/**
	 * True only until the first card is built; initCardFragment skips that card's entry animation
	 * and clears the flag.
	 */
	private boolean isFirstCardsFragment;

	/**
	 * Reset to false in onCreate and otherwise changed only through setIsInit.
	 */
	private boolean isInit;
	
	/**
	 * Cards in the order they were pushed; the last entry is the top card that showLastFragment
	 * and getCurrentCardsFragment work on.
	 */
	private List<CardsFragment> cardsFragments;
	
	/**
	 * Set in onStop and cleared in onStart; while true, initCardFragment queues its transaction
	 * instead of committing it.
	 */
	private boolean isStopped;
	// transactions created while stopped, committed again in onStart
	private List<FragmentTransaction> pendingTransactions;
	
	/**
	 * The only variant that stores ISFIRST; the other overloads omit it, so onCreate reads false
	 * and the first card animates in like any other.
	 */
	public static CardsControllerFragment newInstance(CardsType cardsType, String competitionId, String season, int nr, int id, String headerText, boolean isFirstCardsFragment) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", cardsType);
		bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		bundle.putString("com.evrovia.spon_onetouch.SEASON", season);
		bundle.putInt("com.evrovia.spon_onetouch.MATCHDAY", nr);
		bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID", id);
		bundle.putString("com.evrovia.spon_onetouch.HEADER_TEXT", headerText);
		bundle.putBoolean("com.evrovia.spon_onetouch.ISFIRST", isFirstCardsFragment);
		
		CardsControllerFragment frmCardsController = new CardsControllerFragment();
		frmCardsController.setArguments(bundle);
		
		return frmCardsController;
	}
	

	public static CardsControllerFragment newInstance(CardsType cardsType, String competitionId, String season, int nr, int id, String headerText) {	
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", cardsType);
		bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		bundle.putString("com.evrovia.spon_onetouch.SEASON", season);
		bundle.putInt("com.evrovia.spon_onetouch.MATCHDAY", nr);
		bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID", id);
		bundle.putString("com.evrovia.spon_onetouch.HEADER_TEXT", headerText);
		
		CardsControllerFragment frmCardsController = new CardsControllerFragment();
		frmCardsController.setArguments(bundle);
		
		return frmCardsController;
	}
	/**
	 * Omits the header text, so onCreate reads null and every card gets a null HEADER_TEXT.
	 */
	public static CardsControllerFragment newInstance(CardsType cardsType, String competitionId, String season, int nr, int id) {	
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", cardsType);
		bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		bundle.putString("com.evrovia.spon_onetouch.SEASON", season);
		bundle.putInt("com.evrovia.spon_onetouch.MATCHDAY", nr);
		bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID", id);
		
		CardsControllerFragment frmCardsController = new CardsControllerFragment();
		frmCardsController.setArguments(bundle);
		
		return frmCardsController;
	}
	
	/**
	 * Omits matchday and entry id, so onCreate reads matchdayNr as 0 and keeps id at -1.
	 */
	public static CardsControllerFragment newInstance(CardsType cardsType, String competitionId, String season) {	
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", cardsType);
		bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		bundle.putString("com.evrovia.spon_onetouch.SEASON", season);
		
		CardsControllerFragment frmCardsController = new CardsControllerFragment();
		frmCardsController.setArguments(bundle);
		
		return frmCardsController;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isInit = false;
		
		// Must exist before initCardFragment can run, which may happen later in this same call.
		pendingTransactions = new ArrayList<FragmentTransaction>();
		
		Bundle bundle = getArguments();
		
		cardsType = (CardsType) bundle.getSerializable("com.evrovia.spon_onetouch.CARDS_TYPE");
		competitionId = bundle.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
		season = bundle.getString("com.evrovia.spon_onetouch.SEASON");
		matchdayNr = bundle.getInt("com.evrovia.spon_onetouch.MATCHDAY");
		id = -1;
		id2 = -1;
		
		if(bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID")){
			id = bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID");
		}
		
		if(bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID_2")){
			id2 = bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID_2");
		}
		
		matchHeaderText = bundle.getString("com.evrovia.spon_onetouch.HEADER_TEXT");
		
		isFirstCardsFragment = bundle.getBoolean("com.evrovia.spon_onetouch.ISFIRST", false);
		
		cardsFragments = new ArrayList<CardsFragment>();
	
		// Season and matchday are filled in only when unset (a null or empty season, matchday 0),
		// so values already on the competition win over these arguments.
		Competition competition = DatabaseManager.INSTANCE.getCompetition(competitionId);
		
		String currSeason = competition.getCurrSeason();
		
		if(currSeason == null || currSeason.isEmpty()){
			competition.setCurrSeason(season);
		}

		int currMatchdayNr = competition.getCurrMatchdayNr();
		
		if(currMatchdayNr == 0){
			competition.setCurrMatchdayNr(matchdayNr);
		}
		
		DatabaseManager.INSTANCE.mapSpieltage(competition, season);
		// Requires the competition's season map to hold an entry for season at this point.
		Map<String, Team> teams = competition.getSeasons().get(season).getTeams();
		
		// teams not loaded yet: load them first, the cards follow in onTaskFinish
		if(teams == null || teams.isEmpty()){
			new CardsInitTask(competition, season, this).execute();
		} else{
			initCardFragment(cardsType, competitionId, season, id, id2, matchdayNr);
		}	
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// Retained across configuration changes, so the card list and pending transactions survive
		// activity recreation.
		setRetainInstance(true);
		
		FrameLayout layCardsController = (FrameLayout) inflater.inflate(R.layout.frm_cards_controller, container, false);
				
		return layCardsController;
	}
	

	/**
	 * Builds a CardsFragment for the given entry and pushes it on the stack. Example: opening a
	 * CLUB card while one is shown removes the old frmCardsTeam from the manager and the list,
	 * then adds the new card under the same tag; TOPTEN cards are never replaced, so several can
	 * stack.
	 */
	public void initCardFragment(CardsType cardsType, String competitionId, String season, int id, int id2, int matchdayNr){
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.evrovia.spon_onetouch.CARDS_TYPE", cardsType);
		bundle.putString("com.evrovia.spon_onetouch.COMPETITION_ID", competitionId);
		bundle.putString("com.evrovia.spon_onetouch.SEASON", season);
		bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID", id);
		bundle.putInt("com.evrovia.spon_onetouch.ENTRY_ID_2", id2);
		bundle.putInt("com.evrovia.spon_onetouch.MATCHDAY", matchdayNr);
		// The header comes from this controller's arguments, so every card, including those opened
		// by link clicks, gets the same header text.
		bundle.putString("com.evrovia.spon_onetouch.HEADER_TEXT", matchHeaderText);
		
		FragmentManager fra = getFragmentManager();
		CardsFragment frmCards = new CardsFragment();
		frmCards.setArguments(bundle);
		// Clicks on this card come back to onLinkClick, which calls this method again for the next
		// card.
		frmCards.setOnLinkClickListener(this);
		FragmentTransaction ta = fra.beginTransaction();
	
		// Each later card enters from the right or the left with equal odds.
		if(!isFirstCardsFragment){
			if(Math.random() > .5){
				ta.setCustomAnimations(R.animator.level3_show_r, 0, 0, 0);
			} else{
				ta.setCustomAnimations(R.animator.level3_show_l, 0, 0, 0);
			}
		} else{
			isFirstCardsFragment = false;
		}
		
		CardsSuperType cardsSuperType =  cardsType.getSuperType();
		
		if(cardsSuperType == CardsSuperType.MATCH){
			Fragment frmCardsMatch = fra.findFragmentByTag("frmCardsMatch");
			if(frmCardsMatch != null){
				ta.remove(frmCardsMatch);
				cardsFragments.remove(frmCardsMatch);
			}
			ta.add(R.id.layCardsController, frmCards, "frmCardsMatch");
		}
		if(cardsSuperType == CardsSuperType.CLUB){
			Fragment frmCardsTeam = fra.findFragmentByTag("frmCardsTeam");
			if(frmCardsTeam != null){
				ta.remove(frmCardsTeam);
				cardsFragments.remove(frmCardsTeam);
			}
			ta.add(R.id.layCardsController, frmCards, "frmCardsTeam");
		}
		if(cardsSuperType == CardsSuperType.PLAYER){
			Fragment frmCardsPlayer = fra.findFragmentByTag("frmCardsPlayer");
			if(frmCardsPlayer != null){
				ta.remove(frmCardsPlayer);
				cardsFragments.remove(frmCardsPlayer);
			}
			ta.add(R.id.layCardsController, frmCards, "frmCardsPlayer");
		}
		
		if(cardsSuperType == CardsSuperType.TOPTEN){
			ta.add(R.id.layCardsController, frmCards, "frmCardsTopTen");
		}
		// Disables the card about to be covered so only the new top card reacts; showLastFragment
		// enables it again.
		if(cardsFragments.size() > 0)
			cardsFragments.get(cardsFragments.size() - 1).getCardsView().setEnabled(false);
		
		cardsFragments.add(frmCards);
		
		
		// Committing after the activity has saved its state throws IllegalStateException, so while
		// stopped the transaction waits for onStart; the card is already in cardsFragments either
		// way, and the open sound plays only on an immediate commit.
		if(!isStopped){
			ta.commit();
			((BallActivity)getActivity()).playOpenSound();
		} else{
			pendingTransactions.add(ta);
		}
	}
	
	/**
	 * With more than one card, shows and enables the card below, removes the top card with a
	 * random right or left exit animation and returns true; otherwise it changes nothing and
	 * returns false.
	 */
	public boolean showLastFragment(){
		if(cardsFragments.size() > 1){
				cardsFragments.get(cardsFragments.size() - 2).getCardsView().setVisibility(View.VISIBLE);
				
				
				cardsFragments.get(cardsFragments.size() - 2).getCardsView().setEnabled(true);
				
				FragmentManager fra = getFragmentManager();
				FragmentTransaction ta = fra.beginTransaction();
			
				if(Math.random() > .5){
					ta.setCustomAnimations(0, R.animator.level3_hide_r, 0, R.animator.level3_hide_r);
				} else{
					ta.setCustomAnimations(0, R.animator.level3_hide_l, 0, R.animator.level3_hide_l);
				}
				CardsFragment fragmentToRemove = cardsFragments.remove(cardsFragments.size() - 1);
				// Draws the leaving card on a hardware layer for the length of its exit animation.
				fragmentToRemove.getCardsView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				ta.remove(fragmentToRemove);
				// Commits at once whatever the value of isStopped, unlike initCardFragment.
				ta.commit();
				
				return true;
		}
		
		return false;
		
	}
	
	/**
	 * Hides, without removing, the card just below the top; showLastFragment makes it visible
	 * again when the top card is popped.
	 */
	public void hideLastFragment(){
		if(cardsFragments.size() > 1){
			cardsFragments.get(cardsFragments.size() - 2).getCardsView().setVisibility(View.GONE);
		}
	}
	
	public int getCardsCount(){
		return cardsFragments.size();
	}
	
	/**
	 * Needs at least one card; with an empty list get(-1) throws IndexOutOfBoundsException.
	 */
	public CardsFragment getCurrentCardsFragment(){
		return cardsFragments.get(cardsFragments.size() - 1);
	}
	
	public void setIsInit(boolean isInit){
		this.isInit = isInit;
	}
	
	public boolean isInit(){
		return isInit;
	}
	
	/**
	 * For a nonzero nextAnim, inflates that animator and disables the current hexagon in
	 * frmHoneycombs until it ends; for 0 it returns null and leaves the transition to default
	 * handling.
	 */
	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		final HexagonView currentHexagon;
		Animator animator = null;
		
		if(nextAnim != 0){
			FragmentManager fra = getFragmentManager();
			
			animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
		
			HexagonsFragment honeycombsFragment = (HexagonsFragment)fra.findFragmentByTag("frmHoneycombs");
			
			if(honeycombsFragment != null){
				
				// keep the current hexagon disabled while the cards animate
				currentHexagon = honeycombsFragment.getCurrentHexagon();
				if(currentHexagon != null){
					currentHexagon.setEnabled(false);
					animator.addListener(new AnimatorListenerAdapter() {
			      		@Override
			      		public void onAnimationEnd(Animator animation) {
			      			currentHexagon.setEnabled(true);
			      		}
		      		});
				}

			}
		}
		
		return animator;
	}

	
	

	@Override
	public void onLinkClick(LinkClickEvent event) {	
		// Only the type and ids come from the event; competition, season and matchday stay this
		// controller's own.
		initCardFragment(event.getType(), competitionId, season, event.getId(), event.getId2(), matchdayNr);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		
		
		// Level31DataSource is switched off here and back on in onResume, so it is active only
		// while the fragment is resumed.
		Level31DataSource.getReference().setActive(false);
		
		SoundCue.INSTANCE.blockSound(0);
		
	}

	@Override
	public void onResume() {
		super.onResume();

		Level31DataSource.getReference().setActive(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		isStopped = false;
		
		// Commits the transactions queued while stopped, in the order they were created, then
		// clears the queue so none is committed twice.
		if(!pendingTransactions.isEmpty()){
			for(FragmentTransaction transaction : pendingTransactions){
				transaction.commit();
			}
			pendingTransactions.clear();
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		isStopped = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters all cards from the shared Level31DataSource when this controller is
		// destroyed.
		Level31DataSource.getReference().unregisterAllCards();
	}


	@Override
	public void onTaskFinish(TaskFinishEvent event) {
		Object result = event.getResult();
				
		// A failed CardsInitTask delivers an Exception: the connection dialog is shown and no card
		// is built; any other result builds the first card from the fields read in onCreate.
		if(result instanceof Exception){
			new Level3ConnectionDialog(getActivity(), R.style.ThemeDialogCustom).show();
		} else{
			initCardFragment(cardsType, competitionId, season, id, id2, matchdayNr);
		}
		
	}
	
}
