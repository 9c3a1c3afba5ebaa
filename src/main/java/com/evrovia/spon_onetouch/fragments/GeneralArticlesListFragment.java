/*
 * Shows a list of general news articles and opens one when it is tapped. On attach it preloads the
 * news sounds, and each time the view is created it wires a scroll listener that plays a tick
 * whenever the first visible row changes, then starts GeneralArticlesTask with this fragment. The
 * public setDataSource(Object) dispatches to either the list overload or the exception overload.
 * Both overloads hide the progress bar. Tapping an article hides this list and adds an article
 * fragment on the back stack.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evrovia.spon_onetouch.adapters.GeneralArticlesAdapter;
import com.evrovia.spon_onetouch.dialogs.Level3ConnectionDialog;
import com.evrovia.spon_onetouch.dto.GeneralArticle;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.evrovia.spon_onetouch.tasks.GeneralArticlesTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class GeneralArticlesListFragment extends ListFragment {
	public static final String TAG = "frmGeneralArticlesList";

	private ProgressBar pgbLoad;

	public static GeneralArticlesListFragment newInstance() {
		GeneralArticlesListFragment frmGeneralArticlesList = new GeneralArticlesListFragment();
		return frmGeneralArticlesList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SoundManager.INSTANCE.loadSoundsForGeneralNews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FrameLayout layGeneralArticles =
				(FrameLayout)inflater.inflate(R.layout.frm_general_articles_list, container, false);
		ListView list = (ListView)layGeneralArticles.findViewById(android.R.id.list);
		pgbLoad = (ProgressBar)layGeneralArticles.findViewById(R.id.pgbLoad);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Fields
			private int prevVisibleItem = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// -1 means no scroll callback has arrived yet, so the first call only records the
				// starting row and no tick plays on the initial layout.
				if (prevVisibleItem == -1)
					prevVisibleItem = firstVisibleItem;

				// Example: when the first visible row goes from 3 to 4, one tick plays; partial
				// scrolling that keeps row 3 on top plays none.
				if (firstVisibleItem != prevVisibleItem) {
					SoundManager.INSTANCE.playScrollTick();
					prevVisibleItem = firstVisibleItem;
				}
			}
		});

		// Loading restarts every time the view is recreated, and the progress bar stays visible
		// until a setDataSource overload runs.
		new GeneralArticlesTask(this).execute();

		return layGeneralArticles;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Object item = l.getItemAtPosition(position);

		if (item instanceof GeneralArticle) {
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.animator.general_articles_fade_in, R.animator.general_articles_fade_out,
					R.animator.general_articles_fade_in, R.animator.general_articles_fade_out);
			// The list is hidden rather than replaced, so its state survives; this relies on the
			// fragment having been added under TAG.
			transaction.hide(manager.findFragmentByTag(TAG));
			transaction.add(R.id.layContent, GeneralArticleFragment.newInstance((GeneralArticle)item), "frmGeneralArticle");
			// The back stack entry lets Back undo the transaction, which removes the article and
			// shows the list again with the pop animations.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	private void setDataSource(List<GeneralArticle> generalArticles) {
		// A null list leaves any existing adapter in place, but the progress bar is hidden either
		// way.
		if (generalArticles != null)
			this.setListAdapter(new GeneralArticlesAdapter(generalArticles));
		pgbLoad.setVisibility(View.GONE);
	}

	private void setDataSource(Exception exception) {
		// The exception's content is not used; any failure shows the same connection dialog.
		new Level3ConnectionDialog(getActivity(), R.style.ThemeDialogCustom).show();
		pgbLoad.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	public void setDataSource(Object source) {
		// Only a non-empty list whose first element is a GeneralArticle is accepted. An empty list
		// or any other object matches neither branch, so the progress bar stays visible.
		if ((source instanceof List<?>) && !((List<?>)source).isEmpty() && (((List<?>)source).get(0) instanceof GeneralArticle))
			setDataSource((List<GeneralArticle>)source);
		else if (source instanceof Exception)
			setDataSource((Exception)source);
	}
}
