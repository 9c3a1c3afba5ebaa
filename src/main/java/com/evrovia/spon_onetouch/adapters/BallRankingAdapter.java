/*
 * Turns a continent's ranking into table rows for the 3D home screen, capped at the first ten
 * entries. The constructor takes the ranking teams from the continent. When a competition id is
 * present, it also takes the current season's team map from DatabaseManager. getView inflates a
 * new row on every call and scales the cell heights and text through LayoutManager and
 * TextureGenerator. It then colours the row by position and fills in the team's figures and
 * display name.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.textures.TextureGenerator;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;
import java.util.Map;

/**
 * This adapter holds all necessary information for the rankings in 3D-home screen.
 *
 */
public class BallRankingAdapter extends BaseAdapter {
	/**
	 * The ranking's own list, shown in the order given without sorting.
	 */
	private final List<RankingTeam> rankingTeams;
	private final Ranking ranking;
	
	/**
	 * Current-season teams keyed by id, used only to look up ultra-short names. It is null when
	 * the continent has no competition id.
	 */
	private final Map<String, Team> teams;
	
	private SparseIntArray styles = null;
	/**
	 * getView reads this flag to choose between the plain and the hexagon row layout.
	 */
	private boolean wide = false;
	
	/**
	 * Constructor.
	 * @param continent The continent this adapter contains all informations about.
	 * @param styles The backgroundcolor for each team.
	 * @param wide Is this a wide layout?
	 */
	public BallRankingAdapter(Continent continent, SparseIntArray styles, boolean wide) {
		ranking = continent.getRanking();
		rankingTeams = ranking.getRankingTeams();
		
		this.styles = styles;
		
		String competitionId = continent.getCompetitionId();
		if(competitionId != null && !competitionId.isEmpty()) {
			Competition competition = DatabaseManager.INSTANCE.getCompetition(competitionId);
			teams = competition.getSeasons().get(competition.getCurrSeason()).getTeams();
		}
		else {
			teams = null;
		}
	}

	@Override
	public int getCount() {
		// Caps the row count at ten: 25 teams give 10 rows, 7 teams give 7.
		return rankingTeams.size() <= 10 ? rankingTeams.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return rankingTeams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return rankingTeams.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		
		LinearLayout layRankingTeam;
		// convertView is ignored and a new row is inflated on every call. This also keeps the
		// height scaling below from compounding on reused rows.
		if(!wide) {
			layRankingTeam = (LinearLayout)View.inflate(context, R.layout.homeball_item_ranking, null);
		}
		else {
			layRankingTeam = (LinearLayout)View.inflate(context, R.layout.homeball_item_ranking_hexagon, null);
		}
		
		TextView txtPosition = (TextView)layRankingTeam.findViewById(R.id.txtPosition);
	    TextView txtTeamname = (TextView)layRankingTeam.findViewById(R.id.txtTeamname);
	    TextView txtMatches = (TextView)layRankingTeam.findViewById(R.id.txtMatches);
	    TextView txtPoints = (TextView)layRankingTeam.findViewById(R.id.txtPoints);
		
	    float scaleFaktor = LayoutManager.INSTANCE.getTextureScale();
		ViewGroup.LayoutParams layParamsPos = txtPosition.getLayoutParams();
		// The compound assignment multiplies in float and truncates back to int. For example, a
		// height of 30 with a scale of 1.25 gives 37.
		layParamsPos.height *= scaleFaktor;
		
		ViewGroup.LayoutParams layParamsTeamName = txtTeamname.getLayoutParams();
		layParamsTeamName.height *= scaleFaktor;
		
		ViewGroup.LayoutParams layParamsMatches = txtMatches.getLayoutParams();
		layParamsMatches.height *= scaleFaktor;
		
		ViewGroup.LayoutParams layParamsPoints = txtPoints.getLayoutParams();
		layParamsPoints.height *= scaleFaktor;
	    
	    TextureGenerator.applyScaleFaktor(txtPosition);
	    TextureGenerator.applyScaleFaktor(txtTeamname);
	    TextureGenerator.applyScaleFaktor(txtMatches);
	    TextureGenerator.applyScaleFaktor(txtPoints);
	    		
		if(styles != null) {
			// SparseIntArray.get returns 0 for a position with no entry, and 0 as a colour is
			// fully transparent.
			layRankingTeam.setBackgroundColor(styles.get(position));
		}
		
		RankingTeam rankingTeam = rankingTeams.get(position);
		
		txtPosition.setText(String.valueOf(rankingTeam.getPosition()));
		txtMatches.setText(String.valueOf(rankingTeam.getMatches()));
		txtPoints.setText(String.valueOf(rankingTeam.getPoints()));
		
		// Ranking short names take priority. Otherwise the team's non-empty ultra-short name from
		// the season map is used. In every other case the ranking name is shown.
		if(ranking.hasShortNames()) {
			txtTeamname.setText(rankingTeam.getName());
		}
		else if(teams != null) {
			Team team = teams.get(rankingTeam.getId());
			if(team != null) {
				String teamUltrashortname = team.getUltrashortname();
				if(teamUltrashortname == null || teamUltrashortname.equals("")) {
					txtTeamname.setText(rankingTeam.getName());
				}
				else {
					txtTeamname.setText(teamUltrashortname);
				}
			}
			else {
				txtTeamname.setText(rankingTeam.getName());
			}
		}
		else {
            txtTeamname.setText(rankingTeam.getName());
		}
	    
		return layRankingTeam;
	}
}
