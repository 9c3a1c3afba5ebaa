/*
 * Carries a single article id and can be written to and rebuilt from an Android Parcel.
 */
package com.evrovia.spon_onetouch.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushArticleInfo implements Parcelable{
    /**
     * Android looks up this static CREATOR to rebuild instances: createFromParcel delegates to the
     * private Parcel constructor, and newArray returns an array of null slots of the requested
     * size.
     */
    public static final Parcelable.Creator<PushArticleInfo> CREATOR = new Parcelable.Creator<PushArticleInfo>() {
        public PushArticleInfo createFromParcel(Parcel in) {
            return new PushArticleInfo(in);
        }

        public PushArticleInfo[] newArray(int size) {
            return new PushArticleInfo[size];
        }
    };

    private String articleID;

    /**
     * Reads the one string in the same position that writeToParcel writes it, so a null id comes
     * back as null.
     */
    private PushArticleInfo(Parcel in) {
        this.articleID = in.readString();
    }

    public PushArticleInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleID);
    }

    public String getArticleId() {
        return articleID;
    }

    public void setArticleId(String articleID) {
        this.articleID = articleID;
    }
}
