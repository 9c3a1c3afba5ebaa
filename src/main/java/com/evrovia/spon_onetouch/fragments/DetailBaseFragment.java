package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.Fragment;

import com.evrovia.spon_onetouch.BallActivity;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.BallButtonState;
import com.evrovia.spon_onetouch.fragments.NavigationFragment.ZoomButtonState;
import com.evrovia.spon_onetouch.interfaces.Unzoomable;
import com.evrovia.spon_onetouch.managers.SoundManager;

/**
 * What every detail screen (level 2B) does: it sets the navigation's buttons to level 2B, so the
 * zoom button leads back to the honeycomb, and clears the level-2B click flags whenever it shows.
 */
abstract class DetailBaseFragment extends Fragment implements Unzoomable {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SoundManager.INSTANCE.loadSoundsForLevel2B();
		// onHiddenChanged fires only on hide and show transactions, so the first showing is
		// handled here.
		onShown();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onShown();
		}
	}

	/** Leaves the detail screen for the honeycomb. */
	@Override
	public void unzoom() {
		// This pops the top back stack entry, so the screen must have been added to the back
		// stack.
		getFragmentManager().popBackStack();
	}

	private void onShown() {
		NavigationFragment frmNavigation = (NavigationFragment) getFragmentManager().findFragmentByTag(NavigationFragment.TAG);
		// Without the navigation only the flags are cleared.
		if (frmNavigation != null) {
			frmNavigation.setHomeballButtonState(BallButtonState.IN_LEVEL_2B);
			frmNavigation.setZoomButtonState(ZoomButtonState.IN_LEVEL_2B);
		}
		BallActivity.isDoubleTapLevel2B = false;
		BallActivity.isLinkClickLevel2B = false;
	}
}
