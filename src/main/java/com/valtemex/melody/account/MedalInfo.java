/*
 * Holds a medal's id, name and icon string, and lets Android pass it in a Parcel. The fields are
 * read and written as int, string, string in that fixed order.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalInfo implements Parcelable {

    public MedalInfo() {
        // nothing to do
    }

    public MedalInfo(Parcel in) {
        readFromParcel(in);
    }

    public int id;
    public String name;
    public String icon;

    /**
     * Called by the Parcel constructor. It overwrites all three fields, so reusing an instance
     * replaces its earlier values.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Creator<MedalInfo> CREATOR = new Creator<MedalInfo>() {
        @Override
        public MedalInfo createFromParcel(Parcel in) {
            return new MedalInfo(in);
        }

        @Override
        public MedalInfo[] newArray(int size) {
            return new MedalInfo[size];
        }
    };
}
