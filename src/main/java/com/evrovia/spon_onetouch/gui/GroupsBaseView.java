package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.events.RequestReloadEvent;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnRequestReloadListener;
import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

/**
 * What the groups hexagons share, built like RankingsView: a list of the groups with a header
 * above each, the zoom to the groups detail, and the error panel with its reload button.
 */
abstract class GroupsBaseView extends RelativeLayout implements ContentView, Resettable, Zoomable {

	protected final StickyListHeadersListView lstGroups;
	protected final ProgressBar pgbInitLoad;
	protected final ImageView imgZoom;
	protected final ShareButton btnShare;
	private final RelativeLayout layError;
	private final TextView txtError;
	private final ImageButton btnReload;
	private final ProgressBar pgbReload;

	private OnErrorReloadListener onErrorReloadListener;
	private OnRequestReloadListener onRequestReloadListener;

	protected Competition competition;
	protected String seasonId;
	protected int matchdayNr;

	/**
	 * Inflates viw_groups into this view itself, so every field is a child looked up here. The
	 * reload and zoom clicks are wired once for all subclasses.
	 */
	GroupsBaseView(Context context) {
		super(context);
		inflate(context, R.layout.viw_groups, this);
		lstGroups = (StickyListHeadersListView) findViewById(R.id.lstGroups);
		pgbInitLoad = (ProgressBar) findViewById(R.id.pgbInitLoad);
		imgZoom = (ImageView) findViewById(R.id.imgZoom);
		btnShare = (ShareButton) findViewById(R.id.btn_share);
		layError = (RelativeLayout) findViewById(R.id.lay_error);
		txtError = (TextView) findViewById(R.id.txt_error);
		btnReload = (ImageButton) findViewById(R.id.btn_reload);
		pgbReload = (ProgressBar) findViewById(R.id.pgb_reload);

		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel switches to its spinner before the listener runs. With no listener
				// set, the spinner stays until the next data source hides it or shows a new error.
				setReloadIndicatorVisible(true);
				if (onErrorReloadListener != null) {
					onErrorReloadListener.onErrorReload(new ErrorReloadEvent(GroupsBaseView.this));
				}
			}
		});
		imgZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zoom();
			}
		});
	}

	/** Whether season and matchday are known, so the groups of the matchday can be shown. */
	protected boolean hasMatchday() {
		// Zero counts as no matchday, and an empty season id as none. Both zoom and the list wait
		// for this.
		return competition != null && seasonId != null && !seasonId.isEmpty() && matchdayNr != 0;
	}

	/** Shows the loaded list with its zoom and share buttons. */
	protected void showList() {
		// INVISIBLE rather than GONE keeps the error panel's space in the layout.
		layError.setVisibility(INVISIBLE);
		pgbInitLoad.setVisibility(GONE);
		lstGroups.setVisibility(VISIBLE);
		imgZoom.setVisibility(VISIBLE);
		btnShare.setVisibility(VISIBLE);
	}

	/**
	 * Shows the error panel for a failed load. The message comes from the network state at this
	 * moment, not from the exception: no active or no connected network gives desc_no_connection,
	 * anything else desc_server_not_found. The request listener, if set, is told last, with this
	 * view as source.
	 */
	protected void setDataSource(Exception exception) {
		ConnectivityManager mgrConnectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which the check below covers.
		NetworkInfo networkInfo = mgrConnectivity.getActiveNetworkInfo();
		txtError.setText(getResources().getString(networkInfo == null || !networkInfo.isConnected() ? R.string.desc_no_connection : R.string.desc_server_not_found));
		pgbReload.setVisibility(INVISIBLE);
		txtError.setVisibility(VISIBLE);
		btnReload.setVisibility(VISIBLE);
		layError.setVisibility(VISIBLE);
		if (onRequestReloadListener != null) {
			onRequestReloadListener.onRequestReload(new RequestReloadEvent(this));
		}
	}

	/** The detail screen of these groups. */
	protected abstract Fragment createDetailFragment();

	@Override
	public void track() {
		// Nothing is sent until a competition is known.
		if (competition != null) {
			CensusManager.INSTANCE.sendEvent(competition.getId(), "L2AGruppen", null);
		}
	}

	@Override
	public ScrollType getScrollType() {
		return ScrollType.BOTH;
	}

	@Override
	public void reset() {
		// Scrolls back to the first item below any list header.
		lstGroups.setSelectionAfterHeaderView();
	}

	@Override
	public boolean zoom() {
		// Without season and matchday there is nothing to detail, so no fragment is touched and
		// false tells the caller the zoom did not happen.
		if (!hasMatchday()) {
			return false;
		}
		// The view's context must be an Activity, or this cast throws.
		FragmentManager managerFragment = ((Activity) getContext()).getFragmentManager();
		FragmentTransaction transactionFragment = managerFragment.beginTransaction();
		// The level-1 fragments are hidden, not removed, so popping this entry from the back stack
		// shows them again.
		transactionFragment.hide(managerFragment.findFragmentByTag("frmSponLogo"));
		transactionFragment.hide(managerFragment.findFragmentByTag("frmHoneycombs"));
		transactionFragment.add(R.id.layHomeball, createDetailFragment(), "frmDetailGroups");
		// Hide and add go on the back stack together, so Back undoes both.
		transactionFragment.addToBackStack("STACK_PUSH_NOTIFICATION");
		transactionFragment.commit();
		return true;
	}

	/** Shows the spinner of the error panel while a reload runs. */
	public void setReloadIndicatorVisible(boolean visible) {
		// Always shows the panel with its spinner; showList or the next error changes it again.
		txtError.setVisibility(INVISIBLE);
		btnReload.setVisibility(INVISIBLE);
		pgbReload.setVisibility(VISIBLE);
		layError.setVisibility(VISIBLE);
	}

	public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
		this.onErrorReloadListener = onErrorReloadListener;
	}

	public void setOnRequestReloadListener(OnRequestReloadListener onRequestReloadListener) {
		this.onRequestReloadListener = onRequestReloadListener;
	}
}
