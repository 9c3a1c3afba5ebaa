/*
 * Shows one matchday of a competition season as a list whose rows alternate between divider lines
 * and match rows, with a legend row at the end. The constructor and update() read the matches and
 * team map for a season id and a 1-based matchday number. They build one background drawable per
 * match that flips whenever the date changes, and tell LiveModeManager whether this matchday holds
 * a live match. getView turns a row position into a match index with position / 2, and
 * getItemViewType decides which of the three layouts a row uses.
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

public class DetailMatchesAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    private static final int ITEM_DIVIDER = 0;
    private static final int ITEM_MATCH = 1;
    private static final int ITEM_LEGEND = 2;

    /**
     * One drawable resource id per match, in the same order as matches, so the match row at
     * position 2k + 1 reads index k; both the constructor and update() rebuild it whenever matches
     * changes.
     */
    private final List<Integer> matchesBackgrounds;
    /**
     * Id of the match whose row gets the black highlight; null means no row is highlighted.
     */
    private final String liveMatchId;
    private Competition competition;
    private String seasonId;
    private int matchdayNr;
    private List<Match> matches;
    private Map<String,Team> teams;
    /**
     * Entries keyed by match id; getView uses one for display names when a team's kicker id is "0"
     * and for the number shown in the weekday field.
     */
    private Map<String, WMMapping> wmMapping;

    public DetailMatchesAdapter(Competition competition, String seasonId, int matchdayNr, String liveMatchId, Map<String, WMMapping> wmMapping) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;
        this.liveMatchId = liveMatchId;
        this.wmMapping = wmMapping;

        // matchdayNr is 1-based, so matchday 1 is element 0; the season id must be in the seasons
        // map and matchdayNr must lie between 1 and the matchday count, or this line throws.
        matches = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getMatches();
        teams = competition.getSeasons().get(seasonId).getTeams();

        // Starts as dark so that the first match, which always counts as a date change, flips it
        // to light. Example with dates A, A, B, C, C: light, light, dark, light, light.
        boolean isLightBackground = false;
        matchesBackgrounds = new ArrayList<Integer>();
        for (int i = 0; i < matches.size(); i++) {
            String lastDateString;
            if (i == 0) {
                lastDateString = null;
            } else {
                lastDateString = matches.get(i - 1).getDate();
            }

            String currDateString = matches.get(i).getDate();

            if (lastDateString == null || !lastDateString.equals(currDateString)) {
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
        }

        // Registers this matchday with LiveModeManager if any of its matches is live; the break
        // stops at the first live match so it is added once.
        for (Match match : matches) {
            if (LiveModeManager.INSTANCE.isMatchLive(match)) {
                LiveModeManager.INSTANCE.addLiveMatchdayForL2B(competition, seasonId, matchdayNr);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // Each match takes two rows, a divider before it and the match itself, plus one legend row
        // at the end: three matches give 7 rows, with dividers at 0, 2, 4, matches at 1, 3, 5 and
        // the legend at 6.
        return matches.size() * 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The divider at 2k and the match at 2k + 1 both map to match k, so the two rows share the
        // same id.
        return matches.get(position / 2).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // The legend check must come before the even check, since the last position 2n is also
        // even; the legend layout is inflated on each call rather than reusing convertView.
        if (position == getCount() - 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.itm_matches_legend, parent, false);
        } else if (position % 2 == 0) {
            // A recycled view can be reused as is because getItemViewType keeps dividers, match
            // rows and the legend in separate recycling pools.
            convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.itm_divider, parent, false) : convertView;

            // Dark divider where the match date changes
            if (position == 0) {
                convertView.setBackgroundResource(R.color.dark_gray);
            } else {
                // The divider at position 2k sits between match k - 1 and match k, so for position
                // 4 it compares the dates of matches 1 and 2.
                String currMatchDate = matches.get(position / 2 - 1).getDate();
                String nextMatchDate = matches.get(position / 2).getDate();

                if (currMatchDate.equals(nextMatchDate)) {
                    convertView.setBackgroundResource(android.R.color.white);
                } else {
                    convertView.setBackgroundResource(R.color.dark_gray);
                }
            }
        } else {
            // convertView is either null or a match row from the same view type pool, so the cast
            // holds; on first use the layout is inflated and its child views are looked up once
            // and stored as the tag.
            RelativeLayout layMatch = (android.widget.RelativeLayout) convertView;
            if (layMatch == null) {
                layMatch = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_detail_match, parent, false);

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

            // Set score
            final Match match = matches.get(position / 2);
            String score = match.getCurrent();
            // getCurrent and getHalfTime must not return null, since equals is called on them; the
            // empty string is treated as no score.
            if (!score.equals("")) {
                // Show score
                holder.txtScore.setText(score);
                String halftimeScore = match.getHalfTime();
                if (!halftimeScore.equals("")){
                    holder.txtHalftimeScore.setText(String.format("(%s)", match.getHalfTime()));

                }
            } else {
                holder.txtScore.setText("-:-");
                holder.txtHalftimeScore.setText("(-:-)");
            }

            // Set team names

            WMMapping currentWMMapping = wmMapping.get(match.getId());

            // Home name order: the mapping's home name when the team's kicker id is "0" and a
            // mapping exists, then a short name that is not null, empty or "N.N.", and last the
            // name stored on the match, which is also used when teams or the team entry is
            // missing.
            String homeId = match.getHomeId();
            if(teams != null) {
                Team teamHome = teams.get(homeId);
                if(teamHome != null ) {
                    String teamUltrashortname = teamHome.getUltrashortname();
                    if(teamHome.getKickerId().equals("0") && currentWMMapping != null){
                        holder.txtNameHome.setText(currentWMMapping.getHome());
                    }else{


                        if (teamUltrashortname != null && !teamUltrashortname.equals("") && !teamUltrashortname.equals("N.N.")) {
                            holder.txtNameHome.setText(teamUltrashortname);
                        } else {
                            holder.txtNameHome.setText(match.getHome());
                        }
                    }


                }else{
                    holder.txtNameHome.setText(match.getHome());
                }
            }else {
                holder.txtNameHome.setText(match.getHome());
            }
            // The away name follows the same order as the home name above, using the mapping's
            // away name.
            String awayId = match.getAwayId();
            if(teams != null) {
                Team teamAway = teams.get(awayId);
                if(teamAway != null) {
                    String teamUltrashortname = teamAway.getUltrashortname();
                    if(teamAway.getKickerId().equals("0") && currentWMMapping != null){
                        holder.txtNameAway.setText(currentWMMapping.getAway());
                    } else if (teamUltrashortname != null && !teamUltrashortname.equals("") && !teamUltrashortname.equals("N.N.")) {
                        holder.txtNameAway.setText(teamUltrashortname);
                    } else {
                        holder.txtNameAway.setText(match.getAway());
                    }
                }else{
                    holder.txtNameAway.setText(match.getAway());
                }
            }else {
                holder.txtNameAway.setText(match.getAway());
            }
            // Set logos
            if (!homeId.equals("")) {
                ImageManager.INSTANCE.downloadLogo(homeId, 50, holder.imgLogoHome);
            }
            if (!awayId.equals("")) {
                ImageManager.INSTANCE.downloadLogo(awayId, 50, holder.imgLogoAway);
            }

            // Set game infos
            final String stage = match.getStage();
            // The highlighted row gets a black background and white names; in both branches the
            // score turns the live green whenever LiveModeManager reports the match live, and
            // otherwise takes the name colour. Each colour is set on every call because rows are
            // recycled.
            if(liveMatchId != null && liveMatchId.equals(match.getId())) {
                layMatch.setBackgroundColor(Color.BLACK);
                holder.txtNameHome.setTextColor(Color.WHITE);
                holder.txtNameAway.setTextColor(Color.WHITE);
                if (LiveModeManager.INSTANCE.isMatchLive(match)) {
                    holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
                } else {
                    holder.txtScore.setTextColor(Color.WHITE);
                }
            }else{
                layMatch.setBackgroundResource(matchesBackgrounds.get(position / 2));
                holder.txtNameHome.setTextColor(Color.BLACK);
                holder.txtNameAway.setTextColor(Color.BLACK);
                if (LiveModeManager.INSTANCE.isMatchLive(match)) {
                    holder.txtScore.setTextColor(context.getResources().getColor(R.color.green_live));
                } else {
                    holder.txtScore.setTextColor(Color.BLACK);
                }
            }

            // Penalty and extra time stages are matched with contains, the half-time stages by
            // exact text. These branches need getWeekday to have at least 2 characters and getDate
            // at least 6, or substring throws; a mapping entry replaces the weekday text with its
            // number.
            if(stage.contains("ELFMETERSCHIEßEN")) {
                holder.txtHalftimeScore.setText("n.E.");
                holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
                if( currentWMMapping != null) {
                    holder.txtWeekday.setText(currentWMMapping.getNumber());
                }
            }
            else if(stage.contains("VERLÄNGERUNG")) {
                holder.txtHalftimeScore.setText("n.V.");
                holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
                if( currentWMMapping != null) {
                    holder.txtWeekday.setText(currentWMMapping.getNumber());
                }
            }
            else if(stage.equals("ENDE 1. HALBZEIT") || stage.equals("BEGINN 2. HALBZEIT") || stage.equals("ENDE 2. HALBZEIT")) {
                // For example, a stage of "ENDE 1. HALBZEIT" with half-time "1:0" shows "(1:0)".
                holder.txtHalftimeScore.setText("(" + match.getHalfTime() + ")");
                holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
                if( currentWMMapping != null) {
                    holder.txtWeekday.setText(currentWMMapping.getNumber());
                }
            } else if(stage.equals("BEGINN 1. HALBZEIT")) {
                // Clears the field so a recycled row keeps no half-time text from an earlier
                // match.
                holder.txtHalftimeScore.setText(null);
                holder.txtWeekday.setText(String.format("%s %s %s", match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getGroup()));
                if( currentWMMapping != null) {
                    holder.txtWeekday.setText(currentWMMapping.getNumber());
                }
            } else {
                // For any other stage the half-time field shows kick-off details: the weekday
                // alone when no time is set, otherwise the weekday's first two characters, the
                // first six of the date and the time.
                final String time = match.getTime();
                if (time.isEmpty()) {
                    holder.txtHalftimeScore.setText(match.getWeekday());
                } else {
                    holder.txtHalftimeScore.setText(String.format("%s %s %s",match.getWeekday().substring(0, 2), match.getDate().substring(0, 6), match.getTime()));
                }
                holder.txtWeekday.setText(match.getGroup());

                // Unlike the other branches, the mapping number replaces the group only when the
                // home team is not listed with kicker id "0"; if teams or the home entry is
                // missing, the number is used.
                if( currentWMMapping != null && (teams == null || teams.get(homeId) == null || !"0".equals(teams.get(homeId).getKickerId()))) {
                    holder.txtWeekday.setText(currentWMMapping.getNumber());
                }
            }
            // Applies the date-based background again for rows other than the live match, so the
            // black highlight set above is kept.
            if (liveMatchId == null || !liveMatchId.equals(match.getId())) {
                layMatch.setBackgroundResource(matchesBackgrounds.get(position / 2));
            }
            convertView = layMatch;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getView: the legend test comes first, then even positions are dividers
        // and odd ones match rows.
        if (position == getCount() - 1) {
            return ITEM_LEGEND;
        } else if (position % 2 == 0) {
            return ITEM_DIVIDER;
        } else {
            return ITEM_MATCH;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only match rows are clickable; dividers and the legend return false.
        int typeOfItem = getItemViewType(position);
        return (typeOfItem != ITEM_LEGEND && typeOfItem != ITEM_DIVIDER);
    }

    /**
     * liveMatchId and wmMapping keep the values given to the constructor; only the matchday source
     * changes.
     */
    public void update(Competition competition, String seasonId, int matchdayNr) {
        this.competition = competition;
        this.seasonId = seasonId;
        this.matchdayNr = matchdayNr;
        update();
    }

    /**
     * Rereads matches and teams from the stored competition, so it also picks up changed data for
     * the same matchday; the background list uses the same flipping rule as the constructor.
     */
    public void update() {
        matches = competition.getSeasons().get(seasonId).getMatchdays().get(matchdayNr - 1).getMatches();
        teams = competition.getSeasons().get(seasonId).getTeams();
        matchesBackgrounds.clear();
        boolean isLightBackground = false;
        for (int i = 0; i < matches.size(); i++) {
            if (i == 0 || !matches.get(i - 1).getDate().equals(matches.get(i).getDate())) {
                isLightBackground = !isLightBackground;
            }
            matchesBackgrounds.add(isLightBackground ? R.drawable.bg_item_match_light : R.drawable.bg_item_match_dark);
        }
        // Called after the backgrounds are rebuilt, so getView reads a list whose size matches the
        // new matches.
        notifyDataSetChanged();

        // Removes the matchday before checking again, so after this call it is registered only if
        // one of its matches is live.
        LiveModeManager.INSTANCE.removeLiveMatchdayForL2B(competition, seasonId, matchdayNr);
        for (Match match : matches) {
            if (LiveModeManager.INSTANCE.isMatchLive(match)) {
                LiveModeManager.INSTANCE.addLiveMatchdayForL2B(competition, seasonId, matchdayNr);
                break;
            }
        }
    }

    /**
     * Holds the child views found once per inflated match row; stored as the row's tag so recycled
     * rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView txtHalftimeScore;
        public TextView txtScore;
        public TextView txtNameAway;
        public TextView txtNameHome;
        public ImageView imgLogoHome;
        public ImageView imgLogoAway;
        public TextView txtWeekday;
    }
}
