/*
 * Parcelable snapshot of one room audio item, built from either an AudiosBean or a RoomRecordBean,
 * with a nested Parcelable for its hot post. Both source constructors copy fields one by one. The
 * AudiosBean path fills every field, while the RoomRecordBean path leaves hotPost, messageNum,
 * ownerNickname, subscriberNum and mainColor at their defaults. writeToParcel fixes the byte
 * order, and both the Parcel constructor and readFromParcel must follow it field for field.
 */
package com.valtemex.melody.ui.replay.replay;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.api.restapi.model.AudiosBean;
import com.valtemex.melody.api.restapi.model.RoomRecordBean;
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;

public class RoomMusicParcelBean implements Parcelable {

    /**
     * accessible, maleAllowed and status are boxed so they can stay null. They go through
     * writeValue and readValue, which record null, instead of writeInt and readInt.
     */
    public Boolean accessible;
    public String avatar;
    public long columnId;
    public long createTime;
    public HotPostParcelBean hotPost;
    public long musicId;
    public long interactionNum;
    public Integer maleAllowed; // 男女生要求： 0-无要求，1-仅男生，2-仅女生
    public long messageNum;
    public long ownerId;
    public String ownerNickname;
    public long playNum;
    public long roomId;
    public long subscriberNum;
    public Integer status;
    public long timeLen;
    public String title;
    public String url;
    /**
     * Copied from AudiosBean.getMainColor(); it stays 0 when built from a RoomRecordBean.
     */
    public int mainColor;

    /**
     * Taken from the source bean's isPlaying field and carried across the Parcel as one byte, 1
     * for true and 0 for false.
     */
    public boolean playing;


    /**
     * Parcelable copy of a hot post, stored in the hotPost field. Its field order is content,
     * richContent, likeNum, nickName, userAvatar in both directions.
     */
    public static class HotPostParcelBean implements Parcelable {
        public String content;
        public SendPostMessageBody richContent;
        public long likeNum;
        public String nickName;
        public String userAvatar;

        /**
         * Empty instance for callers that fill the fields themselves or call readFromParcel.
         */
        public HotPostParcelBean() {
        }

        /**
         * hotPost must not be null; the outer AudiosBean constructor checks this before calling
         * here.
         */
        public HotPostParcelBean(AudiosBean.HotPostBean hotPost) {
            content = hotPost.content;
            richContent = hotPost.richContent;
            likeNum = hotPost.likeNum;
            nickName = hotPost.nickName;
            userAvatar = hotPost.userAvatar;
        }

        public static final Creator<HotPostParcelBean> CREATOR = new Creator<HotPostParcelBean>() {
            @Override
            public HotPostParcelBean createFromParcel(Parcel in) {
                return new HotPostParcelBean(in);
            }

            @Override
            public HotPostParcelBean[] newArray(int size) {
                return new HotPostParcelBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Refills an existing instance in the same order writeToParcel uses. It repeats the Parcel
         * constructor, so the two must be changed together.
         */
        public void readFromParcel(Parcel in) {
            content = in.readString();
            // richContent is a nested Parcelable resolved with SendPostMessageBody's class loader;
            // a null richContent reads back as null.
            richContent = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            likeNum = in.readLong();
            nickName = in.readString();
            userAvatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeParcelable(richContent, flags);
            dest.writeLong(likeNum);
            dest.writeString(nickName);
            dest.writeString(userAvatar);
        }

        public HotPostParcelBean(Parcel in) {
            content = in.readString();
            richContent = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            likeNum = in.readLong();
            nickName = in.readString();
            userAvatar = in.readString();
        }
    }

    /**
     * Static factories that only call the matching constructor.
     */
    public static RoomMusicParcelBean fromAudios(AudiosBean audiosBean) {
        return new RoomMusicParcelBean(audiosBean);
    }

    public static RoomMusicParcelBean fromRecord(RoomRecordBean roomRecordBean) {
        return new RoomMusicParcelBean(roomRecordBean);
    }

    public RoomMusicParcelBean() {
    }

    /**
     * audiosBean must not be null, since its fields are read directly; each field is copied, with
     * id becoming musicId.
     */
    public RoomMusicParcelBean(AudiosBean audiosBean) {
        this.accessible = audiosBean.accessible;
        this.avatar = audiosBean.avatar;
        this.columnId = audiosBean.columnId;
        this.createTime = audiosBean.createTime;
        // Wraps audiosBean.hotPost when present; a recording with no hot post leaves hotPost null.
        this.hotPost = audiosBean.hotPost != null ? new HotPostParcelBean(audiosBean.hotPost) : null;
        this.musicId = audiosBean.id;
        this.interactionNum = audiosBean.interactionNum;
        this.maleAllowed = audiosBean.maleAllowed;
        this.messageNum = audiosBean.messageNum;
        this.ownerId = audiosBean.ownerId;
        this.ownerNickname = audiosBean.ownerNickname;
        this.playNum = audiosBean.playNum;
        this.roomId = audiosBean.roomId;
        this.status = audiosBean.status;
        this.timeLen = audiosBean.timeLen;
        this.title = audiosBean.title;
        this.url = audiosBean.url;
        this.subscriberNum = audiosBean.subscriberNum;
        this.mainColor = audiosBean.getMainColor();
        this.playing = audiosBean.isPlaying;
    }

    /**
     * Copies only the fields RoomRecordBean supplies. The unset longs and mainColor stay 0, and
     * hotPost and ownerNickname stay null.
     */
    public RoomMusicParcelBean(RoomRecordBean roomRecordBean) {
        this.ownerId = roomRecordBean.ownerId;
        this.timeLen = roomRecordBean.timeLen;
        this.musicId = roomRecordBean.id;
        this.status = roomRecordBean.status;
        this.columnId = roomRecordBean.columnId;
        this.title = roomRecordBean.title;
        this.playNum = roomRecordBean.playNum;
        this.avatar = roomRecordBean.avatar;
        this.interactionNum = roomRecordBean.interactionNum;
        this.url = roomRecordBean.url;
        this.createTime = roomRecordBean.createTime;
        this.maleAllowed = roomRecordBean.maleAllowed;
        this.accessible = roomRecordBean.accessible;
        this.playing = roomRecordBean.isPlaying;
        this.roomId = roomRecordBean.roomId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor, used to reuse an instance. Any change to the order in
     * writeToParcel must be repeated both here and in the constructor.
     */
    public void readFromParcel(Parcel source) {
        this.accessible = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.avatar = source.readString();
        this.columnId = source.readLong();
        this.createTime = source.readLong();
        this.hotPost = source.readParcelable(HotPostParcelBean.class.getClassLoader());
        this.musicId = source.readLong();
        this.interactionNum = source.readLong();
        this.maleAllowed = (Integer) source.readValue(Integer.class.getClassLoader());
        this.messageNum = source.readLong();
        this.ownerId = source.readLong();
        this.ownerNickname = source.readString();
        this.playNum = source.readLong();
        this.roomId = source.readLong();
        this.status = (Integer) source.readValue(Integer.class.getClassLoader());
        this.timeLen = source.readLong();
        this.title = source.readString();
        this.url = source.readString();
        this.subscriberNum = source.readLong();
        this.mainColor = source.readInt();
        this.playing = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.accessible);
        dest.writeString(this.avatar);
        dest.writeLong(this.columnId);
        dest.writeLong(this.createTime);
        // A null hotPost is written as a null marker, and the readers get null back.
        dest.writeParcelable(this.hotPost, flags);
        dest.writeLong(this.musicId);
        dest.writeLong(this.interactionNum);
        dest.writeValue(this.maleAllowed);
        dest.writeLong(this.messageNum);
        dest.writeLong(this.ownerId);
        dest.writeString(this.ownerNickname);
        dest.writeLong(this.playNum);
        dest.writeLong(this.roomId);
        dest.writeValue(this.status);
        dest.writeLong(this.timeLen);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeLong(this.subscriberNum);
        dest.writeInt(this.mainColor);
        // The boolean becomes a byte: true writes 1 and false writes 0, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by CREATOR. It reads fields in the order writeToParcel writes them, using readValue for
     * the three boxed fields so that null survives the trip.
     */
    public RoomMusicParcelBean(Parcel in) {
        this.accessible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.avatar = in.readString();
        this.columnId = in.readLong();
        this.createTime = in.readLong();
        this.hotPost = in.readParcelable(HotPostParcelBean.class.getClassLoader());
        this.musicId = in.readLong();
        this.interactionNum = in.readLong();
        this.maleAllowed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messageNum = in.readLong();
        this.ownerId = in.readLong();
        this.ownerNickname = in.readString();
        this.playNum = in.readLong();
        this.roomId = in.readLong();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeLen = in.readLong();
        this.title = in.readString();
        this.url = in.readString();
        this.subscriberNum = in.readLong();
        this.mainColor = in.readInt();
        this.playing = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Creator<RoomMusicParcelBean> CREATOR = new Creator<RoomMusicParcelBean>() {
        @Override
        public RoomMusicParcelBean createFromParcel(Parcel source) {
            return new RoomMusicParcelBean(source);
        }

        @Override
        public RoomMusicParcelBean[] newArray(int size) {
            return new RoomMusicParcelBean[size];
        }
    };
}
