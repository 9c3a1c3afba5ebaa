/*
 * Shows a team name, a team logo and a SeasonTrendView sized to the height left below the name.
 * The trend view is built only inside the first global layout callback, because its height comes
 * from the measured card. A second layout listener on the trend view then sets isLayout and
 * replays any data or bar request that arrived earlier. setData, showBar and setMode20_38 each
 * either forward to the trend view or store their value for that replay.
 */
package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.Map;

public class SeasonTrendCard extends RelativeLayout
		implements StatisticsCardContainer.Level3StatisticsView, StatisticsCardContainer.AnimatedBarView {

	private SeasonTrendView seasonTrendView;
	private TextView txtTeamName;
	private ImageView imgTeamLogo;
	private Map<String, Object> subnode;
	/**
	 * Set true only after the trend view's own first layout pass. Until then setData stores its
	 * map in subnode instead of forwarding it.
	 */
	private boolean isLayout;
	private boolean showBar;

	private int marginTop;

	private int marginBottom;

	/**
	 * Kept so that the trend view created later in the layout callback starts in the mode that was
	 * already requested.
	 */
	private boolean mode20_38;

	public SeasonTrendCard(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public SeasonTrendCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public SeasonTrendCard(Context context) {
		super(context);
		initView(context);
	}

	public void initView(final Context context) {

		marginTop = (int) context.getResources().getDimension(R.dimen.season_trend_margin_top);
		marginBottom = (int) context.getResources().getDimension(R.dimen.season_trend_margin_bottom);

		// inflate view
		inflate(context, R.layout.card_season_trend, this);

		txtTeamName = (TextView) findViewById(R.id.season_trend_teamname);
		imgTeamLogo = (ImageView) findViewById(R.id.season_trend_teamlogo);

		txtTeamName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the trend view is created and added once.
				// Otherwise every later layout pass would add another one.
				txtTeamName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				float teamNameViewBottom = txtTeamName.getY() + txtTeamName.getHeight();
				// Height left under the name after both margins. For example, a card 400 high with
				// the name ending at 80 and margins of 10 and 20 gives 290.
				int availibleHeight = getHeight() - (int)teamNameViewBottom - marginTop - marginBottom;

				seasonTrendView = new SeasonTrendView(context);
				seasonTrendView.setMode20_38(mode20_38);
				seasonTrendView.setHeight(availibleHeight);

				RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, availibleHeight);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.bottomMargin = marginBottom;

				addView(seasonTrendView, layoutParams);

				// The rotation is applied after addView, so the layout params above still describe
				// the unrotated size.
				seasonTrendView.setRotation(-90);
				seasonTrendView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						seasonTrendView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						isLayout = true;

						// Replays data that setData received before layout had finished.
						if (subnode != null) {
							seasonTrendView.setData(subnode);
						}

						if(showBar) {
							seasonTrendView.showBar();
						}
					}
				});
			}
		});
	}

	@Override
	public void setData(Map<String,Object> subnode) {

		String teamName = null;
		String teamId = null;
		// subnode must not be null here, since containsKey is called on it directly.
		if (subnode.containsKey("teamname")) {
			teamName = (String) subnode.get("teamname");
		}
		if (subnode.containsKey("teamid")) {
			teamId = (String) subnode.get("teamid");
		}

		// The name and logo are applied at once, whether or not layout has finished; only the
		// trend data waits.
		if (teamName != null) {
			txtTeamName.setText(teamName);
		}
		if (teamId != null) {
			ImageManager.INSTANCE.downloadLogo(teamId, 50, imgTeamLogo);
		}

		if (isLayout) {
			seasonTrendView.setData(subnode);
		} else {
			this.subnode = subnode;
		}
	}

	@Override
	public void setAnimationStarted(boolean started) {

	}

	@Override
	public void showBar() {
		// Between the trend view's creation and its first layout this forwards at once rather than
		// setting the flag.
		if(seasonTrendView != null) {
			seasonTrendView.showBar();
		} else {
			showBar = true;
		}
	}

	public void setMode20_38(boolean mode20_38) {
		this.mode20_38 = mode20_38;

		if(seasonTrendView != null) {
			seasonTrendView.setMode20_38(mode20_38);
		}
	}
}
