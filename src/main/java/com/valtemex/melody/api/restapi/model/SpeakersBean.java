/*
 * Holds one speaker's profile, colour and position, converts it to a UserInfo, and parcels itself
 * so RoomsBean can carry a list of speakers. The Parcel constructor must read fields in the same
 * order writeToParcel writes them. A RoomsBean parcel embeds this list partway through its own
 * data, so any misalignment here also breaks the room fields read after it.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.account.UserInfo;

public class SpeakersBean implements Parcelable {
    public long userId;
    public int gender;
    public String nickname;
    public String avatar;
    public Integer role;
    public Long rtcUid;
    public boolean newUser;

    public String colorName;
    public int colorValue;
    public int position;

    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.nickname = nickname;
        userInfo.gender = gender;
        userInfo.avatar = avatar;
        // role is boxed and copied as is, so it may be null.
        userInfo.role = role;
        userInfo.newUser = newUser;
        // A new ExtBean is always created, so the returned UserInfo has a non-null ext even when
        // rtcUid is null.
        userInfo.ext = new UserInfo.ExtBean();
        userInfo.ext.rtcUid = rtcUid;
        userInfo.colorValue = colorValue;
        userInfo.colorName = colorName;
        userInfo.position = position;
        return userInfo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeInt(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        // A nullable Integer or Long is written as a presence byte (0 for absent, 1 for present),
        // followed by the value only when it is present.
        if (this.role == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.role);
        }
        if (this.rtcUid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.rtcUid);
        }
        dest.writeString(colorName);
        dest.writeInt(colorValue);
        dest.writeInt(position);
        // One byte: 1 for true and 0 for false. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (newUser ? 1 : 0));
    }

    public SpeakersBean() {
    }

    /**
     * Must mirror writeToParcel field for field. For example, reading rtcUid before role would
     * take role's presence byte as rtcUid's.
     */
    public SpeakersBean(Parcel in) {
        this.userId = in.readLong();
        this.gender = in.readInt();
        this.nickname = in.readString();
        this.avatar = in.readString();
        if (in.readByte() == 0) {
            this.role = null;
        } else {
            this.role = in.readInt();
        }
        if (in.readByte() == 0) {
            this.rtcUid = null;
        } else {
            this.rtcUid = in.readLong();
        }
        this.colorName = in.readString();
        this.colorValue = in.readInt();
        this.position = in.readInt();
        this.newUser = in.readByte() != 0;
    }

    /**
     * RoomsBean passes this to createTypedArrayList when rebuilding its speakers list.
     */
    public static final Creator<SpeakersBean> CREATOR = new Creator<SpeakersBean>() {
        @Override
        public SpeakersBean createFromParcel(Parcel source) {
            return new SpeakersBean(source);
        }

        @Override
        public SpeakersBean[] newArray(int size) {
            return new SpeakersBean[size];
        }
    };
}
