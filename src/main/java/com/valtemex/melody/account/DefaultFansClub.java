/*
 * Holds a default club's owner id, name, intimacy level, style and active flag, and serializes
 * them through Android Parcels. The Parcel constructor and CREATOR both go through readFromParcel,
 * whose read order mirrors writeToParcel.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultFansClub implements Parcelable {

    public DefaultFansClub() {
        // nothing to do
    }

    public DefaultFansClub(Parcel in) {
        readFromParcel(in);
    }

    public long clubOwnerId;
    public String clubName;
    public int intimacyLevel;
    public int style;
    public boolean active;

    /**
     * The order is long, string, int, int, byte. Any change here must also be made in
     * writeToParcel, or later fields will read shifted bytes.
     */
    public void readFromParcel(Parcel in) {
        clubOwnerId = in.readLong();
        // A null clubName is written and read back as null.
        clubName = in.readString();
        intimacyLevel = in.readInt();
        style = in.readInt();
        active = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(clubOwnerId);
        dest.writeString(clubName);
        dest.writeInt(intimacyLevel);
        dest.writeInt(style);
        dest.writeByte(active ? (byte) 1: 0);
    }

    public static final Creator<DefaultFansClub> CREATOR = new Creator<DefaultFansClub>() {
        @Override
        public DefaultFansClub createFromParcel(Parcel in) {
            return new DefaultFansClub(in);
        }

        @Override
        public DefaultFansClub[] newArray(int size) {
            return new DefaultFansClub[size];
        }
    };
}
