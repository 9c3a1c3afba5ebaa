package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.data.SideButtonInfo;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.listeners.OnRequestReloadListener;
import com.evrovia.spon_onetouch.listeners.OnStatisticClickListener;
import com.evrovia.spon_onetouch.listeners.OnTopicArticleClickListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One hexagon of a competition's honeycomb (level 2). It holds the content view for its content
 * key and hands data and listeners on to it.
 */
public class HexagonView extends RelativeLayout {

	/**
	 * ACTIVE_VISIBLE: the focused hexagon; INACTIVE_VISIBLE: the target of a drag or fling;
	 * INACTIVE_TRANSPARENT: the others while dragging; INACTIVE_INVISIBLE: the others at rest.
	 */
	public enum HexagonState {
		/**
		 * In setHexagonState, alpha 0 also makes the hexagon INVISIBLE, and only ACTIVE_VISIBLE
		 * enables the content.
		 */
		ACTIVE_VISIBLE(1f, true),
		INACTIVE_VISIBLE(1f, false),
		INACTIVE_TRANSPARENT(0.3f, false),
		INACTIVE_INVISIBLE(0f, false);

		private final float alpha;
		private final boolean active;

		HexagonState(float alpha, boolean active) {
			this.alpha = alpha;
			this.active = active;
		}
	}

	/**
	 * Filled by callers through getSideButtonInfos; this class only holds the map.
	 */
	private final Map<String, SideButtonInfo> sideButtonInfos = new HashMap<String, SideButtonInfo>();
	private ViewGroup viwContent;
	private int pressIndicatorResId;

	public HexagonView(Context context) {
		super(context);
		LayoutManager mgrLayout = LayoutManager.INSTANCE;
		// Every hexagon starts at the scaled base width and height from LayoutManager.
		setLayoutParams(new RelativeLayout.LayoutParams(mgrLayout.getHexagonBaseWidth(), mgrLayout.getHexagonHeight()));
		setBackgroundResource(R.drawable.bg_hexagon);
	}

	/**
	 * Creates the content view for the content key: ARTICLE, NEWS, GALLERY, MATCHES, RANKINGS,
	 * GROUPS, GROUPSMATCHES, STATISTICS, CALENDAR, or a subcompetition (TUR, AUT, CH, FRA).
	 */
	public void init(Continent continent, ContinentType continentType, String contentKey) {
		// contentKey must not be null, since equals is called on it. Matching is case-sensitive,
		// and any key not listed, not only a subcompetition code, gets a SubcompetitionView.
		Context context = getContext();
		if (contentKey.equals("ARTICLE")) {
			// Only the article view is given the continent id.
			ArticleView viwArticle = new ArticleView(context);
			viwArticle.initContinentId(continent.getId());
			viwContent = viwArticle;
		} else if (contentKey.equals("NEWS")) {
			viwContent = new TopicArticlesView(context);
		} else if (contentKey.equals("GALLERY")) {
			viwContent = new GalleryView(context);
		} else if (contentKey.equals("MATCHES")) {
			viwContent = new MatchesView(context);
		} else if (contentKey.equals("RANKINGS")) {
			viwContent = new RankingsView(context);
		} else if (contentKey.equals("GROUPS")) {
			viwContent = new GroupsView(context);
		} else if (contentKey.equals("GROUPSMATCHES")) {
			viwContent = new GroupsMatchesView(context);
		} else if (contentKey.equals("STATISTICS")) {
			viwContent = new StatisticsView(context);
		} else if (contentKey.equals("CALENDAR")) {
			viwContent = new CalendarView(context);
		} else {
			viwContent = new SubcompetitionView(context);
		}
		// The content fills the hexagon.
		addView(viwContent, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewGroup getContentView() {
		return viwContent;
	}

	public void setDataSource(Object dataSource) {
		// Before init viwContent is null and instanceof is false, so data is dropped. The same
		// holds for the listener setters below.
		if (viwContent instanceof ContentView) {
			((ContentView) viwContent).setDataSource(dataSource);
		}
	}

	/** Side button infos by the upper-case content key of the hexagon they lead to. */
	public Map<String, SideButtonInfo> getSideButtonInfos() {
		return sideButtonInfos;
	}

	/**
	 * Needs init first, since viwContent is dereferenced. setEnabled on a ViewGroup does not pass
	 * to its children by itself.
	 */
	public void setHexagonState(HexagonState state) {
		setAlpha(state.alpha);
		// Alpha 0 alone would still leave the view taking touches. INVISIBLE stops that too.
		setVisibility(state.alpha == 0f ? View.INVISIBLE : View.VISIBLE);
		viwContent.setEnabled(state.active);
	}

	public int getPressIndicatorResId() {
		return pressIndicatorResId;
	}

	public void setPressIndicatorResId(int pressIndicatorResId) {
		this.pressIndicatorResId = pressIndicatorResId;
	}

	/**
	 * Uses the configured size rather than getWidth, so it is right before layout. getX includes
	 * any translation.
	 */
	public int getPosXCenter() {
		return (int) getX() + LayoutManager.INSTANCE.getHexagonBaseWidth() / 2;
	}

	public int getPosYCenter() {
		return (int) getY() + LayoutManager.INSTANCE.getHexagonHeight() / 2;
	}

	/**
	 * Only the four views with a reload spinner take this; other contents ignore it.
	 */
	public void setReloadIndicatorVisible(boolean visible) {
		if (viwContent instanceof MatchesView) {
			((MatchesView) viwContent).setReloadIndicatorVisible(visible);
		} else if (viwContent instanceof RankingsView) {
			((RankingsView) viwContent).setReloadIndicatorVisible(visible);
		} else if (viwContent instanceof GroupsView) {
			((GroupsView) viwContent).setReloadIndicatorVisible(visible);
		} else if (viwContent instanceof GroupsMatchesView) {
			((GroupsMatchesView) viwContent).setReloadIndicatorVisible(visible);
		}
	}

	public void setOnErrorReloadListener(OnErrorReloadListener listener) {
		// Article, statistics, calendar and subcompetition contents get no error-reload listener.
		if (viwContent instanceof TopicArticlesView) {
			((TopicArticlesView) viwContent).setOnErrorReloadListener(listener);
		} else if (viwContent instanceof GalleryView) {
			((GalleryView) viwContent).setOnErrorReloadListener(listener);
		} else if (viwContent instanceof MatchesView) {
			((MatchesView) viwContent).setOnErrorReloadListener(listener);
		} else if (viwContent instanceof RankingsView) {
			((RankingsView) viwContent).setOnErrorReloadListener(listener);
		} else if (viwContent instanceof GroupsView) {
			((GroupsView) viwContent).setOnErrorReloadListener(listener);
		} else if (viwContent instanceof GroupsMatchesView) {
			((GroupsMatchesView) viwContent).setOnErrorReloadListener(listener);
		}
	}

	public void setOnRequestReloadListener(OnRequestReloadListener listener) {
		// Only the views whose error path asks for a reload take this listener.
		if (viwContent instanceof MatchesView) {
			((MatchesView) viwContent).setOnRequestReloadListener(listener);
		} else if (viwContent instanceof RankingsView) {
			((RankingsView) viwContent).setOnRequestReloadListener(listener);
		} else if (viwContent instanceof GroupsView) {
			((GroupsView) viwContent).setOnRequestReloadListener(listener);
		} else if (viwContent instanceof GroupsMatchesView) {
			((GroupsMatchesView) viwContent).setOnRequestReloadListener(listener);
		}
	}

	public void setOnTopicArticleClickListener(OnTopicArticleClickListener listener) {
		if (viwContent instanceof TopicArticlesView) {
			((TopicArticlesView) viwContent).setOnTopicArticleClickListener(listener);
		}
	}

	public void setOnStatisticClickListener(OnStatisticClickListener listener) {
		if (viwContent instanceof StatisticsView) {
			((StatisticsView) viwContent).setOnStatisticClickListener(listener);
		}
	}
}
