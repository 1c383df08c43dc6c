/*
 * Holds one user's profile, status and relationship values as a mutable object, and carries part
 * of them across Android Parcels. writeToParcel and the Parcel constructor move the same fields in
 * the same order, and CREATOR hands incoming parcels to that constructor. Fields outside that
 * sequence, such as coin, wealth or chatTags, come back at their declared initial values after a
 * round trip. genEmptyUser makes placeholder instances, and genUserBean copies a few identity
 * fields into a UserBean. ExtBean nests extra identifiers and parcels itself the same way.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.api.restapi.model.SettingConfig;
import com.valtemex.melody.api.restapi.model.UserBean;
import com.valtemex.melody.api.restapi.model.punish.PunishmentBean;

public class UserInfo implements Parcelable {

    public long userId;
    public String withId;
    public String nickname;
    // 0 unknown , 1 female ,2 male
    public int gender;
    public String avatar;
    //个人页背景
    public String bgPic;
    public String resume;

    public Boolean isHosting;
    public ExtBean ext;
    /**
     * Starts as false rather than null, so a fresh instance writes byte 2 for it and reads back
     * false.
     */
    public Boolean follow = false;
    public String voicePath;
    public String voiceUrl;
    //角色类型（0=未激活 ; 1=音质达人; 2=内容主播; 3=娱乐主播; 4=流行歌手）
    public int role;
    //是否被禁言
    public boolean isMute;
    public long coin;
    //是否有新的协议未签
    public boolean hasNewAgreement;
    // 是否激活单聊：0未激活  1已激活
    public boolean singleChatActivated;
    public String charmLevel;
    public long charmScore;
    public String coinLevel;
    //是否已认证：0未认证 1已认证
    public int certType;
    //是否被拉黑，true为被拉黑，false没拉黑
    public boolean blocked;
    public int followNum;
    public int fansNum;
    public boolean hasAssociation;

    //认证详情
    public String authDetail;
    //1 达人 2 门客 3 导师
    public int authType;
    public String tags;
    public String regVoice;
    public String region;

    public PunishmentBean livingPunishment;
    public PunishmentBean discussPunishment;
    public PunishmentBean createRoomPunishment;

    public String colorName;
    public int colorValue;
    public int colorSequence;
    public int status;
    //1 新用 0 老用户
    public boolean newUser;
    public int activeDays;

    public boolean canSpeak = false;

    //当前是否在直播
    public Boolean living;

    //用户的背包之星气泡数量
    public int balance;
    //当前用户的星球id
    public long szoneId;
    //当前用户的星球头像是不是在公共星系
    public boolean publicWzoneOwner = false;
    //是否开通星球
    public boolean szoneExists = false;

    //当前用户的房间id
    public long roomId;

    //虚拟用户，直播控制麦位结构，用于正常业务逻辑中填充空麦位使用
    public boolean isEmptyUser = false;

    public SettingConfig userSetting;
    public int position = 0;
    public boolean isSelected = false;
    //管理员(5) 超级管理员(25)
    public int ownerType = 0;
    //1 默认用户 0 VIP用户
    public int type;
    //1 关注  0 好友  -1 黑名单
    public int relationType;
    //财富等级
    public WealthInfo wealth;
    //佩戴中的勋章图标
    public String wearingMedal;
    //自己的邀请码
    public String invitationCode;
    //聊天标签，随直播间消息一起发出
    public java.util.List<String> chatTags;
    //聊天气泡框，随直播间消息一起发出
    public String bubbleFrame;

    /**
     * Every field except isEmptyUser keeps its default, so callers can tell a placeholder apart
     * only by that flag.
     */
    public static UserInfo genEmptyUser() {
        UserInfo emptyUser = new UserInfo();
        emptyUser.isEmptyUser = true;
        return emptyUser;
    }

    /**
     * Copies avatar, gender, nickname, role, withId, userId and newUser; nickname fills both
     * userName and nickname on the bean, and no other profile field is carried over.
     */
    public UserBean genUserBean() {
        UserBean user = new UserBean();
        user.avatar = this.avatar;
        user.gender = this.gender;
        user.userName = user.nickname = this.nickname;
        user.role = this.role;
        user.withId = this.withId;
        user.userId = this.userId;
        user.newUser = this.newUser;
        return user;
    }

    /**
     * True only when type is exactly 2; any other value, including 0 and 1, gives false.
     */
    public boolean isPublisher()
    {
        return type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor must read each value with
     * the matching type at the same position, so a field added, removed or moved here needs the
     * same change there, or every later value is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.withId);
        dest.writeString(this.nickname);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeString(this.bgPic);
        dest.writeString(this.resume);
        // Nullable Booleans take one byte with three states: null is 0, true is 1 and false is 2,
        // so null survives the round trip; for example isHosting false writes 2 and reads back as
        // false.
        dest.writeByte(this.isHosting == null ? (byte) 0 : this.isHosting ? (byte) 1 : (byte) 2);
        dest.writeInt(this.role);
        // A null ext is recorded by writeParcelable and read back as null.
        dest.writeParcelable(this.ext, flags);
        dest.writeByte(this.follow == null ? (byte) 0 : this.follow ? (byte) 1 : (byte) 2);
        dest.writeString(this.authDetail);
        dest.writeInt(this.authType);
        dest.writeString(this.tags);
        dest.writeString(this.regVoice);
        dest.writeInt(this.type);
        dest.writeInt(this.relationType);
        // Primitive booleans are written as 1 or 0 and read back by comparing with 1.
        dest.writeByte((byte) (this.newUser ? 1 : 0));
        dest.writeInt(this.activeDays);
        dest.writeInt(this.colorValue);
        dest.writeString(this.colorName);
        dest.writeInt(this.colorSequence);
        dest.writeInt(this.status);
        dest.writeByte((byte) (this.canSpeak ? 1 : 0));
        dest.writeString(this.region);
    }

    public UserInfo() {
    }

    /**
     * Fields not read here keep their declared initial values, such as 0 for coin or null for
     * wealth.
     */
    public UserInfo(Parcel in) {
        this.userId = in.readLong();
        this.withId = in.readString();
        this.nickname = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.bgPic = in.readString();
        this.resume = in.readString();
        byte tmpIsHosting = in.readByte();
        // Reverses the three-state byte: 0 gives null, 1 gives true, and any other byte, normally
        // 2, gives false.
        this.isHosting = tmpIsHosting == 0 ? null : tmpIsHosting == 1;
        this.role = in.readInt();
        // ExtBean's class loader is passed so the nested parcelable class can be found while
        // unparcelling.
        this.ext = in.readParcelable(ExtBean.class.getClassLoader());
        byte tmpFollow = in.readByte();
        this.follow = tmpFollow == 0 ? null : tmpFollow == 1;
        this.authDetail = in.readString();
        this.authType = in.readInt();
        this.tags = in.readString();
        this.regVoice = in.readString();
        this.type = in.readInt();
        this.relationType = in.readInt();
        this.newUser = in.readByte() == 1;
        this.activeDays = in.readInt();
        this.colorValue = in.readInt();
        this.colorName = in.readString();
        this.colorSequence = in.readInt();
        this.status = in.readInt();
        this.canSpeak = in.readByte() == 1;
        this.region = in.readString();
    }

    /**
     * Used by Parcel to rebuild UserInfo objects through the Parcel constructor, and to allocate
     * typed arrays when an array of them is unparcelled.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Written inside UserInfo through writeParcelable; the same rule holds that its writeToParcel
     * and Parcel constructor must stay in the same order.
     */
    public static class ExtBean implements Parcelable {
        public Long rtcUid;
        public String rtmUid;
        public String hxUid;
        public String hxPassword;

        public ExtBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A flag byte marks whether rtcUid is present, because a null Long cannot go through
            // writeLong: 0 means absent and 1 means a long follows.
            if (rtcUid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.rtcUid);
            }
            dest.writeString(this.rtmUid);
            dest.writeString(this.hxUid);
            dest.writeString(this.hxPassword);
        }

        public ExtBean(Parcel in) {
            // Any flag other than 0 means a long follows, matching the 1 written for a present
            // rtcUid.
            if (in.readByte() == 0) {
                rtcUid = null;
            } else {
                rtcUid = in.readLong();
            }
            this.rtmUid = in.readString();
            this.hxUid = in.readString();
            this.hxPassword = in.readString();
        }

        public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };
    }
}
