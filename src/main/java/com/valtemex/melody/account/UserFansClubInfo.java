/*
 * Holds a club name, member count and intimacy level, and passes them through an Android Parcel.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFansClubInfo implements Parcelable {
    public String clubName;
    public int memberSize;
    public int intimacyLevel;//用户亲密度等级

    /**
     * This is the only constructor and it reads from a Parcel, so every instance comes from
     * unmarshalling, normally through CREATOR. The field order is string, int, int, matching
     * writeToParcel.
     */
    public UserFansClubInfo(Parcel in) {
        clubName = in.readString();
        memberSize = in.readInt();
        intimacyLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clubName);
        dest.writeInt(memberSize);
        dest.writeInt(intimacyLevel);
    }

    public static final Creator<UserFansClubInfo> CREATOR = new Creator<UserFansClubInfo>() {
        @Override
        public UserFansClubInfo createFromParcel(Parcel in) {
            return new UserFansClubInfo(in);
        }

        @Override
        public UserFansClubInfo[] newArray(int size) {
            return new UserFansClubInfo[size];
        }
    };
}
