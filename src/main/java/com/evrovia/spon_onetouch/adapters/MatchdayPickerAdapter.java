/*
 * Holds the matchday list, the selected matchday and a ranking-or-matchday flag for a picker; it
 * only stores the constructor values and exposes them through getters.
 */
package com.evrovia.spon_onetouch.adapters;

import com.evrovia.spon_onetouch.data.MatchdayInfo;

import java.util.List;

public class MatchdayPickerAdapter {

    private List<MatchdayInfo> matchdayInfos;

    private MatchdayInfo currMatchdayInfo;
    // Wenn true, Rangliste, ansonsten Spieltag
    private boolean isRanking;

    public MatchdayPickerAdapter(List<MatchdayInfo> matchdayInfos,
            MatchdayInfo currMatchdayInfo, boolean isRanking) {
        // The list is stored by reference, so changes the caller makes to it show through
        // getMatchdayInfos.
        this.matchdayInfos = matchdayInfos;
        this.currMatchdayInfo = currMatchdayInfo;
        this.isRanking = isRanking;
    }

    public List<MatchdayInfo> getMatchdayInfos() {
        return matchdayInfos;
    }

    public MatchdayInfo getCurrMatchdayInfo() {
        return currMatchdayInfo;
    }

    public boolean isRanking() {
        return isRanking;
    }

}
