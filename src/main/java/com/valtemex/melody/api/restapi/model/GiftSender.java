package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a gift sender's avatar, nickname and userId through an Android Parcel. The order is
 * avatar, then nickname, then userId, and readFromParcel, writeToParcel and the Parcel constructor
 * all depend on that same order.
 */
public class GiftSender implements Parcelable {

    public String avatar;

    public String nickname;
    public long userId;


    public GiftSender() {
    }

    /**
     * Refills an existing instance in place, using the same order as the Parcel constructor, so
     * all three methods must change together.
     */
    public void readFromParcel(Parcel source) {
        this.avatar = source.readString();
        this.nickname = source.readString();
        this.userId = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeLong(this.userId);
    }

    public GiftSender(Parcel in) {
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.userId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds each instance through the Parcel constructor, not through readFromParcel.
     */
    public static final Creator<GiftSender> CREATOR = new Creator<GiftSender>() {
        @Override
        public GiftSender createFromParcel(Parcel source) {
            return new GiftSender(source);
        }

        @Override
        public GiftSender[] newArray(int size) {
            return new GiftSender[size];
        }
    };
}
