/*
 * Holds a wealth level and a gray flag, and passes them through an Android Parcel as an int
 * followed by one byte.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class WealthInfo implements Parcelable {

    public WealthInfo() {
        // nothing to do
    }

    public WealthInfo(Parcel in) {
        readFromParcel(in);
    }

    public int level;
    public boolean gray;

    /**
     * Reads level and then gray, mirroring writeToParcel. A byte of 0 gives false and any other
     * value gives true, so the 1 written for true comes back as true.
     */
    public void readFromParcel(Parcel in) {
        level = in.readInt();
        gray = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeByte(gray ? (byte) 1 : 0);
    }

    public static final Creator<WealthInfo> CREATOR = new Creator<WealthInfo>() {
        @Override
        public WealthInfo createFromParcel(Parcel in) {
            return new WealthInfo(in);
        }

        @Override
        public WealthInfo[] newArray(int size) {
            return new WealthInfo[size];
        }
    };
}
