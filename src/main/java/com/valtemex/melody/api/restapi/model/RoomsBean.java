/*
 * Carries one room's data and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. Only some fields are
 * parcelled, so memberSize, latestMembers, top, updateTime, hotScore, mode, isTracked,
 * switcherItems, hotPosts and closest come back at their declared defaults after a round trip.
 * getMainColor fills mainColor lazily from the JSON held in ext, and toDetailRoomBean copies a
 * subset of fields into a new DetailRoomBean.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.api.restapi.requestbody.Ext;

import com.google.gson.Gson;
import app.config.ui.widget.switcher.SwitcherItem;

import java.util.List;

public class RoomsBean implements Parcelable {
    public long id;
    public long columnId;
    public String columnName;
    public String topic;
    public String desc;
    public String bgPic;
    public String bannerPic;
    // 房间顶部 topic desc 颜色
    public String textColor;
    /**
     * Nullable so an unset start time stays null; it is parcelled as a presence byte followed by
     * the value.
     */
    public Long beginTime;
    public int status;
    public Long endTime;
    public int bookedNum;
    /**
     * Boxed Boolean with three states (null, true, false), each kept through parcelling by the
     * byte encoding in writeToParcel.
     */
    public Boolean booked;
    public Boolean banner;
    public Owner owner = null;
    public List<SpeakersBean> speakers;
    public List<String> messages;
    public Boolean unread;
    public LastPost lastPost;
    public int audienceNum;
    public int memberSize;
    /**
     * 最新加入的用户
     */
    public List<UserBean> latestMembers;
    public String icon;
    public String ext;
    public int mainColor;
    public boolean top;
    public long updateTime = 0L;
    public long hotScore = 0L;
    public int mode;
    public boolean mainColorGenerating = false;
    // 是否已经关注
    public boolean isTracked = false;

    // 未设置时从 ext 的 JSON 中取主色
    public int getMainColor() {
        try {
            // Parsing runs only while mainColor is 0. Once a non-zero colour is stored, later
            // calls return it directly, but if the parsed colour is also 0 the JSON is parsed
            // again on every call.
            if (mainColor == 0 && ext != null) {
                // The local ext shadows the field, so this.ext is needed to reach the JSON string.
                Ext ext = new Gson().fromJson(this.ext, Ext.class);
                if (ext != null) {
                    mainColor = ext.mainColor;
                }
            }
        } catch (Exception e) {
            // A malformed ext string is only logged, and the method returns whatever mainColor
            // already held, for example 0.
            e.printStackTrace();
        }
        return mainColor;
    }

    /**
     * Returns this so calls can be chained; setting a non-zero value here stops getMainColor from
     * reading ext.
     */
    public RoomsBean setMainColor(int mainColor) {
        this.mainColor = mainColor;
        return this;
    }

    public List<SwitcherItem> switcherItems;
    public List<HotPostBean> hotPosts;
    public int maleAllowed;
    /**
     * 是否和附近的房间
     */
    public boolean closest;
    public long audioId;

    /**
     * Copies references, so speakers and owner are shared with this bean, not duplicated.
     * mainColor is read from the field rather than through getMainColor, so a colour found only in
     * ext is not carried over.
     */
    public DetailRoomBean toDetailRoomBean() {
        DetailRoomBean roomBean = new DetailRoomBean();
        roomBean.beginTime = beginTime;
        roomBean.bgPic = bgPic;
        roomBean.bookedNum = bookedNum;
        roomBean.columnId = columnId;
        roomBean.columnName = columnName;
        roomBean.speakers = speakers;
        roomBean.desc = desc;
        roomBean.owner = owner;
        roomBean.icon = icon;
        roomBean.topic = topic;
        roomBean.ext = ext;
        roomBean.status = status;
        roomBean.id = id;
        roomBean.mainColor = mainColor;
        roomBean.textColor = textColor;
        roomBean.needRefresh = true;
        roomBean.hotScore = hotScore;
        roomBean.maleAllowed = maleAllowed;
        return roomBean;
    }
    /**
     * 0 means the parcelled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.columnId);
        dest.writeString(this.columnName);
        dest.writeString(this.topic);
        dest.writeString(this.desc);
        dest.writeString(this.bgPic);
        dest.writeString(this.bannerPic);
        dest.writeString(this.textColor);
        // A presence byte is written first (0 for absent, 1 for present), and the long follows
        // only when present; the constructor reads that byte to decide whether to read a long.
        if (this.beginTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.beginTime);
        }
        dest.writeInt(this.status);
        if (this.endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.endTime);
        }
        dest.writeInt(this.bookedNum);
        // Boolean 编码：0 = null，1 = true，2 = false
        dest.writeByte((byte) (this.booked == null ? 0 : this.booked ? 1 : 2));
        dest.writeByte((byte) (this.banner == null ? 0 : this.banner ? 1 : 2));
        dest.writeParcelable(this.owner, flags);
        // Written as a typed list, so it must be read back with createTypedArrayList and
        // SpeakersBean.CREATOR, as the constructor does.
        dest.writeTypedList(this.speakers);
        dest.writeStringList(this.messages);
        dest.writeByte((byte) (this.unread == null ? 0 : this.unread ? 1 : 2));
        dest.writeParcelable(this.lastPost, flags);
        dest.writeInt(this.audienceNum);
        dest.writeString(this.icon);
        dest.writeString(this.ext);
        dest.writeInt(this.mainColor);
        dest.writeInt(this.maleAllowed);
        dest.writeLong(this.audioId);
    }

    public RoomsBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later read.
     */
    public RoomsBean(Parcel in) {
        this.id = in.readLong();
        this.columnId = in.readLong();
        this.columnName = in.readString();
        this.topic = in.readString();
        this.desc = in.readString();
        this.bgPic = in.readString();
        this.bannerPic = in.readString();
        this.textColor = in.readString();
        if (in.readByte() == 0) {
            this.beginTime = null;
        } else {
            this.beginTime = in.readLong();
        }
        this.status = in.readInt();
        if (in.readByte() == 0) {
            this.endTime = null;
        } else {
            this.endTime = in.readLong();
        }
        this.bookedNum = in.readInt();
        byte tmpBooked = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and 2 (or any other value) gives
        // false.
        this.booked = tmpBooked == 0 ? null : tmpBooked == 1;
        byte tmpBanner = in.readByte();
        this.banner = tmpBanner == 0 ? null : tmpBanner == 1;
        // Uses Owner's class loader so the nested Parcelable can be instantiated.
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.speakers = in.createTypedArrayList(SpeakersBean.CREATOR);
        this.messages = in.createStringArrayList();
        byte tmpUnread = in.readByte();
        this.unread = tmpUnread == 0 ? null : tmpUnread == 1;
        this.lastPost = in.readParcelable(LastPost.class.getClassLoader());
        this.audienceNum = in.readInt();
        this.icon = in.readString();
        this.ext = in.readString();
        this.mainColor = in.readInt();
        this.maleAllowed = in.readInt();
        this.audioId = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild RoomsBean instances and arrays, delegating to
     * the Parcel constructor.
     */
    public static final Creator<RoomsBean> CREATOR = new Creator<RoomsBean>() {
        @Override
        public RoomsBean createFromParcel(Parcel source) {
            return new RoomsBean(source);
        }

        @Override
        public RoomsBean[] newArray(int size) {
            return new RoomsBean[size];
        }
    };
}
