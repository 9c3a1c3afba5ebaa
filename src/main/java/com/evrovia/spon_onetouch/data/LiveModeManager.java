package com.evrovia.spon_onetouch.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.dto.LiveScore;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.fragments.BallFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum LiveModeManager {

    INSTANCE;

    public enum LiveModeState {LIVE, PARTIAL, OFF}

    ;

    private LiveModeState liveModeState = LiveModeState.OFF;

    private final List<LiveMatch> currLiveMatches = new ArrayList<>();
    private final List<LiveMatch> prevLiveMatches = new ArrayList<>();
    private final Set<LiveMatchdayInfo> currChangedMatchdays = new HashSet<>();
    private final Set<LiveMatchdayInfo> currLiveMatchdays = new HashSet<>();
    private final Set<LiveMatchdayInfo> currLiveMatchdaysForL2 = new HashSet<>();
    private final Set<LiveMatchdayInfo> currLiveMatchdaysForL2B = new HashSet<>();

    private final Map<String, String> liveCompetitions = new HashMap<>(); // (key, value) = (competition id, continent id)

    private BallFragment frmBall = null;


    /**
     * Runs once, when the singleton is first used; if reading the mapping fails, liveCompetitions
     * stays empty and only the stack trace is printed.
     */
    LiveModeManager() {
        try {
            mapLiveCompetitions();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Map all the supported competitions to their continents.
     *
     * @throws IOException
     */
    private void mapLiveCompetitions() throws IOException {
        // Clearing first makes a repeat call replace the mapping instead of merging into it.
        liveCompetitions.clear();

        InputStream stream = JsonManager.INSTANCE.getCompetitionsMapping();
        InputStreamReader reader = new InputStreamReader(stream);
        JsonNode nodContinents = SPONApplication.getMapper().readValue(reader, JsonNode.class);

        Iterator<Map.Entry<String, JsonNode>> itrContinents = nodContinents.fields();
        while (itrContinents.hasNext()) {
            Map.Entry<String, JsonNode> entry = itrContinents.next();
            // Each continent key holds an array of competition ids, so a competition listed under
            // two continents keeps the last key read.
            for (JsonNode nodPartContinent : entry.getValue()) {
                liveCompetitions.put(nodPartContinent.asText(), entry.getKey());
            }
        }
    }


    /**
     * Filter out the live competitions the app doesn't know.
     */
    private void filterLiveMatches() {
        Map<String, Continent> continents = DatabaseManager.INSTANCE.getHContinents();
        Iterator<LiveMatch> itrLiveMatches = currLiveMatches.iterator();
        while (itrLiveMatches.hasNext()) {
            LiveMatch liveMatch = itrLiveMatches.next();
            String liveMatchCompetition = liveMatch.getCompetition();
            // A match is kept if its competition is a known continent key or appears in the
            // mapping, and is dropped only when it is in neither.
            if (!continents.containsKey(liveMatchCompetition)) {
                if (liveCompetitions != null && !liveCompetitions.containsKey(liveMatchCompetition)) {
                    itrLiveMatches.remove();
                }
            }
        }
    }

    /**
     * Checks whether live matches changed compared to the previous ones and sets all needed values.<br> matchdays for
     * livescore, score changes...
     */
    private void checkLiveMatchesForChanges() {
        // Runs after filterLiveMatches, so only matches that survived the filter build
        // currLiveMatchdays.
        for (LiveMatch liveMatch : currLiveMatches) {
            // set live matchdays
            currLiveMatchdays.add(new LiveMatchdayInfo(liveMatch.getCompetition(), liveMatch.getSeason(), liveMatch
                    .getMatchday()));

            // set infos containing scoring change
            String id = liveMatch.getId();
            if (prevLiveMatches != null && !prevLiveMatches.isEmpty()) {
                for (LiveMatch prevLiveMatch : prevLiveMatches) {
                    if (id.equals(prevLiveMatch.getId())) {
                        String score = liveMatch.getLiveScore().getScore();
                        String prevScore = prevLiveMatch.getLiveScore().getScore();

                        // A score of "0:0" never counts as a change, even for a match seen before.
                        if (!score.equals("0:0") && !score.equals(prevScore)) {
                            if (isScoreGreater(score, prevScore)) {
                                liveMatch.setHasScoreChanged(true);
                            } else {
                                // A score that did not grow is replaced with the previous one, so
                                // a lower feed value such as "1:0" after "2:0" is shown as "2:0".
                                liveMatch.getLiveScore().setScore(prevScore);
                                liveMatch.setHasScoreChanged(false);
                            }
                        } else {
                            liveMatch.setHasScoreChanged(false);
                        }
                        break;
                    }
                    // Reached for every earlier match whose id differs; a later id match
                    // overwrites this value before the break.
                    liveMatch.setHasScoreChanged(false);
                }
            } else {
                liveMatch.setHasScoreChanged(false);
            }
        }
    }

    /**
     * Leaves the L2 and L2B matchday sets untouched, since they hold matchdays the user opened.
     */
    private void clear() {
        currLiveMatches.clear();
        prevLiveMatches.clear();
        currChangedMatchdays.clear();
        currLiveMatchdays.clear();
    }


    /**
     * Check if there are live matches.
     */
    public void checkForLiveMatches() throws IOException {
        // The order matters: the previous snapshot has to be taken before currLiveMatches is
        // refilled, or change detection compares the new list with itself.
        prevLiveMatches.clear();
        prevLiveMatches.addAll(currLiveMatches);

        currLiveMatches.clear();
        currLiveMatches.addAll(DatabaseManager.INSTANCE.mapApptops());

        // currLiveMatchdays is rebuilt only in checkLiveMatchesForChanges, so it stays empty when
        // no matches are live.
        currLiveMatchdays.clear();

        filterLiveMatches();
        // Once the last live match has ended, the state stays LIVE for one more poll, so that
        // getChangedMatchdays still reports its matchday and it is refreshed.
        if ((currLiveMatches == null || currLiveMatches.isEmpty()) && prevLiveMatches.isEmpty()) {
            // With no live matches, the state is PARTIAL while the user still has L2 or L2B
            // matchdays open, and OFF with a full reset otherwise.
            if (currLiveMatchdaysForL2.isEmpty() && currLiveMatchdaysForL2B.isEmpty()) {
                liveModeState = LiveModeState.OFF;
                clear();
            } else {
                liveModeState = LiveModeState.PARTIAL;
            }
        } else {
            liveModeState = LiveModeState.LIVE;
            checkLiveMatchesForChanges();
        }
    }

    /**
     * Get all current live matches from a specific continent.
     *
     * @param continentId
     * @return List of LiveMatch
     */
    public List<LiveMatch> getCurrLiveMatches(String continentId) {
        List<LiveMatch> liveMatchesForContinent = new ArrayList<>();
        List<String> liveCompetitionsForContinent = new ArrayList<>();
        // The continent id itself is added so that matches whose competition equals a continent
        // key are also returned.
        liveCompetitionsForContinent.add(continentId);
        JsonNode nodContinent;

        try {
            InputStream stream = JsonManager.INSTANCE.getCompetitionsMapping();
            InputStreamReader reader = new InputStreamReader(stream);
            JsonNode nodContinents = SPONApplication.getMapper().readValue(reader, JsonNode.class);
            // path() returns a missing node for an unknown id, and iterating it gives no entries,
            // so only the continent id is matched.
            nodContinent = nodContinents.path(continentId);
            for (JsonNode liveMatch : nodContinent) {
                liveCompetitionsForContinent.add(liveMatch.asText());
            }
        } catch (IOException e) {
            // If reading fails, only matches whose competition equals continentId are returned.
            e.printStackTrace();
        }

        for (LiveMatch liveMatch : currLiveMatches) {
            String liveMatchCompetitionId = liveMatch.getCompetition();
            if (liveCompetitionsForContinent.contains(liveMatchCompetitionId)) {
                liveMatchesForContinent.add(liveMatch);
            }
        }
        return liveMatchesForContinent;
    }

    /**
     * Get matchdays that changed due to a score, stage, state or new match.
     *
     * @return set of info for live matchdays
     */
    public Set<LiveMatchdayInfo> getChangedMatchdays() {
        // The returned set is the shared field, so it is cleared and refilled on every call.
        currChangedMatchdays.clear();
        for (LiveMatch liveMatch : currLiveMatches) {
            if (prevLiveMatches != null && !prevLiveMatches.isEmpty()) {
                boolean isNewMatch = true;
                for (LiveMatch prevLiveMatch : prevLiveMatches) {
                    if (liveMatch.getId().equals(prevLiveMatch.getId())) {
                        LiveScore liveScore = liveMatch.getLiveScore();
                        LiveScore prevLiveScore = prevLiveMatch.getLiveScore();
                        // A matchday counts as changed when the score, stage or state of one of
                        // its matches differs from the last poll.
                        if (!liveScore.getScore().equals(prevLiveScore.getScore())
                                || !liveScore.getStage().equals(prevLiveScore.getStage())
                                || !liveScore.getState().equals(prevLiveScore.getState())) {

                            currChangedMatchdays.add(new LiveMatchdayInfo(liveMatch.getCompetition(),
                                    liveMatch.getSeason(), liveMatch.getMatchday()));
                        }
                        isNewMatch = false;
                        break;
                    }
                }
                if (isNewMatch) {
                    currChangedMatchdays.add(new LiveMatchdayInfo(liveMatch.getCompetition(), liveMatch
                            .getSeason(), liveMatch.getMatchday()));
                }
            } else {
                // With no previous poll, every current matchday counts as changed.
                currChangedMatchdays.add(new LiveMatchdayInfo(liveMatch.getCompetition(), liveMatch
                        .getSeason(), liveMatch.getMatchday()));
            }
        }

        // Matches that dropped out since the last poll mark their matchday as changed, so finished
        // matches get refreshed.
        if (prevLiveMatches != null && !prevLiveMatches.isEmpty()) {
            for (LiveMatch prevLiveMatch : prevLiveMatches) {
                boolean isOldMatch = true;
                for (LiveMatch liveMatch : currLiveMatches) {
                    if (prevLiveMatch.getId().equals(liveMatch.getId())) {
                        isOldMatch = false;
                        break;
                    }
                }

                if (isOldMatch) {
                    currChangedMatchdays.add(new LiveMatchdayInfo(prevLiveMatch.getCompetition(),
                            prevLiveMatch.getSeason(), prevLiveMatch.getMatchday()));
                }
            }
        }
        return currChangedMatchdays;
    }


    /**
     * Checks if a matchday is live.
     *
     * @param competition in which the matchday is checked
     * @param seasonId    of the season in which is checked
     * @param matchdayNr  of the matchday that is checked
     * @return true if live, otherwise false
     */
    public boolean isMatchdayLive(Competition competition, String seasonId, int matchdayNr) {
        // The matchday number is turned into a String to fit the key that LiveMatchdayInfo is
        // built from.
        LiveMatchdayInfo info = new LiveMatchdayInfo(competition.getId(), seasonId, String.valueOf(matchdayNr));
        return currLiveMatchdays.contains(info);
    }


    /**
     * Get the teamIds of all live teams up to a certain matchday. Returns them in a set.
     *
     * @param competition to which competition
     * @param seasonId    in which season
     * @param matchdayNr  up to which matchday
     * @return the team IDs in a set
     */
    public Set<String> getLiveTeams(Competition competition, String seasonId, int matchdayNr) {
        Set<String> teamIds = new HashSet<>();
        for (LiveMatch match : currLiveMatches) {
            if (isMatchLive(match)) {
                if (match.getCompetition().equals(competition.getId())
                        && match.getSeason().equals(seasonId)
                        && Integer.valueOf(match.getMatchday()) <= matchdayNr
                ) {
                    teamIds.add(match.getHomeTeam().getId());
                    teamIds.add(match.getAwayTeam().getId());
                }
            }
        }
        return teamIds;
    }

    /**
     * Adds a matchday info to a list to remember that a user has opened in for livescoring.
     *
     * @param competition
     * @param seasonId
     * @param matchdayNr
     */
    public void addLiveMatchdayForL2(Competition competition, String seasonId, int matchdayNr) {
        currLiveMatchdaysForL2.add(new LiveMatchdayInfo(competition.getId(), seasonId,
                String.valueOf(matchdayNr)));

        // Partial live mode only switches on from OFF while the ball fragment is hidden, and the
        // reload button is then updated.
        if (liveModeState == LiveModeState.OFF && frmBall != null && frmBall.isHidden()) {
            liveModeState = LiveModeState.PARTIAL;
            frmBall.updateReloadButton();

        }
    }

    /**
     * Removes a matchday info to a list to remember that a user has closed (stopped livescoring) for a matchday.
     *
     * @param competition
     * @param seasonId
     * @param matchdayNr
     */
    public void removeLiveMatchdayForL2(Competition competition, String seasonId, int matchdayNr) {
        currLiveMatchdaysForL2.remove(new LiveMatchdayInfo(competition.getId(), seasonId,
                String.valueOf(matchdayNr)));
    }


    /**
     * Adds a matchday info to a list to remember that a user has opened in for livescoring.
     *
     * @param competition
     * @param seasonId
     * @param matchdayNr
     */
    public void addLiveMatchdayForL2B(Competition competition, String seasonId, int matchdayNr) {
        currLiveMatchdaysForL2B.add(new LiveMatchdayInfo(competition.getId(), seasonId,
                String.valueOf(matchdayNr)));

        if (liveModeState == LiveModeState.OFF && frmBall != null && frmBall.isHidden()) {
            liveModeState = LiveModeState.PARTIAL;
            frmBall.updateReloadButton();
        }
    }


    /**
     * Removes a matchday info to a list to remember that a user has closed (stopped livescoring) for a matchday.
     *
     * @param competition
     * @param seasonId
     * @param matchdayNr
     */
    public void removeLiveMatchdayForL2B(Competition competition, String seasonId, int matchdayNr) {
        currLiveMatchdaysForL2B.remove(new LiveMatchdayInfo(competition.getId(), seasonId,
                String.valueOf(matchdayNr)));
    }


    public void clearLiveMatchdaysForL2() {
        currLiveMatchdaysForL2.clear();
        // Only clearing L2 ends partial mode; clearing L2B does not change the state.
        if (liveModeState == LiveModeState.PARTIAL && frmBall != null) {
            liveModeState = LiveModeState.OFF;
            frmBall.updateReloadButton();
        }
    }

    public void clearLiveMatchdaysForL2B() {
        currLiveMatchdaysForL2B.clear();
    }


    /**
     * Check if home or guest goals are greater than before. For example: "9:2" > "0:1", "1:9" > "0:0" and
     * "2:0" > "1:0", BUT: "2:2" is not greater than "2:2".
     *
     * @param score
     * @param prevScore
     * @return true if home or guest goals are greater, otherwise false
     */
    public boolean isScoreGreater(String score, String prevScore) {
        boolean isGreater = true;
        // separate groups
        Pattern pattern = Pattern.compile("([0-9]):([0-9])");

        // get score
        int scoreHome = 0, scoreAway = 0;
        Matcher matcher = pattern.matcher(score);
        // A score that does not match counts as 0:0.
        if (matcher.find()) {
            scoreHome = Integer.valueOf(matcher.group(1));
            scoreAway = Integer.valueOf(matcher.group(2));
        }

        // get previous score
        int scoreHomePrev = 0, scoreAwayPrev = 0;
        Matcher matcherPrev = pattern.matcher(prevScore);
        if (matcherPrev.find()) {
            scoreHomePrev = Integer.valueOf(matcherPrev.group(1));
            scoreAwayPrev = Integer.valueOf(matcherPrev.group(2));
        }

        // The score counts as greater when either side rose. For example, "2:0" after "1:1" gives
        // true, because home went from 1 to 2.
        if (scoreHome <= scoreHomePrev && scoreAway <= scoreAwayPrev) {
            isGreater = false;
        }
        return isGreater;
    }

    /**
     * Checks if a match is currently live by its stage.
     *
     * @param liveMatch
     * @return true if live, otherwise false
     */
    public boolean isMatchLive(LiveMatch liveMatch) {
        return isMatchLive(liveMatch.getLiveScore().getStage());
    }


    /**
     * Checks if a match is currently live by its stage.
     *
     * @param match
     * @return true if live, otherwise false
     */
    public boolean isMatchLive(Match match) {
        return isMatchLive(match.getStage());
    }

    /**
     * Checks if a match is currently live by its stage.
     *
     * @param stage of match
     * @return true if live, otherwise false
     */
    public boolean isMatchLive(String stage) {
        // Only these exact stage strings count as live; any other stage, such as half time ending,
        // returns false.
        return (stage.equals("BEGINN 1. HALBZEIT") ||
                stage.equals("ENDE 1. HALBZEIT") ||
                stage.equals("BEGINN 2. HALBZEIT") ||
                stage.equals("BEGINN 1. HALBZEIT VERLÄNGERUNG") ||
                stage.equals("BEGINN 2. HALBZEIT VERLÄNGERUNG") ||
                stage.equals("BEGINN ELFMETERSCHIEßEN"));
    }


    public LiveModeState getLiveModeState() {
        return liveModeState;
    }

    public List<LiveMatch> getCurrLiveMatches() {
        // This returns the mutable internal list, not a copy.
        return currLiveMatches;
    }

    public List<LiveMatch> getPrevLiveMatches() {
        return prevLiveMatches;
    }

    public Map<String, String> getLiveCompetitions() {
        return liveCompetitions;
    }

    public Set<LiveMatchdayInfo> getCurrLiveMatchdaysForL2() {
        return currLiveMatchdaysForL2;
    }

    public Set<LiveMatchdayInfo> getCurrLiveMatchdaysForL2B() {
        return currLiveMatchdaysForL2B;
    }

    public void setBallFragment(BallFragment frmBall) {
        this.frmBall = frmBall;
    }
}
