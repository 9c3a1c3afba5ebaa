/*
 * Shows a continent's topic articles in a scrolling list under a header, or an error panel with a
 * reload button. setDataSource(Object) dispatches on the argument's type: a TopicArticlesSource
 * fills the list, and an Exception shows the error panel, with a message chosen by current network
 * connectivity. Scrolling plays a tick sound each time the first visible row changes. Item clicks
 * and reload taps are forwarded as events to listeners registered through the setters.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.TopicArticlesAdapter;
import com.evrovia.spon_onetouch.data.TopicArticlesSource;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.TopicArticle;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.events.TopicArticleClickEvent;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnTopicArticleClickListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class TopicArticlesView extends RelativeLayout implements ContentView, Resettable, AdapterView.OnItemClickListener, View.OnClickListener {

	private final TextView txtHeader;
	private final ListView lstTopicArticles;
	private final ProgressBar pgbTopicArticles;
	private final RelativeLayout layError;
	private final ImageButton btnReload;
	private final TextView txtError;
	private final ProgressBar pgbReload;
	private OnTopicArticleClickListener onTopicArticleClickListener;
	private OnErrorReloadListener onErrorReloadListener;

	public TopicArticlesView(Context context) {
		this(context, null);
	}

	public TopicArticlesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.viw_topic_articles, this);

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		lstTopicArticles = (ListView) findViewById(R.id.lstTopicArticles);
		pgbTopicArticles = (ProgressBar) findViewById(R.id.pgbTopicArticles);
		layError = (RelativeLayout) findViewById(R.id.lay_error);
		txtError = (TextView) findViewById(R.id.txt_error);
		btnReload = (ImageButton) findViewById(R.id.btn_reload);
		pgbReload = (ProgressBar) findViewById(R.id.pgb_reload);
		lstTopicArticles.setOnItemClickListener(this);
		btnReload.setOnClickListener(this);
	}

	/**
	 * The list is filled only when both the continent and its articles are non-null. Otherwise
	 * only the error panel is hidden, and the loading spinner keeps its state.
	 */
	private void setDataSource(TopicArticlesSource dataSource) {
		layError.setVisibility(View.INVISIBLE);
		Continent continent = dataSource.getContinent();
		List<TopicArticle> topicArticleList = dataSource.getTopicArticles();

		if (continent != null && topicArticleList != null) {
			pgbTopicArticles.setVisibility(View.GONE);

			// Enum valueOf throws IllegalArgumentException if the continent id is not the name of
			// a ContinentType constant.
			txtHeader.setText(ContinentType.valueOf(continent.getId()).getNewsName());
			txtHeader.setVisibility(View.VISIBLE);

			TopicArticlesAdapter topicArticlesAdapter = new TopicArticlesAdapter(dataSource.getTopicArticles());
			lstTopicArticles.setAdapter(topicArticlesAdapter);
			lstTopicArticles.setOnScrollListener(new AbsListView.OnScrollListener() {
				// -1 means no scroll has been seen yet, so the first onScroll call only records
				// the position and plays no tick.
				private int prevVisibleItem = -1;

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// nix gemacht
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (prevVisibleItem == -1) {
						prevVisibleItem = firstVisibleItem;
					}
					// A tick plays once per change of the first visible row, not per pixel; a jump
					// from row 3 to row 5 plays a single tick.
					if (firstVisibleItem != prevVisibleItem) {
						SoundManager.INSTANCE.playScrollTick();
						prevVisibleItem = firstVisibleItem;
					}
				}
			});

			lstTopicArticles.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The "no connection" text is shown only when neither Wi-Fi nor mobile is connected; any other
	 * case is reported as server not found.
	 */
	private void setDataSource(Exception exception) {
		ConnectivityManager mgrConnectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWifi = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netMobile = mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices lacking a network type report null for it
		if ((netWifi == null || !netWifi.isConnected()) && (netMobile == null || !netMobile.isConnected())) {
			txtError.setText(R.string.desc_no_connection);
		} else {
			txtError.setText(R.string.desc_server_not_found);
		}

		// The reload spinner is hidden so that the reload button is visible and can be tapped
		// again.
		pgbTopicArticles.setVisibility(View.GONE);
		pgbReload.setVisibility(View.INVISIBLE);
		txtError.setVisibility(View.VISIBLE);
		btnReload.setVisibility(View.VISIBLE);
		layError.setVisibility(View.VISIBLE);
	}

	@Override
	public void setDataSource(Object dataSource) {

		// Any other type, including null, is ignored.
		if (dataSource instanceof TopicArticlesSource) {
			setDataSource((TopicArticlesSource) dataSource);
		} else if (dataSource instanceof Exception) {
			setDataSource((Exception) dataSource);
		}
	}

	public void setDataSource(Object dataSource, Object page) {

	}

	@Override
	public void track() {
		CensusManager.INSTANCE.sendEvent(null, "L2News", null);
	}

	@Override
	public ScrollType getScrollType() {
		return ScrollType.VERTICAL;
	}

	@Override
	public void reset() {
		// Moves the list back to its first item.
		lstTopicArticles.setSelectionAfterHeaderView();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Object obj = adapterView.getItemAtPosition(position);

		// Clicks on items that are not TopicArticle objects, or clicks made while no listener is
		// set, are ignored.
		if (obj instanceof TopicArticle && onTopicArticleClickListener != null) {
			onTopicArticleClickListener.onTopicArticleClick(new TopicArticleClickEvent(this, (TopicArticle) obj));
		}
	}

	@Override
	public void onClick(View view) {
		// Registered only on the reload button. It swaps the error text and button for the spinner
		// before the reload is requested.
		txtError.setVisibility(View.INVISIBLE);
		btnReload.setVisibility(View.INVISIBLE);
		pgbReload.setVisibility(View.VISIBLE);
		if (onErrorReloadListener != null) {
			// The listener runs 250 ms later on the UI thread, through the button's message queue,
			// after the spinner has become visible.
			btnReload.postDelayed(new Runnable() {
				@Override
				public void run() {
					onErrorReloadListener.onErrorReload(new ErrorReloadEvent(TopicArticlesView.this));
				}
			}, 250);
		}
	}

	public void setOnTopicArticleClickListener(OnTopicArticleClickListener listener) {
		onTopicArticleClickListener = listener;
	}

	public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
		this.onErrorReloadListener = onErrorReloadListener;
	}
}
