/*
 * Extends the room detail with the two participants, follow state, call timing and type-switch
 * info, and sends it all through an Android Parcel. writeToParcel writes the base fields first and
 * then this class's fields in a fixed order. The Parcel constructor reads them back in exactly
 * that order, and CREATOR hands the Parcel to that constructor. isHost checks the host against the
 * signed-in account.
 */
package com.valtemex.melody.api.restapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.account.UserInfo;
import com.valtemex.melody.api.restapi.model.DetailRoomBean;

/**
 * interim 房间里面需要使用的东西
 */
public class FlippedDetailRoomBean extends DetailRoomBean{
    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * 房间里面两个用户的信息
     */
    public UserInfo host;
    public UserInfo user;


    /**
     * interim 是否接受过 roomUserId 用户的 follow
     */
    public boolean peerFans;

    /**
     * interim 是否互相关注
     */
    public boolean twoWayFollowed;


    /**
     * interim 类型
     */
    public int flippedType;


    /**
     * interim 玩法信息
     */
    public String voiceTypeName;


    /**
     * interim 通话结束剩余时间
     */
    public long remainingTime;

    /**
     * interim 通话结束时总时长
     */
    public long totalTime;

    /**
     * interim 是否可以切换类型
     */
    public boolean changeable;

    /**
     * interim 切换房间，提示信息
     */
    public String changeHint;

    /**
     * 是否是房主
     */
    public boolean isHost(){
       // host must be set before calling; the result is true only when its userId equals the
       // current account's userId.
       return host.userId == AccountManager.INSTANCE.getCurrentUserInfo().userId;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor reads them before this
        // class reads its own.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeParcelable(this.user, flags);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.peerFans ? (byte) 1 : (byte) 0);
        dest.writeLong(this.remainingTime);
        dest.writeLong(this.totalTime);
        dest.writeString(this.voiceTypeName);
        dest.writeByte(this.twoWayFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.flippedType);
        dest.writeByte(this.changeable ? (byte) 1 : (byte) 0);
        dest.writeString(this.changeHint);
    }

    public FlippedDetailRoomBean() {
    }

    /**
     * The reads must follow writeToParcel's order, which is not the declaration order; swapping
     * two reads shifts every later value, e.g. reading totalTime before remainingTime would swap
     * the two durations.
     */
    public FlippedDetailRoomBean(Parcel in) {
        super(in);
        // The UserInfo class loader lets the Parcel create the UserInfo instance it reads.
        this.host = in.readParcelable(UserInfo.class.getClassLoader());
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.peerFans = in.readByte() != 0;
        this.remainingTime = in.readLong();
        this.totalTime = in.readLong();
        this.voiceTypeName = in.readString();
        this.twoWayFollowed = in.readByte() != 0;
        this.flippedType = in.readInt();
        this.changeable = in.readByte() != 0;
        this.changeHint = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<FlippedDetailRoomBean> CREATOR = new Parcelable.Creator<FlippedDetailRoomBean>() {
        @Override
        public FlippedDetailRoomBean createFromParcel(Parcel source) {
            return new FlippedDetailRoomBean(source);
        }

        @Override
        public FlippedDetailRoomBean[] newArray(int size) {
            return new FlippedDetailRoomBean[size];
        }
    };
}
