/*
 * Holds two counts, totalNum and litNum, and carries them through an Android Parcel as two ints,
 * totalNum first.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalWallInfo implements Parcelable {

    public MedalWallInfo() {
        // nothing to do
    }

    public MedalWallInfo(Parcel in) {
        readFromParcel(in);
    }

    public int totalNum;
    public int litNum;

    /**
     * Reads totalNum before litNum, matching writeToParcel. Reversing only one side would swap the
     * counts: 10 and 3 would come back as 3 and 10.
     */
    public void readFromParcel(Parcel in) {
        totalNum = in.readInt();
        litNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalNum);
        dest.writeInt(litNum);
    }

    public static final Creator<MedalWallInfo> CREATOR = new Creator<MedalWallInfo>() {
        @Override
        public MedalWallInfo createFromParcel(Parcel in) {
            return new MedalWallInfo(in);
        }

        @Override
        public MedalWallInfo[] newArray(int size) {
            return new MedalWallInfo[size];
        }
    };
}
