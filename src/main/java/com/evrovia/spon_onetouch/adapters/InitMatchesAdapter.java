/*
 * Lists the matches of one matchday with a thin divider before every match, so the ListView sees
 * twice as many rows as there are matches. Even positions are dividers, odd positions are matches,
 * and the match index is position / 2. The constructor precomputes an alternating light or dark
 * background per match, switching whenever the date changes, and keeps the season's teams only
 * when the matchday is live. getView then binds the score, names, logos and a stage- or
 * time-dependent label. It uses the team map for short names and LiveModeManager to color live
 * scores green.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.dto.Season;
import com.evrovia.spon_onetouch.dto.Team;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InitMatchesAdapter extends BaseAdapter {
    private static final int ITEM_DIVIDER = 0;
    private static final int ITEM_MATCH   = 1;

    private static class ViewHolder {
        public TextView txtScore;
        public TextView txtHalftimeScore;
        public TextView txtNameHome;
        public TextView txtNameAway;
        public ImageView imgLogoHome;
        public ImageView imgLogoAway;
        public TextView txtWeekday;
    }

    private final List<Match>    matches;
    private final Competition    competition;
    /**
     * Team lookup by id, set only for a live matchday; getView checks it for null or empty before
     * each use.
     */
    private final Map<String, Team> teams;
    /**
     * Drawable resource id per match, at the same index as matches.
     */
    private final List<Integer>  matchesBackgrounds;

    public InitMatchesAdapter(List<Match> homeballMatches, Competition homeballCompetition, String seasonId, int matchdayNr) {
        boolean             currToggle          = false;
        String              currDateString;
        String              lastDateString;
        final LiveModeManager
                            liveModeManager     = LiveModeManager.INSTANCE;
        Season              homeballSeason;

        this.matches            = homeballMatches;
        this.competition        = homeballCompetition;
        if(liveModeManager.isMatchdayLive(homeballCompetition, seasonId, matchdayNr)) {
            // Im Live-Modus werden die Teams geholt, um deren Kurznamen anzuzeigen
            homeballSeason              = homeballCompetition.getSeasons().get(seasonId);
            this.teams                  = homeballSeason.getTeams();
        } else {
            this.teams                  = null;
        }

        matchesBackgrounds      = new ArrayList<Integer>();
        // The toggle flips on the first match and on every date change, so all matches of one date
        // share a background and consecutive dates alternate, e.g. dates D1, D1, D2, D3 give
        // light, light, dark, light.
        for (int i = 0; i < homeballMatches.size(); i++) {
            if (i == 0) {
                lastDateString      = null;
            } else {
                lastDateString      = homeballMatches.get(i - 1).getDate();
            }
            currDateString          = homeballMatches.get(i).getDate();

            if (lastDateString == null
             || !lastDateString.equals(currDateString))
            {
                if (currToggle) {
                    currToggle = false;
                } else {
                    currToggle = true;
                }
            }
            if (currToggle) {
                matchesBackgrounds.add(R.drawable.bg_item_match_light);
            } else {
                matchesBackgrounds.add(R.drawable.bg_item_match_dark);
            }
        }
    }

    @Override
    public int getCount() {
        // One divider plus one match row per match, e.g. 10 matches make 20 rows.
        return matches.size() * 2;
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Both rows of a pair, divider 2k and match 2k + 1, map to match k and so report the same
        // id.
        return matches.get(position / 2).hashCode();
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        View                currDivider;
        String              currMatchDateString;
        ViewHolder          viewHolder;
        LayoutInflater      layoutInflater;
        RelativeLayout      layMatch;
        Context             context                 = parent.getContext();
        Match               match;
        String              currentScore;
        String              halftimeScore;
        String              homeId;
        String              awayId;
        Team                homeTeam;
        String              homeUltrashortname;
        Team                awayTeam;
        String              awayUltrashortname;
        LiveModeManager     liveModeManager         = LiveModeManager.INSTANCE;
        String              stage;

        // The divider at position 2k sits directly above match k.
        if (position % 2 == ITEM_DIVIDER) {
            currDivider             = convertView;
            if (currDivider == null) {
                currDivider         = new View(context);
                // The divider is 2 raw pixels high, not scaled by density.
                currDivider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2));
            }

            // The first divider is always dark gray; later ones compare the match above (position
            // / 2 - 1) with the match below (position / 2), white for the same date and dark gray
            // for a new date, e.g. position 4 compares matches 1 and 2.
            if (position == 0) {
                currDivider.setBackgroundResource(R.color.dark_gray);
            } else {
                currMatchDateString     = matches.get(position / 2 - 1).getDate();
                if(currMatchDateString.equals(matches.get(position / 2).getDate())) {
                    currDivider.setBackgroundResource(android.R.color.white);
                } else {
                    currDivider.setBackgroundResource(R.color.dark_gray);
                }
            }
            convertView             = currDivider;
        } else {
            // matches
            layMatch                = (RelativeLayout) convertView;
            if (layMatch == null) {
                layoutInflater      = LayoutInflater.from(context);
                layMatch            = (RelativeLayout) layoutInflater.inflate(R.layout.itm_match, parent, false);
                viewHolder          = new ViewHolder();
                viewHolder.txtScore = (TextView) layMatch.findViewById(R.id.txtScore);
                viewHolder.txtHalftimeScore
                                    = (TextView) layMatch.findViewById(R.id.txtHalftimeScore);
                viewHolder.txtNameHome
                                    = (TextView) layMatch.findViewById(R.id.txtNameHome);
                viewHolder.txtNameAway
                                    = (TextView) layMatch.findViewById(R.id.txtNameAway);
                viewHolder.imgLogoHome
                                    = (ImageView) layMatch.findViewById(R.id.imgLogoHome);
                viewHolder.imgLogoAway
                                    = (ImageView) layMatch.findViewById(R.id.imgLogoAway);
                viewHolder.txtWeekday
                                    = (TextView) layMatch.findViewById(R.id.txtWeekday);
                layMatch.setTag(viewHolder);
            }

            match               = matches.get(position / 2);
            viewHolder          = (ViewHolder) layMatch.getTag();
            // An empty current score means no score yet, shown as -:- with (-:-) for half time;
            // the half-time score is written only when it is non-empty.
            currentScore        = match.getCurrent();
            if(!currentScore.equals("")) {
                viewHolder.txtScore.setText(currentScore);
                halftimeScore   = match.getHalfTime();
                if(!halftimeScore.equals("")) {
                    viewHolder.txtHalftimeScore.setText(String.format("(%s)", match.getHalfTime()));
                }
            } else {
                viewHolder.txtScore.setText("-:-");
                viewHolder.txtHalftimeScore.setText("(-:-)");
            }

            homeId              = match.getHomeId();
            // Short names come only from the live team map; a short name that is null, empty or
            // "N.N." falls back to the full name stored on the match.
            if(teams != null
                    && !teams.isEmpty()) {
                homeTeam            = teams.get(homeId);
                // homeTeam kann null sein, wenn das Team noch nicht geladen wurde
                if(homeTeam != null) {
                    homeUltrashortname  = homeTeam.getUltrashortname();
                    if(homeUltrashortname != null
                            && !homeUltrashortname.equals("")
                            && !homeUltrashortname.equals("N.N.")) {
                        viewHolder.txtNameHome.setText(homeUltrashortname);
                    } else {
                        viewHolder.txtNameHome.setText(match.getHome());
                    }
                } else {
                    viewHolder.txtNameHome.setText(match.getHome());
                }
            } else {
                viewHolder.txtNameHome.setText(match.getHome());
            }
            // The away name uses the same fallback chain as the home name.
            awayId              = match.getAwayId();
            if(teams != null
                    && !teams.isEmpty()) {
                awayTeam            = teams.get(awayId);

                // awayTeam kann null sein, wenn das Team noch nicht geladen wurde
                if(awayTeam != null) {
                    awayUltrashortname  = awayTeam.getUltrashortname();
                    if(awayUltrashortname != null
                            && !awayUltrashortname.equals("")
                            && !awayUltrashortname.equals("N.N.")) {
                        viewHolder.txtNameAway.setText(awayUltrashortname);
                    } else {
                        viewHolder.txtNameAway.setText(match.getAway());
                    }
                } else {
                    viewHolder.txtNameAway.setText(match.getAway());
                }
            } else {
                viewHolder.txtNameAway.setText(match.getAway());
            }
            // Logos are requested at size 50 into the row's ImageViews, only for non-empty team
            // ids.
            if (!homeId.equals("")) {
                ImageManager.INSTANCE.downloadLogo(homeId, 50, viewHolder.imgLogoHome);
            }
            if (!awayId.equals("")) {
                ImageManager.INSTANCE.downloadLogo(awayId, 50, viewHolder.imgLogoAway);
            }

            // Bei Live-Spielen wird der Spielstand grün dargestellt
            stage               = match.getStage();
            if(liveModeManager.isMatchLive(match)) {
                viewHolder.txtScore.setTextColor(Color.GREEN);
            } else {
                // The reset to black matters because a recycled row may still carry the green of
                // an earlier live match.
                viewHolder.txtScore.setTextColor(Color.BLACK);
            }

            // Wochentage sind noch an den Stellen 0 und 1
            if(stage.contains("ELFMETERSCHIEßEN")) {
                // The stage picks what the half-time field shows: penalty and extra-time stages
                // get a fixed label, the half-break and second-half stages the half-time score,
                // the first-half start nothing, and any other stage the weekday and time;
                // substring(0, 2) needs a weekday of at least two characters.
                viewHolder.txtHalftimeScore.setText("n.E.");
                viewHolder.txtWeekday.setText(match.getWeekday().substring(0, 2));
            } else if(stage.contains("VERLÄNGERUNG")) {
                viewHolder.txtHalftimeScore.setText("n.V.");
                viewHolder.txtWeekday.setText(match.getWeekday().substring(0, 2));
            } else if(stage.equals("ENDE 1. HALBZEIT")
                || stage.equals("BEGINN 2. HALBZEIT")
                || stage.equals("ENDE 2. HALBZEIT")) {
                viewHolder.txtHalftimeScore.setText(match.getHalfTime());
                viewHolder.txtWeekday.setText(match.getWeekday().substring(0, 2));
            } else if(stage.equals("BEGINN 1. HALBZEIT")) {
                viewHolder.txtHalftimeScore.setText(null);
                viewHolder.txtWeekday.setText(match.getWeekday().substring(0, 2));
            } else {
                // Without a time the whole weekday is shown; with one, its first two characters
                // plus the time, e.g. "Sa" and "15:30" give "Sa 15:30".
                if(match.getTime().isEmpty()) {
                    viewHolder.txtHalftimeScore.setText(match.getWeekday());
                } else {
                    viewHolder.txtHalftimeScore.setText(String.format("%s %s", match.getWeekday().substring(0, 2), match.getTime()));
                }
                viewHolder.txtWeekday.setText(null);
            }

            // For the continent with id NATIONALMANNSCHAFTEN the weekday field shows the match's
            // group instead, overriding whatever the stage branch set.
            if(this.competition.getContinent().getId().equals("NATIONALMANNSCHAFTEN")) {
                viewHolder.txtWeekday.setText(match.getGroup());
            }

            // The background comes from the list built in the constructor, indexed by match.
            layMatch.setBackgroundResource(matchesBackgrounds.get(position / 2));

            convertView         = layMatch;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getView's parity test, so that the ListView only recycles dividers into
        // divider rows and match rows into match rows.
        if (position % 2 == 0) {
            return ITEM_DIVIDER;
        } else {
            return ITEM_MATCH;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools: dividers and matches.
        return 2;
    }
}
