/*
 * Holds one podcast item's audio, cover, counts, subscription flags and owner, can cross an
 * Android Parcel, and converts to a RoomRecordBean. The Parcel format writes a presence byte
 * before each nullable Integer and nests the Owner as its own Parcelable.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PodcastBean implements Parcelable {
    public long id;
    public long albumId;
    public String albumName;
    public String audioUrl;
    public long createTime;
    public String cover;
    public Integer mainColor;
    public Integer messageNum;
    public Integer playNum;
    public Integer status;
    public long timeLen;
    public String title;
    /**
     * These are parcelled as bytes in the order isPlaying, subscribable, subscribed, which differs
     * from this declaration order.
     */
    public boolean isPlaying, subscribed, subscribable;
    public Owner owner;
    public String categoryTitle;
    public List<String> listeningAvatars;
    public int listeningNum;

    public boolean isBottom = false;


    /**
     * The only constructor. It mirrors writeToParcel field by field, so the two must change
     * together.
     */
    public PodcastBean(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        audioUrl = in.readString();
        cover = in.readString();
        createTime = in.readLong();
        id = in.readLong();
        // A 0 byte means null was written and no int follows; any other byte means an int follows.
        if (in.readByte() == 0) {
            mainColor = null;
        } else {
            mainColor = in.readInt();
        }
        if (in.readByte() == 0) {
            messageNum = null;
        } else {
            messageNum = in.readInt();
        }
        if (in.readByte() == 0) {
            playNum = null;
        } else {
            playNum = in.readInt();
        }
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        timeLen = in.readLong();
        title = in.readString();
        isPlaying = in.readByte() != 0;
        subscribable = in.readByte() != 0;
        subscribed = in.readByte() != 0;
        // Uses PodcastBean's class loader to locate Owner's CREATOR when unparcelling the nested
        // owner.
        owner = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator<PodcastBean> CREATOR = new Creator<PodcastBean>() {
        @Override
        public PodcastBean createFromParcel(Parcel in) {
            return new PodcastBean(in);
        }

        @Override
        public PodcastBean[] newArray(int size) {
            return new PodcastBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(audioUrl);
        dest.writeString(cover);
        dest.writeLong(createTime);
        dest.writeLong(id);
        // Example: a null mainColor writes the single byte 0, while a mainColor of 5 writes byte 1
        // then int 5, which the constructor reads back as 5.
        if (mainColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mainColor);
        }
        if (messageNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(messageNum);
        }
        if (playNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(playNum);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeLong(timeLen);
        dest.writeString(title);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (subscribable ? 1 : 0));
        dest.writeByte((byte) (subscribed ? 1 : 0));
        // writeParcelable writes Owner's class name followed by Owner's own writeToParcel output,
        // so Owner's field order is part of this format too.
        dest.writeParcelable(owner, flags);
    }

    /**
     * Maps cover to avatar, audioUrl to url, and id to both id and roomId. playNum, status and
     * mainColor are unboxed here, so a null in any of them throws NullPointerException.
     */
    public RoomRecordBean toRoomRecordBean() {
        RoomRecordBean roomRecordBean = new RoomRecordBean();

        roomRecordBean.avatar = cover;
        roomRecordBean.url = audioUrl;
        roomRecordBean.playNum = playNum;
        roomRecordBean.timeLen = timeLen;
        roomRecordBean.status = status;
        roomRecordBean.title = title;
        roomRecordBean.mainColor = mainColor;
        roomRecordBean.createTime = createTime;
        roomRecordBean.roomId = roomRecordBean.id = id;

        return roomRecordBean;
    }
}
