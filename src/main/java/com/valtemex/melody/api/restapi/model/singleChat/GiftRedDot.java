/*
 * Carries one category id through Android Parcels as a single int.
 */
package com.valtemex.melody.api.restapi.model.singleChat;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftRedDot implements Parcelable {

    /**
     * 	分类id
     */
    public int category;

    public GiftRedDot() {
    }

    /**
     * Refills an existing instance from a Parcel; it reads the same single int as the Parcel
     * constructor, so both match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        category = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
    }

    /**
     * CREATOR builds new instances through the Parcel constructor, not through readFromParcel.
     */
    public static final Creator<GiftRedDot> CREATOR = new Creator<GiftRedDot>() {
        @Override
        public GiftRedDot createFromParcel(Parcel in) {
            return new GiftRedDot(in);
        }

        @Override
        public GiftRedDot[] newArray(int size) {
            return new GiftRedDot[size];
        }
    };

    public GiftRedDot(Parcel in) {
        category = in.readInt();
    }

}
