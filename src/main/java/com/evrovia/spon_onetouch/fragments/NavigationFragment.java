/*
 * Drives the navigation bar. It inflates the bar and wires the general-articles, settings and
 * statistics buttons to fragment transactions on the activity's fragment manager. Other fragments
 * push state values that switch the ball and zoom buttons between images and click handlers. The
 * last ball and zoom states are stored, so setButtonsEnabled(true) can rebuild listeners it
 * earlier cleared. Most handlers ignore clicks while this fragment is hidden, pop the statistics
 * entry if it is showing, and set BallActivity.isNavigationClick before acting.
 */
package com.evrovia.spon_onetouch.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.StatisticsFragment;

import de.spiegel.android.app.sponfussball.R;

/**
 * Controller class for navigation controls buttons as per the current state of the screen.
 * The buttons include: Home, Zoom, Statistics, Settings, General Articles.
 *
 */
public class NavigationFragment extends Fragment {

	/**
	 * Duration in milliseconds for every animator in the statistics collapse and expand sets.
	 */
	private static final int ANIMATION_DURATION = 500;

	/**
	 * Selects which icon and click action setHomeballButtonState installs on the ball button.
	 */
	public enum BallButtonState {
		IN_LEVEL_1, IN_LEVEL_2, IN_LEVEL_2B
	}

	/**
	 * Transition and disabled states show a greyed icon and remove the click listener; the other
	 * handled states install a zoom action.
	 */
	public enum ZoomButtonState {
		IN_TRANSITION, IN_LEVEL_1_TRANSITION_ZOOM_IN, IN_LEVEL_1_TRANSITION_ZOOM_OUT, IN_LEVEL_1, IN_LEVEL_1_ZOOM, IN_LEVEL_2_TRANSITION_ZOOM_IN, IN_LEVEL_2_TRANSITION_ZOOM_OUT, IN_LEVEL_2, IN_LEVEL_2_DISABLED, IN_LEVEL_2B
	}

	public static final String TAG = "frmNavigation";

	private RelativeLayout layNavigation;
	private ImageView imgBall;
	private ImageView imgGeneralArticles;
	private ImageView imgStatistics;
	private ImageView imgSettings;
	private ImageView imgZoom;
	private LinearLayout layIcons;

	/**
	 * Written by the setters even before the views exist, so setButtonsEnabled(true) can reapply
	 * them later.
	 */
	private BallButtonState lastStateHomeball;
	private ZoomButtonState lastStateZoom;

	public static NavigationFragment newInstance() {

		NavigationFragment frmNavigation = new NavigationFragment();
		return frmNavigation;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Keeps this instance across configuration changes, so the remembered states survive.
		setRetainInstance(true);

		layNavigation = (RelativeLayout) inflater.inflate(R.layout.frm_navigation_border, container, false);
		imgBall = (ImageView) layNavigation.findViewById(R.id.imgBall);
		imgGeneralArticles = (ImageView) layNavigation.findViewById(R.id.imgGeneralArticles);
		imgStatistics = (ImageView) layNavigation.findViewById(R.id.imgStatistics);
		imgSettings = (ImageView) layNavigation.findViewById(R.id.imgSettings);
		imgZoom = (ImageView) layNavigation.findViewById(R.id.imgZoom);
		layIcons = (LinearLayout) layNavigation.findViewById(R.id.layIcons);

		// On devices with a hardware back key the border view is painted black.
		if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK))
			layNavigation.findViewById(R.id.viwBorder).setBackgroundColor(Color.BLACK);

		imgGeneralArticles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isHidden()) {

					// Disable Statistics List
					FragmentManager frmManager = getFragmentManager();
					// If statistics is showing, its back-stack entry is popped and the icon
					// deselected before the new screen is pushed.
					if (isStatisticsVisible()) {
						frmManager.popBackStack();
						imgStatistics.setSelected(false);
					}

					BallActivity.isNavigationClick = true;

					// One transaction hides the logo (only if visible), this bar and the ball
					// container, then adds the articles fragment into that container. Each
					// setCustomAnimations call applies to the operations after it, so each step
					// gets its own animation.
					FragmentTransaction ft = frmManager.beginTransaction();
					Fragment frmSponLogo = frmManager.findFragmentByTag("frmSponLogo");
					if (frmSponLogo.isVisible()) {
						ft.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show,
								R.animator.logo_hide);
						ft.hide(frmSponLogo);
					}

					ft.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide,
							R.animator.navigation_show, R.animator.navigation_hide);
					ft.hide(frmManager.findFragmentByTag(NavigationFragment.TAG));

					ft.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
					ft.hide(frmManager.findFragmentById(R.id.layHomeball));

					ft.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_r,
							R.animator.level3_show_r, R.animator.level3_hide_r);
					ft.add(R.id.layHomeball, GeneralArticlesFragment.newInstance(), "frmGeneralArticles");

					// Going back reverses the whole transaction: the articles fragment is removed
					// and the bar, ball container and logo are shown again.
					ft.addToBackStack("STACK_GENERAL_ARTICLES");
					ft.commit();
				}
			}

		});

		// Same sequence as the general-articles button, but it adds SettingsFragment under its own
		// back-stack name.
		imgSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isHidden()) {

					// Disable Statistics List
					FragmentManager frmManager = getFragmentManager();
					if (isStatisticsVisible()) {
						frmManager.popBackStack();
						imgStatistics.setSelected(false);
					}

					BallActivity.isNavigationClick = true;

					FragmentTransaction ft = frmManager.beginTransaction();
					Fragment frmSponLogo = frmManager.findFragmentByTag("frmSponLogo");
					if (frmSponLogo.isVisible()) {
						ft.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show,
								R.animator.logo_hide);
						ft.hide(frmSponLogo);
					}

					ft.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide,
							R.animator.navigation_show, R.animator.navigation_hide);
					ft.hide(frmManager.findFragmentByTag(NavigationFragment.TAG));

					ft.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
					ft.hide(frmManager.findFragmentById(R.id.layHomeball));

					ft.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_r,
							R.animator.level3_show_r, R.animator.level3_hide_r);
					ft.add(R.id.layHomeball, SettingsFragment.newInstance(), "frmSettings");

					ft.addToBackStack("STACK_SETTINGS");
					ft.commit();
				}

			}
		});

		imgStatistics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles statistics. When the fragment is hidden it is shown with a back-stack
				// entry; otherwise the top entry is popped, undoing that show.
				if (!isHidden() && imgStatistics.isEnabled()) {
					BallActivity.isNavigationClick = true;

					FragmentManager frmManager = getFragmentManager();
					Fragment frmStatistics = frmManager.findFragmentByTag(StatisticsFragment.TAG);
					if (frmStatistics.isHidden()) {
						// Show Statistics
						FragmentTransaction ft = frmManager.beginTransaction();
						ft.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_r,
								R.animator.level3_show_r, R.animator.level3_hide_r);
						ft.show(frmStatistics);
						ft.addToBackStack(null);
						ft.commit();

						imgStatistics.setSelected(true);
					} else {
						frmManager.popBackStack();

						imgStatistics.setSelected(false);
					}
				}
			}
		});

		// Initial first-level states; these calls also overwrite both remembered states.
		setHomeballButtonState(BallButtonState.IN_LEVEL_1);
		setZoomButtonState(ZoomButtonState.IN_LEVEL_1);

		return layNavigation;
	}

	/**
	 * Level 1 clicks call handleToPriorityID on the ball fragment. Level 2 clicks return the
	 * hexagon fragment to the ball. Level 2B clicks first pop the top back-stack entry and then do
	 * the same.
	 */
	public void setHomeballButtonState(BallButtonState state) {
		try{
			lastStateHomeball = state;

			// Before the layout is inflated, only the state is stored.
			if (imgBall == null && layNavigation == null)
				return;
			// Looks the button up again from the layout when the field is empty.
			if (imgBall == null)
				imgBall = (ImageView) layNavigation.findViewById(R.id.imgBall);
	
			// Set background and site click
			if (state == BallButtonState.IN_LEVEL_1) {
				imgBall.setImageResource(R.drawable.sel_btn_ball);
				imgBall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isHidden()) {
							if (isStatisticsVisible()) {
								getFragmentManager().popBackStack();
								imgStatistics.setSelected(false);
							}
							BallActivity.isNavigationClick = true;
							BallFragment frmHomeball = (BallFragment) getFragmentManager().findFragmentByTag(
									"frmHomeball");
							if (frmHomeball != null)
								frmHomeball.handleToPriorityID();
						}
					}
				});
			} else if (state == BallButtonState.IN_LEVEL_2) {
				imgBall.setImageResource(R.drawable.sel_btn_ball_home);
				imgBall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isHidden()) {
							if (isStatisticsVisible()) {
								getFragmentManager().popBackStack();
								imgStatistics.setSelected(false);
							}
							BallActivity.isNavigationClick = true;
							HexagonsFragment frmHoneycombs = (HexagonsFragment) getFragmentManager()
									.findFragmentByTag("frmHoneycombs");
							if (frmHoneycombs != null)
								frmHoneycombs.returnToHomeball();
						}
					}
				});
			} else if (state == BallButtonState.IN_LEVEL_2B) {
				imgBall.setImageResource(R.drawable.sel_btn_ball_home);
				imgBall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isHidden()) {
							if (isStatisticsVisible()) {
								getFragmentManager().popBackStack();
								imgStatistics.setSelected(false);
							}
							BallActivity.isNavigationClick = true;
	
							FragmentManager frmManager = getFragmentManager();
							frmManager.popBackStack();
							HexagonsFragment frmHoneycombs = (HexagonsFragment) frmManager
									.findFragmentByTag("frmHoneycombs");
							if (frmHoneycombs != null)
								frmHoneycombs.returnToHomeball();
						}
					}
				});
			}
		
		}catch(Exception ex){
			// Any exception during the update is handed to SPONApplication.restart().
			SPONApplication.restart();
		}
	}

	/**
	 * When imgZoom is null, it is looked up from layNavigation, so the layout must already be
	 * inflated.
	 */
	public void setZoomButtonState(ZoomButtonState state) {
		lastStateZoom = state;

		if (imgZoom == null)
			imgZoom = (ImageView) layNavigation.findViewById(R.id.imgZoom);

		// Set background and site click
		switch (state) {
		case IN_TRANSITION:
		case IN_LEVEL_1_TRANSITION_ZOOM_IN:
			// Level-1 image changes are posted to the view's queue and applied later on the UI
			// thread; the listener change takes effect at once.
			imgZoom.post(new Runnable() {
				@Override
				public void run() {
					imgZoom.setImageResource(R.drawable.navbar_zoom_in_disabled);
				}
			});

			imgZoom.setOnClickListener(null);
			break;
		case IN_LEVEL_1_TRANSITION_ZOOM_OUT:
			imgZoom.post(new Runnable() {

				@Override
				public void run() {
					imgZoom.setImageResource(R.drawable.navbar_zoom_out_disabled);
				}
			});

			imgZoom.setOnClickListener(null);
			break;
		case IN_LEVEL_1:
			imgZoom.post(new Runnable() {
				@Override
				public void run() {
					imgZoom.setImageResource(R.drawable.sel_btn_zoom_in);
				}
			});

			imgZoom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isHidden()) {

						BallActivity.isNavigationClick = true;

						BallFragment homeballFrm = (BallFragment) getFragmentManager().findFragmentByTag(
								"frmHomeball");
						// Starts the zoom and locks the button in a transition state. It stays
						// without a listener until another call sets a non-transition state.
						homeballFrm.zoomPartial();
						setZoomButtonState(ZoomButtonState.IN_LEVEL_1_TRANSITION_ZOOM_IN);
					}
				}
			});
			break;
		case IN_LEVEL_1_ZOOM:
			imgZoom.post(new Runnable() {
				@Override
				public void run() {
					imgZoom.setImageResource(R.drawable.sel_btn_zoom_out);
				}
			});

			imgZoom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isHidden()) {

						BallActivity.isNavigationClick = true;

						BallFragment homeballFrm = (BallFragment) getFragmentManager().findFragmentByTag(
								"frmHomeball");
						// The same zoomPartial call serves zooming out; which transition icon
						// appears depends only on the state set next.
						homeballFrm.zoomPartial();
						setZoomButtonState(ZoomButtonState.IN_LEVEL_1_TRANSITION_ZOOM_OUT);
					}
				}
			});
			break;
		// Level-2 states set the image directly instead of posting it.
		case IN_LEVEL_2_TRANSITION_ZOOM_IN:
		case IN_LEVEL_2_DISABLED:
			imgZoom.setImageResource(R.drawable.navbar_zoom_in_disabled);

			imgZoom.setOnClickListener(null);
			break;
		case IN_LEVEL_2_TRANSITION_ZOOM_OUT:
			imgZoom.setImageResource(R.drawable.navbar_zoom_out_disabled);

			imgZoom.setOnClickListener(null);
			break;
		case IN_LEVEL_2:
			imgZoom.setImageResource(R.drawable.sel_btn_zoom_in);

			imgZoom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isHidden()) {
						if (isStatisticsVisible()) {
							getFragmentManager().popBackStack();
							imgStatistics.setSelected(false);
						}
						BallActivity.isNavigationClick = true;

						HexagonsFragment frmHoneycombs = (HexagonsFragment) getFragmentManager().findFragmentByTag(
								"frmHoneycombs");
						frmHoneycombs.zoom();
					}
				}
			});
			break;
		case IN_LEVEL_2B:
			imgZoom.setImageResource(R.drawable.sel_btn_zoom_out);

			imgZoom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isHidden()) {
						if (isStatisticsVisible()) {
							getFragmentManager().popBackStack();
							imgStatistics.setSelected(false);
						}
						BallActivity.isNavigationClick = true;

						// Marks the zoom-out transition, then pops the top back-stack entry to
						// leave level 2B.
						setZoomButtonState(ZoomButtonState.IN_LEVEL_2_TRANSITION_ZOOM_OUT);
						getFragmentManager().popBackStack();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Disabling clears only the ball and zoom listeners; enabling rebuilds both from the
	 * remembered states. The other buttons are not touched.
	 */
	public void setButtonsEnabled(boolean enabled) {

		if (enabled) {
			setZoomButtonState(lastStateZoom);
			setHomeballButtonState(lastStateHomeball);
		} else {
			// Disable click listeners to button zoom and ball
			imgBall.setOnClickListener(null);
			imgZoom.setOnClickListener(null);
		}
	}

	/**
	 * Posts to the UI thread, so callers may be on other threads, then collapses or expands the
	 * statistics icon over ANIMATION_DURATION.
	 */
	public void setStatisticsEnabled(final boolean enabled) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!enabled) {
					final LayoutParams statParams = (LayoutParams) imgStatistics.getLayoutParams();

					AnimatorSet animSet = new AnimatorSet();

					// Width starts at a fifth of the icon row, e.g. 600 px gives 120 px, and
					// shrinks to 0. Calling requestLayout on every frame applies the changed
					// layout width.
					ValueAnimator animator = ValueAnimator.ofInt(layIcons.getWidth() / 5, 0);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							statParams.width = (Integer) animation.getAnimatedValue();
							layIcons.requestLayout();
						}
					});

					// Fades the icon out and shrinks it to 70% while the width collapses.
					ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imgStatistics, "alpha", 1f, 0f);
					ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imgStatistics, "scaleX", 1f, 0.7f);
					ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imgStatistics, "scaleY", 1f, 0.7f);

					animSet.playTogether(animator, alphaAnim, scaleXAnim, scaleYAnim);
					animSet.setDuration(ANIMATION_DURATION);
					animSet.start();
				} else {
					final LayoutParams statParams = (LayoutParams) imgStatistics.getLayoutParams();

					AnimatorSet animSet = new AnimatorSet();

					// Mirror of the collapse: width grows from 0 to a fifth of the row while the
					// icon fades in and scales back to full size.
					ValueAnimator animator = ValueAnimator.ofInt(0, layIcons.getWidth() / 5);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							statParams.width = (Integer) animation.getAnimatedValue();
							layIcons.requestLayout();
						}
					});

					ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imgStatistics, "alpha", 0f, 1f);
					ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imgStatistics, "scaleX", 0.7f, 1f);
					ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imgStatistics, "scaleY", 0.7f, 1f);

					animSet.playTogether(animator, alphaAnim, scaleXAnim, scaleYAnim);
					animSet.setDuration(ANIMATION_DURATION);
					animSet.start();
				}
			}
		});
	}

	/**
	 * Posted to the UI thread so the selected look can be set from any thread.
	 */
	public void setStatisticsPressed(boolean pressed) {
		final boolean fPressed = pressed;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgStatistics.setSelected(fPressed);
			}
		});
	}

	/**
	 * Returns false when no statistics fragment is found, not only when one exists but is hidden.
	 */
	private boolean isStatisticsVisible() {
		FragmentManager frmManager = getFragmentManager();
		Fragment frmStatistics = frmManager.findFragmentByTag(StatisticsFragment.TAG);

		if (frmStatistics != null && frmStatistics.isVisible())
			return true;

		return false;
	}
}
