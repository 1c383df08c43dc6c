/*
 * Holds an owner's profile, RTC/RTM ids, colour, role and relation flags, converts them to a
 * SpeakersBean or a UserInfo, and crosses Android Parcels. Each converter copies only a subset of
 * the fields. The Parcel constructor and writeToParcel share one fixed field order, so they must
 * change together.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.account.UserInfo;

public class Owner implements Parcelable {
    public long userId;
    public String avatar;
    public int gender;
    public String withId;
    public String nickname;
    public String rtmUid;
    public long rtcUid;
    public String resume;
    public String colorName;
    public int colorValue;
    public int role;
    public int authType;
    public boolean newUser;
    public boolean publicWzoneOwner;
    public int relationType;

    /**
     * An empty constructor for code that fills the public fields directly.
     */
    public Owner() {
    }


    /**
     * Copies identity, gender, rtcUid and colour into a new SpeakersBean, but sets role to 40
     * instead of this owner's role.
     */
    public SpeakersBean toSpeaker() {
        SpeakersBean bean = new SpeakersBean();
        bean.userId = userId;
        bean.avatar = avatar;
        bean.nickname = nickname;
        bean.gender = gender;
        bean.role = 40;
        bean.rtcUid = rtcUid;
        bean.colorValue = colorValue;
        bean.colorName = colorName;
        return bean;
    }

    /**
     * Copies identity, role, gender and colour, and nests only rtcUid in a new ExtBean. withId,
     * rtmUid and resume stay unset on the result.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();

        userInfo.userId = userId;
        userInfo.nickname = nickname;
        userInfo.avatar = avatar;
        userInfo.role = role;
        userInfo.gender = gender;

        UserInfo.ExtBean ext = new UserInfo.ExtBean();
        ext.rtcUid = rtcUid;
        userInfo.ext = ext;
        userInfo.colorValue = colorValue;
        userInfo.colorName = colorName;

        return userInfo;
    }


    /**
     * Reads in writeToParcel's order, which is not the declaration order: userId, nickname,
     * avatar, role, rtmUid, rtcUid and so on. Booleans arrive as bytes, and any non-zero value
     * means true.
     */
    public Owner(Parcel in) {
        userId = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        role = in.readInt();
        rtmUid = in.readString();
        rtcUid = in.readLong();
        resume = in.readString();
        gender = in.readInt();
        withId = in.readString();
        colorName = in.readString();
        colorValue = in.readInt();
        authType = in.readInt();
        newUser = in.readByte() != 0;
        publicWzoneOwner = in.readByte() != 0;
        relationType = in.readInt();
    }

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel in) {
            return new Owner(in);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added must be written here and read at the same position in the Parcel
     * constructor, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(role);
        dest.writeString(rtmUid);
        dest.writeLong(rtcUid);
        dest.writeString(resume);
        dest.writeInt(gender);
        dest.writeString(withId);
        dest.writeString(colorName);
        dest.writeInt(colorValue);
        dest.writeInt(authType);
        dest.writeByte((byte) (newUser ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeByte((byte) (publicWzoneOwner ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeInt(relationType);
    }
}
