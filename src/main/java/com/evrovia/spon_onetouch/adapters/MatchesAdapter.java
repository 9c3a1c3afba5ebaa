/*
 * Turns one matchday of a competition season into a list of alternating date dividers and match
 * rows, closed by a legend row. The constructor reads the matchday's matches and teams and
 * precomputes a background per match that alternates whenever the date changes. It also records
 * the row of the live match and registers the matchday with LiveModeManager if any match is live.
 * getView renders each row from that state, and update() re-reads the matches and teams and
 * refreshes the live registration.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Matchday;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;
import com.evrovia.spon_onetouch.dto.WMMapping;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchesAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1,
	 * as ListView requires for recycling.
	 */
	private static final int ITEM_LEGEND = 2;
	private static final int ITEM_MATCH = 1;
	private static final int ITEM_DIVIDER = 0;

	private final Competition competition;
	private final String seasonId;
	private final int matchdayNr;
	private final String liveMatchId;

	private Map<String, Team> teams;
	private Map<String, WMMapping> wmMapping;
	private List<Match> matches;
	/**
	 * One drawable resource per match, indexed like matches, chosen once in the constructor.
	 */
	private final List<Integer> matchesBackgrounds;

	/**
	 * Row index that callers get from getPriorityPosition; 0 unless a match id equals liveMatchId.
	 */
	private int posPriority;

	public MatchesAdapter(Competition competition, String seasonId, int matchdayNr, String liveMatchId, Map<String, WMMapping> mapping) {
		this.competition = competition;
		this.seasonId = seasonId;
		this.matchdayNr = matchdayNr;
		this.liveMatchId = liveMatchId;
		this.wmMapping = mapping;

		posPriority = 0;

		// matchdayNr is 1-based, so matchday 1 is list element 0.
		matches = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getMatches();
		teams = competition.getSeasons().get(seasonId).getTeams();

		boolean isLightBackground = false;
		String prevDate = null;

		matchesBackgrounds = new ArrayList<Integer>();

		// Index of the current match, used to look back at the previous match's date.
		int i = 0;
		for (Match match : matches) {

			if(i != 0){
				prevDate = matches.get(i-1).getDate();
			}
			// The shade flips only when the date differs from the previous match's date; the first
			// match has no previous date and always flips to light. Example: dates A, A, B, C give
			// light, light, dark, light.
			if (prevDate != null && prevDate.equals(match.getDate())) {
			} else {
				if (isLightBackground) {
					isLightBackground = false;
				} else {
					isLightBackground = true;
				}
			}

			if (isLightBackground) {
				matchesBackgrounds.add(R.drawable.bg_item_match_light);
			} else {
				matchesBackgrounds.add(R.drawable.bg_item_match_dark);
			}

			if (match.getId().equals(liveMatchId)) {
				// The divider for match i sits at row 2*i and the match itself at 2*i+1, so this
				// points at the divider just above the live match.
				posPriority = i * 2;
			}

			i++;
		}
		
		// Registers the matchday once at most: the loop stops at the first live match.
		for (Match match : matches) {
			if(LiveModeManager.INSTANCE.isMatchLive(match)){
				LiveModeManager.INSTANCE.addLiveMatchdayForL2(competition, seasonId, matchdayNr);
				break;
			}
		}
	}

	// Dividers (even positions) and matches (odd positions) alternate, the legend comes last.
	@Override
	public int getItemViewType(int position) {
		return (position == getCount() - 1 ? ITEM_LEGEND : (position % 2 == 0 ? ITEM_DIVIDER : ITEM_MATCH));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// Each match takes a divider row and a match row, plus one legend row; 3 matches give 7
		// rows, with the legend at 6.
		return (matches.size() * 2) + 1;
	}

	@Override
	public Object getItem(int position) {
		return matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		try {
			// The match index is position/2, so row 5 maps to match 2. The legend row gives index
			// matches.size(), which is out of range; the catch then returns the position itself.
			return matches.get(position / 2).hashCode();
		} catch (Exception e) {
			return position;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return (type != ITEM_LEGEND && type != ITEM_DIVIDER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View retView = null;

		if (position == getCount() - 1) {
			// The legend is inflated anew on every call; convertView is not reused for it.
			retView = LayoutInflater.from(context).inflate(R.layout.itm_matches_legend, parent, false);
		} else {
			if (position % 2 == 0) {
				retView = convertView;
				if (retView == null) {
					retView = LayoutInflater.from(context).inflate(R.layout.itm_divider, parent, false);
				}

				// The top divider is always dark gray. Other dividers compare the match above
				// (position/2 - 1) with the match below (position/2). Row 4, for example, compares
				// matches 1 and 2 and turns white only when their dates are equal.
				if (position == 0) {
					retView.setBackgroundResource(R.color.dark_gray);
				} else {
					String currMatchDate = matches.get((position / 2) - 1).getDate();
					String nextMatchDate = matches.get(position / 2).getDate();
					
					if (currMatchDate.equals(nextMatchDate)) {
						retView.setBackgroundResource(android.R.color.white);
					} else {
						retView.setBackgroundResource(R.color.dark_gray);
					}
				}
			} else {
				RelativeLayout layMatch = (RelativeLayout) convertView;

				// A new row gets a ViewHolder stored as its tag, so recycled rows skip the
				// findViewById lookups.
				if (layMatch == null) {
					layMatch = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_match, parent, false);

					ViewHolder newHolder = new ViewHolder();
					newHolder.txtScore = (TextView) layMatch.findViewById(R.id.txtScore);
					newHolder.txtHalftimeScore = (TextView) layMatch.findViewById(R.id.txtHalftimeScore);
					newHolder.txtNameHome = (TextView) layMatch.findViewById(R.id.txtNameHome);
					newHolder.txtNameAway = (TextView) layMatch.findViewById(R.id.txtNameAway);
					newHolder.imgLogoHome = (ImageView) layMatch.findViewById(R.id.imgLogoHome);
					newHolder.imgLogoAway = (ImageView) layMatch.findViewById(R.id.imgLogoAway);
					newHolder.txtWeekday = (TextView) layMatch.findViewById(R.id.txtWeekday);
					layMatch.setTag(newHolder);
				}

				ViewHolder holder = (ViewHolder) layMatch.getTag();

				Match match = matches.get(position / 2);

				// An empty current score means no score yet, and both score fields show
				// placeholders.
				String score = match.getCurrent();
				if (!score.equals("")) {
					holder.txtScore.setText(score);
					String halftimeScore = match.getHalfTime();
					if (!halftimeScore.equals("")) {
						holder.txtHalftimeScore.setText(String.format("(%s)", match.getHalfTime()));
					}
				} else {
					holder.txtScore.setText("-:-");
					holder.txtHalftimeScore.setText("(-:-)");
				}

				// May be null; when present it overrides team names for teams whose kicker id is
				// "0" and replaces the txtWeekday text in every stage branch below.
				WMMapping currentWMMapping = this.wmMapping.get(match.getId());

				String homeId = match.getHomeId();
				// Name choice: the mapping name for a kicker id of "0" when a mapping exists, else
				// the team's ultra-short name unless it is null, empty or "N.N.", else the name
				// stored on the match. A missing team map or team also falls back to the match
				// name.
				if (teams != null) {
					Team teamHome = teams.get(homeId);
					if (teamHome != null) {
						String teamUltrashortname = teamHome.getUltrashortname();

						if (teamHome.getKickerId().equals("0") && currentWMMapping != null) {
							holder.txtNameHome.setText(currentWMMapping.getHome());
						} else {
							if (teamUltrashortname != null && !teamUltrashortname.equals("") && !teamUltrashortname.equals("N.N.")) {
								holder.txtNameHome.setText(teamUltrashortname);
							} else {
								holder.txtNameHome.setText(match.getHome());
							}
						}

					} else {
						holder.txtNameHome.setText(match.getHome());
					}
				} else {
					holder.txtNameHome.setText(match.getHome());
				}

				// Same name choice as for the home team.
				String awayId = match.getAwayId();
				if (teams != null) {
					Team teamAway = teams.get(awayId);
					if (teamAway != null) {
						String teamUltrashortname = teamAway.getUltrashortname();

						if (teamAway.getKickerId().equals("0") && currentWMMapping != null) {
							holder.txtNameAway.setText(currentWMMapping.getAway());
						} else {
							if (teamUltrashortname != null && !teamUltrashortname.equals("") && !teamUltrashortname.equals("N.N.")) {
								holder.txtNameAway.setText(teamUltrashortname);
							} else {
								holder.txtNameAway.setText(match.getAway());
							}
						}

					} else {
						holder.txtNameAway.setText(match.getAway());
					}
				} else {
					holder.txtNameAway.setText(match.getAway());
				}

				// Logos are requested only for non-empty team ids.
				if (!homeId.equals("")) {
					ImageManager.INSTANCE.downloadLogo(homeId, 50, holder.imgLogoHome);
				}

				if (!awayId.equals("")) {
					ImageManager.INSTANCE.downloadLogo(awayId, 50, holder.imgLogoAway);
				}
				
				String stage = match.getStage();

				// The row of liveMatchId is drawn black with white names. Every other row uses its
				// precomputed shade with black names. In both cases the score turns green while
				// LiveModeManager reports the match as live.
				if (liveMatchId != null && liveMatchId.equals(match.getId())) {
					layMatch.setBackgroundColor(Color.BLACK);
					holder.txtNameHome.setTextColor(Color.WHITE);
					holder.txtNameAway.setTextColor(Color.WHITE);
					
					if (LiveModeManager.INSTANCE.isMatchLive(match)) {
						holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
					} else {
						holder.txtScore.setTextColor(Color.WHITE);
					}
				} else {
					layMatch.setBackgroundResource(matchesBackgrounds.get(position / 2));
					holder.txtNameHome.setTextColor(Color.BLACK);
					holder.txtNameAway.setTextColor(Color.BLACK);

					if (LiveModeManager.INSTANCE.isMatchLive(match)) {
						holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
					} else {
						holder.txtScore.setTextColor(Color.BLACK);
					}
				}

						
				// The stage string picks what goes into the halftime field. The date text assumes
				// a weekday of at least 2 characters and a date of at least 6, otherwise substring
				// throws.
				if(stage.contains("ELFMETERSCHIEßEN")){
					holder.txtHalftimeScore.setText("n.E.");
					holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
					if (currentWMMapping != null) {
						holder.txtWeekday.setText(currentWMMapping.getNumber());
					}	
				} else if(stage.contains("VERLÄNGERUNG")) {
					holder.txtHalftimeScore.setText("n.V.");
					holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
					if (currentWMMapping != null) {
						holder.txtWeekday.setText(currentWMMapping.getNumber());
					}
				} else if (stage.equals("ENDE 1. HALBZEIT") || stage.equals("BEGINN 2. HALBZEIT") || stage.equals("ENDE 2. HALBZEIT")) {
					holder.txtHalftimeScore.setText("(" + match.getHalfTime() + ")");
					holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
					if (currentWMMapping != null) {
						holder.txtWeekday.setText(currentWMMapping.getNumber());
					}
				} else if (stage.equals("BEGINN 1. HALBZEIT")) {
					// At the start of the first half no halftime score exists yet, so the field is
					// cleared.
					holder.txtHalftimeScore.setText(null);
					holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
					if (currentWMMapping != null) {
						holder.txtWeekday.setText(currentWMMapping.getNumber());
					}
				} else {
					String time = match.getTime();

					// Without a kick-off time only the weekday is shown. Otherwise weekday, date
					// and time go into the halftime slot, and the group moves to txtWeekday.
					if (time.isEmpty()) {
						holder.txtHalftimeScore.setText(match.getWeekday());
					} else {
						holder.txtHalftimeScore.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getTime()));
					}
					holder.txtWeekday.setText(match.getGroup());
					if (currentWMMapping != null) {
						holder.txtWeekday.setText(currentWMMapping.getNumber());
					}
				}

				retView = layMatch;
			}
		}

		return retView;
	}

	/**
	 * Re-reads the matches and teams for the same season and matchday and redraws.
	 * matchesBackgrounds and posPriority keep their constructor values.
	 */
	public void update() {
		matches = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getMatches();
		teams = competition.getSeasons().get(seasonId).getTeams();

		notifyDataSetChanged();

		// The matchday is first unregistered and then registered again only if a match is still
		// live, so finished matchdays drop out of the live set.
		LiveModeManager.INSTANCE.removeLiveMatchdayForL2(competition, seasonId, matchdayNr);
		for (Match match : matches) {
			if(LiveModeManager.INSTANCE.isMatchLive(match)){
				LiveModeManager.INSTANCE.addLiveMatchdayForL2(competition, seasonId, matchdayNr);
				break;
			}
		}
	}

	// Gibt die Position des Spiels in der Liste zurück, die Priorität hat.
	public int getPriorityPosition() {
		return posPriority;
	}

	// ///////////////////////////////////////
	// Klasse ViewHolder
	// ///////////////////////////////////////
	private static class ViewHolder {
		public TextView txtScore;
		public TextView txtHalftimeScore;
		public TextView txtNameHome;
		public TextView txtNameAway;
		public ImageView imgLogoHome;
		public ImageView imgLogoAway;
		public TextView txtWeekday;
	}
}
