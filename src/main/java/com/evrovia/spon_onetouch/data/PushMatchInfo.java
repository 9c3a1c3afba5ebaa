/*
 * Carries a competition id, a season id, a matchday number and a match id, and moves them through
 * an Android Parcel. The public constructor and the setters fill an instance; the private
 * constructor rebuilds one from a parcel.
 */
package com.evrovia.spon_onetouch.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMatchInfo implements Parcelable{
    public static final Parcelable.Creator<PushMatchInfo> CREATOR = new Parcelable.Creator<PushMatchInfo>() {
        public PushMatchInfo createFromParcel(Parcel in) {
            return new PushMatchInfo(in);
        }

        public PushMatchInfo[] newArray(int size) {
            return new PushMatchInfo[size];
        }
    };

    private String competitionId;
    private String seasonId;
    private int matchdayNr;
    private int matchId;

    /**
     * Fields must be read in exactly the order writeToParcel writes them: two strings, then
     * matchdayNr, then matchId. Swapping the two int reads would silently exchange the matchday
     * number and the match id.
     */
    private PushMatchInfo(Parcel in) {
        this.competitionId = in.readString();
        this.seasonId = in.readString();
        this.matchdayNr = in.readInt();
        this.matchId = in.readInt();
    }

    /**
     * Leaves both ints at 0 and both strings null until the setters are called.
     */
    public PushMatchInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(competitionId);
        dest.writeString(seasonId);
        dest.writeInt(matchdayNr);
        dest.writeInt(matchId);
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public int getMatchdayNr() {
        return matchdayNr;
    }

    public void setMatchdayNr(int matchdayNr) {
        this.matchdayNr = matchdayNr;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }
}
