package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.gui.Level3CardFactory;
import com.evrovia.spon_onetouch.gui.StatisticsCardContainer;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The card that compares two players of a match, opened by dragging one jersey of the lineup
 * onto another; a tap beside the card closes it.
 */
public class ComparisonFragment extends Fragment {

	private SharingInfoProvider sharingInfoProvider;
	private int section;
	private int subsection;

	public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int section, int subsection) {
		this.sharingInfoProvider = sharingInfoProvider;
		this.section = section;
		this.subsection = subsection;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layComparison = new FrameLayout(getActivity());
		// ARGB: alpha 0xcc is 204 of 255, so the backdrop is black at about 80% opacity.
		layComparison.setBackgroundColor(0xcc000000);
		layComparison.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This pops the top back stack entry, which closes the card only if it was added
				// to the back stack.
				getFragmentManager().popBackStack();
			}
		});
		StatisticsCardContainer card = new StatisticsCardContainer(getActivity());
		card.setBackgroundColor(Color.WHITE);
		card.setSharingInfoProvider(sharingInfoProvider, section, subsection);
		// The card keeps clear of the edges, so the dimmed backdrop beside it takes the closing tap.
		card.setClickable(true);
		// The card was made clickable above, so a tap on the card is consumed and never reaches
		// the backdrop's close listener.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.comparison_card_margin);
		params.setMargins(margin, margin, margin, margin);
		layComparison.addView(card, params);
		// The arguments must carry the template, the season, the ids, the matchday, both players
		// and hasGuestColors.
		new ComparisonTask(card, getArguments()).execute();
		return layComparison;
	}

	/** Loads the two players' figures; without them the card says that there is no data. */
	private static class ComparisonTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private final StatisticsCardContainer card;
		private final Bundle arguments;

		ComparisonTask(StatisticsCardContainer card, Bundle arguments) {
			this.card = card;
			this.arguments = arguments;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String template = arguments.getString("template");
			Map<String, Object> data = null;
			try {
				// Logos are asked for at size "50" and images at size "100".
				data = DatabaseManager.INSTANCE.getIndividualComparisonCardData(template, arguments.getInt("competitionKickerId"),
						arguments.getString("season"), arguments.getInt("id"), arguments.getInt("matchdayNr"), arguments.getString("player"),
						arguments.getString("player2"), arguments.getBoolean("hasGuestColors"), "50", "100");
			} catch (IOException e) {
				data = null;
			}
			// A read failure and missing data both give the "404" template with a fixed headline.
			if (data == null) {
				data = new HashMap<String, Object>();
				data.put("headline", "Spielervergleich");
				template = "404";
			}
			data.put("template", template);
			// The comparison is a stack of one card, first and last at once.
			data.put("currentRow", 1);
			data.put("lastcard", true);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> data) {
			Level3CardFactory.INSTANCE.setContent(card, data);
		}
	}
}
