/*
 * Builds the list for a single ranking group on the 3D home screen, shown as a list with sticky
 * headers. The constructor does all the work. It sorts the ranking's teams and tags each with a
 * colour by its place inside its group. It then picks one group and keeps only that group's items.
 * The chosen group is the one holding the first team whose id is among DatabaseManager's German
 * team ids, or else the first sorted team's group. getView and getHeaderView only read the
 * finished list and recycle rows through holder tags.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.evrovia.spon_onetouch.adapters.items.BallGroupsItem;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Ranking;
import com.evrovia.spon_onetouch.dto.RankingTeam;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.homeball.textures.TextureGenerator;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This adapter holds all necessary data for the groups in 3D-home screen.
 *
 */
public class BallGroupsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Once the constructor finishes, this holds only the rows of the chosen group.
	 */
	private final List<BallGroupsItem> items;
	private final Ranking ranking;
	
	private final SparseIntArray rankingColors;
	
	/**
	 * Teams of the competition's current season, keyed by id and used to look up ultra-short
	 * names. It is null when the continent has no competition id.
	 */
	private final Map<String, Team> teams; 
	
	private int posPriority;
	
	/**
	 * Constructor of this class. Sorts all groups.
	 * @param continent The continent this adapter contains all informations about.
	 * @param rankingColors Colors to mark the ranks.
	 */
	public BallGroupsAdapter(Continent continent, Ranking ranking, SparseIntArray rankingColors) {
		this.ranking = ranking;
		this.rankingColors = rankingColors;		
		
		List<RankingTeam> rankingTeams = ranking.getRankingTeams();
		// The colour counter below compares each team only with the previous one. It therefore
		// relies on this ordering placing teams of the same group next to each other.
		Collections.sort(rankingTeams);
		
		String competitionId = continent.getCompetitionId();

		if(competitionId != null && !competitionId.isEmpty()) {
			Competition competition = DatabaseManager.INSTANCE.getCompetition(competitionId);
			teams = competition.getSeasons().get(competition.getCurrSeason()).getTeams();
		}
		else {
			teams = null;
		}
		
		items = new ArrayList<BallGroupsItem>();
		String lastGroup = null;
		int i = 0;
		
		// i counts a team's place within its run of equal groups. Groups A, A, A, B give indices
		// 0, 1, 2, 0. Each index picks a colour from rankingColors, which defaults to 0 when the
		// index has no entry.
		for(RankingTeam rankingTeam : rankingTeams) {
			String currGroup = rankingTeam.getGroup();
			if(lastGroup != null && lastGroup.equals(currGroup)) {
				i++;
			}
			else {
				i = 0;
			}
			lastGroup = currGroup;
			
			items.add(new BallGroupsItem(rankingTeam, rankingColors.get(i, 0)));
		}

		Set<String> germanTeamIds = DatabaseManager.INSTANCE.getGermanTeamIds();
		String group = null;
		
			// The first team's group is kept as the fallback. The first German team found
			// overrides it and ends the search. With no teams at all, group stays null and the
			// filter below keeps nothing.
			for(RankingTeam team : rankingTeams) {
				if(group == null) {
					group = team.getGroup();
				}
				if(germanTeamIds.contains(team.getId())) {
					group = team.getGroup();
					break;
				}
			}
		
		// get the items in group with highest priority / germanteam
		List<BallGroupsItem> finalList = new ArrayList<BallGroupsItem>();
		for(int k = 0; k < items.size(); k++) {
			if(items.get(k).getRankingTeam().getGroup().equals(group)) {
				finalList.add(items.get(k));
			}
		}
		// The filtered rows replace the full list in place, because items is final.
		items.clear();
		items.addAll(finalList);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the items' hash codes, so they are only as stable as
		// BallGroupsItem.hashCode.
		return items.get(position).hashCode();
	}
	
    // StickyListHeadersAdapter
	
	@Override
	public long getHeaderId(int position) {
		// Rows with equal group names share a header id. After filtering, every row belongs to one
		// group, so a single header results.
		return items.get(position).getRankingTeam().getGroup().hashCode();
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LinearLayout layRankingTeam = (LinearLayout)convertView;
		
		// The holder and text scaling are set up only on a fresh inflation, so a recycled row is
		// not scaled a second time.
		if(layRankingTeam == null) {
			layRankingTeam = (LinearLayout)View.inflate(context, R.layout.homeball_item_groupsranking, null);
		    
		    ViewHolder newHolder = new ViewHolder();
		    newHolder.txtPosition = (TextView)layRankingTeam.findViewById(R.id.txtPosition);
		    newHolder.txtTeamname = (TextView)layRankingTeam.findViewById(R.id.txtTeamname);
		    newHolder.txtMatches = (TextView)layRankingTeam.findViewById(R.id.txtMatches);
		    newHolder.txtPoints = (TextView)layRankingTeam.findViewById(R.id.txtPoints);
		    
		    TextureGenerator.applyScaleFaktor(newHolder.txtPosition);
		    TextureGenerator.applyScaleFaktor(newHolder.txtTeamname);
		    TextureGenerator.applyScaleFaktor(newHolder.txtMatches);
		    TextureGenerator.applyScaleFaktor(newHolder.txtPoints);
		    
		    layRankingTeam.setTag(newHolder);
		}
		
		BallGroupsItem item = items.get(position);
		RankingTeam rankingTeam = item.getRankingTeam();
		int color = item.getColor();
		
		ViewHolder holder = (ViewHolder)layRankingTeam.getTag();
		
		holder.txtPosition.setText(String.valueOf(rankingTeam.getPosition()));
		holder.txtTeamname.setText(rankingTeam.getName());
		holder.txtMatches.setText(String.valueOf(rankingTeam.getMatches()));
		holder.txtPoints.setText(String.valueOf(rankingTeam.getPoints()));
		

		// Ranking short names take priority. Otherwise the team's non-empty ultra-short name from
		// the season map is used. In every other case the ranking name set just above stays.
		if(ranking.hasShortNames()) {
			holder.txtTeamname.setText(rankingTeam.getName());
		}
		else if(teams != null) {
			Team team = teams.get(rankingTeam.getId());
			if(team != null) {
				String teamUltrashortname = team.getUltrashortname();
				if(teamUltrashortname == null || teamUltrashortname.equals("")) {
					holder.txtTeamname.setText(rankingTeam.getName());
				}
				else {
					holder.txtTeamname.setText(teamUltrashortname);
				}
			}
			else {
				holder.txtTeamname.setText(rankingTeam.getName());
			}
		}
		else {
			holder.txtTeamname.setText(rankingTeam.getName());
		}
		
		if(rankingColors != null) {
			layRankingTeam.setBackgroundColor(color);
		}
	    
		return layRankingTeam;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		FrameLayout layGroupHeader = (FrameLayout)convertView;
		
		if(layGroupHeader == null) {
			layGroupHeader = (FrameLayout)View.inflate(context, R.layout.homeball_item_groups_header, null);
		    
		    HeaderViewHolder newHolder = new HeaderViewHolder();
			newHolder.txtGroup = (TextView)layGroupHeader.findViewById(R.id.txtGroup);
			
			TextureGenerator.applyScaleFaktor(newHolder.txtGroup);

			layGroupHeader.setTag(newHolder);
		}
		
		// Each header shows the group of the row it belongs to.
		String group = items.get(position).getRankingTeam().getGroup();
		
		HeaderViewHolder holder = (HeaderViewHolder)layGroupHeader.getTag();
		holder.txtGroup.setText(group);
		
		return layGroupHeader;
	}
	
	/**
	 * Caches the row's text views in the view tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
	    public TextView txtPosition;
	    public TextView txtTeamname;
	    public TextView txtMatches;
	    public TextView txtPoints;
	}
	
	private static class HeaderViewHolder {
		public TextView txtGroup;
	}
}
