package com.evrovia.spon_onetouch.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovia.spon_onetouch.enums.RankingType;

import java.util.List;

/**
 * One table of a matchday.
 */
public class Ranking implements Parcelable {

	private RankingType rankingType;
	private List<RankingTeam> rankingTeams;
	private boolean hasShortNames;

	public Ranking() {
	}

	/**
	 * Reads the type, the team list and the flag in the order writeToParcel writes them.
	 */
	private Ranking(Parcel in) {
		this.rankingType = (RankingType) in.readSerializable();
		// A list written as null comes back null, not empty; RankingTeam.CREATOR rebuilds each
		// row.
		this.rankingTeams = in.createTypedArrayList(RankingTeam.CREATOR);
		this.hasShortNames = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The enum travels by Java serialization; a null type reads back as null.
		dest.writeSerializable(this.rankingType);
		dest.writeTypedList(this.rankingTeams);
		dest.writeByte((byte) (this.hasShortNames ? 1 : 0));
	}

	public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
		public Ranking createFromParcel(Parcel in) {
			return new Ranking(in);
		}

		public Ranking[] newArray(int size) {
			return new Ranking[size];
		}
	};

	public RankingType getRankingType() {
		return rankingType;
	}

	public void setRankingType(RankingType rankingType) {
		this.rankingType = rankingType;
	}

	public List<RankingTeam> getRankingTeams() {
		return rankingTeams;
	}

	public void setRankingTeams(List<RankingTeam> rankingTeams) {
		this.rankingTeams = rankingTeams;
	}

	public boolean hasShortNames() {
		return hasShortNames;
	}

	public void setHasShortNames(boolean hasShortNames) {
		this.hasShortNames = hasShortNames;
	}
}
