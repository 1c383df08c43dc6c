/*
 * Carries a set of integer ids through Android Parcels by writing the whole HashSet as one
 * Serializable value.
 */
package com.valtemex.melody.api.restapi.model.singleChat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class GiftRedDotList implements Parcelable {

    /**
     * Being a set, it holds each id at most once.
     */
    public HashSet<Integer> redDots;

    public GiftRedDotList() {
    }

    /**
     * Replaces redDots on an existing instance; like the Parcel constructor, it casts the single
     * Serializable it reads back to HashSet<Integer>.
     */
    public void readFromParcel(Parcel in) {
        redDots = (HashSet<Integer>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(redDots);
    }

    public static final Creator<GiftRedDotList> CREATOR = new Creator<GiftRedDotList>() {
        @Override
        public GiftRedDotList createFromParcel(Parcel in) {
            return new GiftRedDotList(in);
        }

        @Override
        public GiftRedDotList[] newArray(int size) {
            return new GiftRedDotList[size];
        }
    };

    public GiftRedDotList(Parcel in) {
        redDots = (HashSet<Integer>) in.readSerializable();
    }

}
