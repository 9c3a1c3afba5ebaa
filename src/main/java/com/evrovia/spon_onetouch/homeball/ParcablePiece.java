/*
 * Wraps an int ID and a min3d Object3d so they can pass through an Android Parcel. writeToParcel
 * writes the ID first and then the object through writeValue. The Parcel constructor reads them
 * back in that same order, so the two must stay in step. CREATOR rebuilds single pieces and
 * arrays.
 */
package com.evrovia.spon_onetouch.homeball;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import min3d.core.Object3d;

@SuppressLint("ParcelCreator")
public class ParcablePiece implements Parcelable {

	private static final String TAG = "parcel";

	public static final Parcelable.Creator<ParcablePiece> CREATOR = new Parcelable.Creator<ParcablePiece>() {

		@Override
		public ParcablePiece createFromParcel(Parcel in) {
			return new ParcablePiece(in);
		}

		@Override
		public ParcablePiece[] newArray(int size) {
			return new ParcablePiece[size];
		}
	};

	int ID = 0;
	Object3d data;

	/**
	 * Constructor for the ParcablePiece
	 * 
	 * @param ID
	 *            : the ID in which count it should be inserted
	 * @param data
	 *            : the Object3d object
	 */
	public ParcablePiece(int ID, Object3d data) {
		this.data = data;
		this.ID = ID;
	}

	public ParcablePiece(Parcel in) {
		ID = in.readInt();
		// Reads the object with Object3d's class loader, so readValue can resolve its class.
		data = (Object3d) in.readValue(Object3d.class.getClassLoader());
		Log.v(TAG, "ID ist in parcel" + ID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ID);
		out.writeValue(data);
	}
}
