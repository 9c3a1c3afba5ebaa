/*
 * Holds a list of matchday infos, one current matchday info and a ranking flag; of the three, only
 * the current info can be replaced after construction, through its setter.
 */
package com.evrovia.spon_onetouch.data;

import java.util.List;

public class PickerScrollDataSource {

    private List<MatchdayInfo> matchdayInfos;
    private MatchdayInfo currMatchdayInfo;
    private boolean isRanking;

    public PickerScrollDataSource(List<MatchdayInfo> matchdayInfos, MatchdayInfo currMatchdayInfo, boolean
            isRanking) {
        this.matchdayInfos = matchdayInfos;
        this.currMatchdayInfo = currMatchdayInfo;
        this.isRanking = isRanking;
    }

    public List<MatchdayInfo> getMatchdayInfos() {
        return matchdayInfos;
    }

    public boolean isRanking() {
        return isRanking;
    }

    public MatchdayInfo getCurrMatchdayInfo() {
        return currMatchdayInfo;
    }

    /**
     * Nothing ties the new value to matchdayInfos, so it may be an info that is not in that list.
     */
    public void setCurrMatchdayInfo(MatchdayInfo currMatchdayInfo) {
        this.currMatchdayInfo = currMatchdayInfo;
    }
}
