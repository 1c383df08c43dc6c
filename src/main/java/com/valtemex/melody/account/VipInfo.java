/*
 * Holds a VIP level, day counts, an expired flag and an expiry timestamp, and carries them through
 * an Android Parcel. The Parcel constructor and CREATOR go through readFromParcel, which must read
 * in the same order writeToParcel writes.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class VipInfo implements Parcelable {

    public VipInfo() {
        // nothing to do
    }

    public VipInfo(Parcel in) {
        readFromParcel(in);
    }

    public int level;
    public int effectiveDays;
    public boolean expired;
    public int expiredDays;
    //vip过期时间戳
    public long expireTime;
    //剩余天数
    public int remainedDays;

    /**
     * Reads int, int, byte, int, long. Adding a field means inserting it at the same position here
     * and in writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        level = in.readInt();
        effectiveDays = in.readInt();
        // The expired flag is a single byte, and any nonzero value reads as true.
        expired = in.readByte() != 0;
        expiredDays = in.readInt();
        expireTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(effectiveDays);
        dest.writeByte(expired ? (byte) 1 : 0);
        dest.writeInt(expiredDays);
        dest.writeLong(expireTime);
    }

    public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel in) {
            return new VipInfo(in);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };
}
