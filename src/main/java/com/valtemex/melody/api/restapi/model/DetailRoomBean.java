/*
 * Holds the detail of one voice chat room and carries it between Android components through a
 * Parcel. genChannelInfo and toRoomBean copy chosen fields into other models, and mainColor is
 * filled on demand from the JSON in ext the first time getMainColor finds it zero. writeToParcel
 * and the Parcel constructor must read and write fields in exactly the same order. switcherItems,
 * members and highlights are never written, so a copy rebuilt from a Parcel has them null. The
 * nested token beans and AudioInfo use the same field-by-field Parcel layout.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.account.DefaultFansClub;
import com.valtemex.melody.api.restapi.requestbody.Ext;

import com.google.gson.Gson;
import app.config.ui.widget.switcher.SwitcherItem;
import app.core.base.config.room.highlight.HighlightItem;
import app.core.base.player.channel.ChannelInfo;

import java.util.List;

public class DetailRoomBean implements Parcelable {

    /**
     * Written to and read from the Parcel, but getOwnerId does not return it; it reads
     * owner.userId instead.
     */
    private long ownerId;// 创建人的id， 已被移到owner里

    public boolean needRefresh = false;
    public boolean chatBanned = false;// 房间禁言
    public List<SwitcherItem> switcherItems;
    public List<UserBean> members;

    public long id;
    public String rtcChannelName;// 语聊房名称
    public RtmTokenBean rtmToken;
    public RtcTokenBean rtcToken;
    public String chatRoomId; // 聊天室的id
    public int exposureType;
    public List<String> message;
    public boolean booked;// true 已预约

    public boolean giftActivated;// 当前语聊房是否有礼物赠送支付功能
    public int bookedNum;// 预约数

    public List<SpeakersBean> speakers;
    public Owner owner; // 当前语聊房的用户信息
    public int ideaNum; // 抢麦的数量
    public int participantNum; // 参与人数
    public long columnId; // 主题id
    public String topic;  // 主题内容
    public String columnName;
    public String hostName;

    public boolean subscribable; // 引导窗口中订阅按钮是否可见
    public int currentUserRole; // 当前用户的角色
    public boolean columnSubscribed; // 是否订阅栏目

    public String desc; // 栏目简介
    public long hotScore;
    public String icon; // 图标

    public String bgPic; // 背景图
    public int status; // 直播状态
    public long beginTime; // beginTime 开始时间戳
    public long endTime; // endTime 结束时间戳
    public String textColor;
    public List<HighlightItem> highlights;
    // 这个扩展字段有如下参数
    //    mainColor:int //栏目主色值
    public String ext;
    public String bannerPic;
    public int maleAllowed;
    public List<SpeakersBean> guests; // 嘉宾列表
    public boolean ownerFans;
    public String welcomeWords;
    // 房间模式
    public int mode;
    public AudioInfo audio;
    public long lastedFor; // 时长

    /**
     * Zero is taken to mean the color has not been resolved yet; see getMainColor.
     */
    public int mainColor;

    public DefaultFansClub ownerFansClub; // 房主的粉丝团，含当前用户的亲密度等级

    /**
     * Builds a new ChannelInfo from role, channel name, column name, id, RTC token, owner
     * nickname, topic and desc. It dereferences rtcToken and owner, so both must be non-null or a
     * NullPointerException is thrown.
     */
    public ChannelInfo genChannelInfo() {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setUserRole(currentUserRole);
        channelInfo.setRtcChannelName(rtcChannelName);
        channelInfo.setColumnName(columnName);
        channelInfo.setId(id);
        channelInfo.setRtcToken(rtcToken.token);
        channelInfo.setOwnerNickname(owner.nickname);
        channelInfo.setTopic(topic);
        channelInfo.setDesc(desc);
        return channelInfo;
    }

    /**
     * Resolves the color lazily: while mainColor is 0 and ext is non-null, ext is parsed as JSON
     * into Ext and its mainColor is cached in the field. For example, if ext holds an object whose
     * mainColor is 5, the first call stores 5 and later calls return it without parsing. A real
     * value of 0 cannot be told apart from unset, so each call then parses again. Malformed JSON
     * makes Gson throw JsonSyntaxException.
     */
    public int getMainColor() {
        if (mainColor == 0 && ext != null) {
            Ext ext1 = new Gson().fromJson(ext, Ext.class);
            if (ext1 != null)
                mainColor = ext1.mainColor;
        }
        return mainColor;
    }

    /**
     * Reads owner.userId, so owner must be non-null.
     */
    public long getOwnerId() {
        return owner.userId;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    /**
     * Copies a subset of fields into a new RoomsBean. The lists are shared by reference, not
     * copied, so changes to them show in both objects. message becomes messages and members
     * becomes latestMembers. The color goes through getMainColor, so this call may parse ext and
     * cache the result on this object as well.
     */
    public RoomsBean toRoomBean() {
        RoomsBean r = new RoomsBean();
        r.bgPic = bgPic;
        r.beginTime = beginTime;
        r.topic = topic;
        r.booked = booked;
        r.id = id;
        r.owner = owner;
        r.speakers = speakers;
        r.messages = message;
        r.hotScore = hotScore;
        r.desc = desc;
        r.endTime = endTime;
        r.textColor = textColor;
        r.status = status;
        r.columnId = columnId;
        r.columnName = columnName;
        r.ext = ext;
        r.switcherItems = switcherItems;
        r.setMainColor(getMainColor());
        r.maleAllowed = maleAllowed;
        r.latestMembers = members;
        return r;
    }

    /**
     * A token with an optional expiry. The nullable Integer is written as a presence byte followed
     * by the int only when present.
     */
    public static class RtmTokenBean implements Parcelable {

        public String token;
        public Integer expireTime;

        public RtmTokenBean() {
        }

        public RtmTokenBean(Parcel in) {
            this.token = in.readString();
            // Byte 0 means no expiry was written and no int follows. Any other byte means an int
            // follows. This must match writeToParcel below.
            if (in.readByte() == 0) {
                expireTime = null;
            } else {
                expireTime = in.readInt();
            }
        }

        public static final Creator<RtmTokenBean> CREATOR = new Creator<RtmTokenBean>() {
            @Override
            public RtmTokenBean createFromParcel(Parcel in) {
                return new RtmTokenBean(in);
            }

            @Override
            public RtmTokenBean[] newArray(int size) {
                return new RtmTokenBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.token);
            if (expireTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.expireTime);
            }
        }
    }

    /**
     * Same layout as RtmTokenBean: the token string, then a presence byte, then the expiry int
     * only when the byte is 1.
     */
    public static class RtcTokenBean implements Parcelable {

        public String token;
        public Integer expireTime;

        public RtcTokenBean() {
        }

        public RtcTokenBean(Parcel in) {
            this.token = in.readString();
            if (in.readByte() == 0) {
                expireTime = null;
            } else {
                expireTime = in.readInt();
            }
        }

        public static final Creator<RtcTokenBean> CREATOR = new Creator<RtcTokenBean>() {
            @Override
            public RtcTokenBean createFromParcel(Parcel in) {
                return new RtcTokenBean(in);
            }

            @Override
            public RtcTokenBean[] newArray(int size) {
                return new RtcTokenBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.token);
            if (expireTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.expireTime);
            }
        }
    }

    public DetailRoomBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field written here must be read back in the same order and with the same type by the
     * Parcel constructor. Adding, removing or reordering one without the other shifts every later
     * read. Booleans take one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.ownerId);
        dest.writeString(this.hostName);
        dest.writeInt(this.currentUserRole);
        dest.writeLong(this.columnId);
        dest.writeString(this.topic);
        dest.writeByte(this.subscribable ? (byte) 1 : (byte) 0);
        dest.writeString(this.columnName);
        dest.writeByte(this.columnSubscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeLong(this.hotScore);
        dest.writeString(this.icon);
        dest.writeString(this.bgPic);
        dest.writeInt(this.status);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.textColor);
        dest.writeString(this.rtcChannelName);
        // writeParcelable stores the class name before the object, or a null marker when the value
        // is null, so a null token is read back as null.
        dest.writeParcelable(this.rtcToken, flags);
        dest.writeParcelable(this.rtmToken, flags);
        dest.writeString(this.chatRoomId);
        dest.writeStringList(this.message);
        dest.writeByte(this.booked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bookedNum);
        // Written with writeTypedList, which stores only the items and not their class. The reader
        // therefore needs SpeakersBean.CREATOR, and a null list is read back as null.
        dest.writeTypedList(this.speakers);
        dest.writeParcelable(this.owner, flags);
        dest.writeInt(this.ideaNum);
        dest.writeInt(this.participantNum);
        dest.writeByte(this.needRefresh ? (byte) 1 : (byte) 0);
        // Only the current field value is written, so a color not yet resolved from ext travels as
        // 0 and is resolved later by getMainColor.
        dest.writeInt(this.mainColor);
        dest.writeString(this.ext);
        dest.writeString(this.bannerPic);
        dest.writeInt(this.maleAllowed);
        dest.writeTypedList(this.guests);
        dest.writeByte(this.ownerFans ? (byte) 1 : (byte) 0);
        dest.writeString(this.welcomeWords);
        dest.writeInt(this.mode);
        dest.writeParcelable(this.audio, flags);
        dest.writeLong(this.lastedFor);
        dest.writeInt(this.exposureType);
        dest.writeByte(this.giftActivated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.chatBanned ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.ownerFansClub, flags);
    }

    /**
     * Mirrors writeToParcel step by step. Each readByte() != 0 turns the one-byte flag back into a
     * boolean.
     */
    public DetailRoomBean(Parcel in) {
        this.id = in.readLong();
        this.ownerId = in.readLong();
        this.hostName = in.readString();
        this.currentUserRole = in.readInt();
        this.columnId = in.readLong();
        this.topic = in.readString();
        this.subscribable = in.readByte() != 0;
        this.columnName = in.readString();
        this.columnSubscribed = in.readByte() != 0;
        this.desc = in.readString();
        this.hotScore = in.readLong();
        this.icon = in.readString();
        this.bgPic = in.readString();
        this.status = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.textColor = in.readString();
        this.rtcChannelName = in.readString();
        // The class loader of each nested type lets readParcelable find that type's CREATOR from
        // the stored class name.
        this.rtcToken = in.readParcelable(RtcTokenBean.class.getClassLoader());
        this.rtmToken = in.readParcelable(RtmTokenBean.class.getClassLoader());
        this.chatRoomId = in.readString();
        this.message = in.createStringArrayList();
        this.booked = in.readByte() != 0;
        this.bookedNum = in.readInt();
        // speakers and guests are both rebuilt with SpeakersBean.CREATOR, matching the
        // writeTypedList calls in writeToParcel.
        this.speakers = in.createTypedArrayList(SpeakersBean.CREATOR);
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.ideaNum = in.readInt();
        this.participantNum = in.readInt();
        this.needRefresh = in.readByte() != 0;
        this.mainColor = in.readInt();
        this.ext = in.readString();
        this.bannerPic = in.readString();
        this.maleAllowed = in.readInt();
        this.guests = in.createTypedArrayList(SpeakersBean.CREATOR);
        this.ownerFans = in.readByte() != 0;
        this.welcomeWords = in.readString();
        this.mode = in.readInt();
        this.audio = in.readParcelable(AudioInfo.class.getClassLoader());
        this.lastedFor = in.readLong();
        this.exposureType = in.readInt();
        this.giftActivated = in.readByte() != 0;
        this.chatBanned = in.readByte() != 0;
        this.ownerFansClub = in.readParcelable(DefaultFansClub.class.getClassLoader());
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel, and by readParcelable when
     * this bean is nested in another Parcelable.
     */
    public static final Parcelable.Creator<DetailRoomBean> CREATOR = new Parcelable.Creator<DetailRoomBean>() {
        @Override
        public DetailRoomBean createFromParcel(Parcel source) {
            return new DetailRoomBean(source);
        }

        @Override
        public DetailRoomBean[] newArray(int size) {
            return new DetailRoomBean[size];
        }
    };

    /**
     * A recorded audio entry within the room. It uses the same lazy mainColor resolution as the
     * outer class and can be turned into a RoomRecordBean.
     */
    public static class AudioInfo implements Parcelable {
        public String avatar;
        public long columnId;
        public String columnName;
        public String createTime;
        public String url;
        public String title;
        public int status;
        public String ext;
        public long roomId;
        public int maleAllowed;
        public int playNum;
        public int timeLen;
        public int interactionNum;
        public long id;
        public int mainColor;
        public int messageNum;
        public long ownerId;
        public String ownerNickname;

        public AudioInfo() {
        }

        /**
         * Same logic as the outer getMainColor: when mainColor is 0 and ext is present, it parses
         * ext once and caches the value. A genuine 0 is parsed again on each call.
         */
        public int getMainColor() {
            if (mainColor == 0 && ext != null) {
                Ext ext1 = new Gson().fromJson(ext, Ext.class);
                if (ext1 != null)
                    mainColor = ext1.mainColor;
            }
            return mainColor;
        }

        /**
         * Refills an existing instance using the same field order as writeToParcel and the Parcel
         * constructor. The order differs from the order the fields are declared in, so all three
         * must be changed together.
         */
        public void readFromParcel(Parcel in) {
            this.avatar = in.readString();
            this.columnId = in.readLong();
            this.columnName = in.readString();
            this.createTime = in.readString();
            this.id = in.readLong();
            this.interactionNum = in.readInt();
            this.mainColor = in.readInt();
            this.maleAllowed = in.readInt();
            this.messageNum = in.readInt();
            this.ownerId = in.readLong();
            this.ownerNickname = in.readString();
            this.playNum = in.readInt();
            this.roomId = in.readLong();
            this.status = in.readInt();
            this.timeLen = in.readInt();
            this.title = in.readString();
            this.url = in.readString();
            this.ext = in.readString();
        }

        /**
         * Copies into a new RoomRecordBean. columnName, createTime, messageNum, ownerNickname and
         * ext are not carried over, and mainColor is resolved through getMainColor first, so a
         * cached value is passed on even though ext is left behind.
         */
        public RoomRecordBean toRoomRecordBean() {
            RoomRecordBean bean = new RoomRecordBean();
            bean.ownerId = ownerId;
            bean.timeLen = timeLen;
            bean.id = id;
            bean.status = status;
            bean.columnId = columnId;
            bean.title = title;
            bean.playNum = playNum;
            bean.avatar = avatar; // 封面
            bean.interactionNum = interactionNum;
            bean.url = url;
            bean.maleAllowed = maleAllowed;
            bean.roomId = roomId; // 房间id
            bean.mainColor = getMainColor();
            return bean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order must stay identical to readFromParcel and the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeLong(this.columnId);
            dest.writeString(this.columnName);
            dest.writeString(this.createTime);
            dest.writeLong(this.id);
            dest.writeInt(this.interactionNum);
            dest.writeInt(this.mainColor);
            dest.writeInt(this.maleAllowed);
            dest.writeInt(this.messageNum);
            dest.writeLong(this.ownerId);
            dest.writeString(this.ownerNickname);
            dest.writeInt(this.playNum);
            dest.writeLong(this.roomId);
            dest.writeInt(this.status);
            dest.writeInt(this.timeLen);
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.ext);
        }

        /**
         * Reads in the same order as readFromParcel. It is used by CREATOR when rebuilding from a
         * Parcel.
         */
        public AudioInfo(Parcel in) {
            this.avatar = in.readString();
            this.columnId = in.readLong();
            this.columnName = in.readString();
            this.createTime = in.readString();
            this.id = in.readLong();
            this.interactionNum = in.readInt();
            this.mainColor = in.readInt();
            this.maleAllowed = in.readInt();
            this.messageNum = in.readInt();
            this.ownerId = in.readLong();
            this.ownerNickname = in.readString();
            this.playNum = in.readInt();
            this.roomId = in.readLong();
            this.status = in.readInt();
            this.timeLen = in.readInt();
            this.title = in.readString();
            this.url = in.readString();
            this.ext = in.readString();
        }

        public static final Parcelable.Creator<AudioInfo> CREATOR = new Parcelable.Creator<AudioInfo>() {
            @Override
            public AudioInfo createFromParcel(Parcel source) {
                return new AudioInfo(source);
            }

            @Override
            public AudioInfo[] newArray(int size) {
                return new AudioInfo[size];
            }
        };
    }

    /**
     * The fans club badge a user wears in the room: club name and intimacy level.
     */
    public static class WearingFansClubBoard {
        public String clubName;
        public int intimacyLevel;
    }
}
