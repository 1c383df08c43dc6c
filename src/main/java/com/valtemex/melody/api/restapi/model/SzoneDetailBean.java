/*
 * Holds one detail record with its list of hot posts, and can write itself into an Android Parcel
 * and be rebuilt from one. Three nested Parcelable types follow the same pattern, and each
 * SzoneHotPostBean embeds a SzoneUserInfo, so a single parcel carries the detail, its posts and
 * their users. A Parcel stores no field names, so every reader must consume values in exactly the
 * order its matching writeToParcel emits them. getMainColor adds a lazy fallback: when no color is
 * set, it parses the ext JSON string and caches the result in the field.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.api.restapi.requestbody.Ext;
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SzoneDetailBean extends MultiItemEntity implements Parcelable {
    public String bgPic;
    public String description;
    public String ext;
    public List<SzoneHotPostBean> hotPosts;
    /**
     * Private and boxed, so that null or 0 both count as unset and send getMainColor to ext.
     * writeToParcel stores this raw field, so a color derived from ext travels only if
     * getMainColor ran before writing.
     */
    private Integer mainColor;
    public Long id;
    public Owner owner;
    public Long ownerId;
    public long pv;
    public Integer status;
    public String topic;
    public Integer ideaNum;
    public int relationType;
    public boolean subscribed;
    public long subscriberNum;
    /**
     * Never written to or read from the parcel, so a copy rebuilt through CREATOR starts with
     * false here whatever the sender held.
     */
    public boolean isTracked = false;

    public SzoneDetailBean() {
        // Fixes the inherited type at 2 for instances made without an explicit type.
        super(2);
    }

    public SzoneDetailBean(int type) {
        super(type);
    }

    /**
     * Reads values in the writeToParcel order. It does not pass type to a super constructor but
     * assigns the inherited type field from the first int, so the sender's type replaces any
     * default.
     */
    public SzoneDetailBean(Parcel in) {
        type = in.readInt();
        bgPic = in.readString();
        description = in.readString();
        ext = in.readString();
        // readList adds into a list it is given, so a fresh one is created first. The
        // SzoneHotPostBean class loader lets it rebuild those elements.
        hotPosts = new ArrayList<SzoneHotPostBean>();
        in.readList(this.hotPosts, SzoneHotPostBean.class.getClassLoader());
        // readValue returns the boxed value or null, matching writeValue on the sending side, so a
        // null id survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mainColor = (Integer) in.readValue(Integer.class.getClassLoader());
        owner = in.readParcelable(Owner.class.getClassLoader());
        ownerId = (Long) in.readValue(Long.class.getClassLoader());
        // pv is a primitive written with writeLong, so it carries no null marker and must be read
        // with readLong at this exact position.
        pv = in.readLong();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        topic = in.readString();
        ideaNum = (Integer) in.readValue(Integer.class.getClassLoader());
        relationType = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false. Any nonzero byte reads back as
        // true.
        subscribed = in.readByte() != 0;
        subscriberNum = in.readLong();
    }


    /**
     * Example: mainColor is null and ext parses to an Ext whose mainColor is non-zero. The value
     * is stored, and later calls return it without parsing again. If ext is null, the result stays
     * null or 0. If the parsed value is again null or 0, every call parses again. Malformed ext
     * makes Gson throw JsonSyntaxException, and nothing here catches it.
     */
    public Integer getMainColor() {
        // fall back to the color stored in the ext JSON
        if (mainColor == null || mainColor == 0) {
            if (ext != null) {
                Ext entity = new Gson().fromJson(ext, Ext.class);
                // fromJson yields null when the text holds no JSON value, so the entity is checked
                // before its field is read.
                if (entity != null) {
                    mainColor = entity.mainColor;
                }
            }
        }
        return mainColor;
    }

    public void setMainColor(Integer mainColor) {
        this.mainColor = mainColor;
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor. Fields outside the
     * parcel, such as isTracked, keep their current values.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        bgPic = in.readString();
        description = in.readString();
        ext = in.readString();
        hotPosts = new ArrayList<SzoneHotPostBean>();
        in.readList(this.hotPosts, SzoneHotPostBean.class.getClassLoader());
        id = (Long) in.readValue(Long.class.getClassLoader());
        mainColor = (Integer) in.readValue(Integer.class.getClassLoader());
        owner = in.readParcelable(Owner.class.getClassLoader());
        ownerId = (Long) in.readValue(Long.class.getClassLoader());
        pv = in.readLong();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        topic = in.readString();
        ideaNum = (Integer) in.readValue(Integer.class.getClassLoader());
        relationType = in.readInt();
        subscribed = in.readByte() != 0;
        subscriberNum = in.readLong();
    }

    /**
     * Boxed fields go through writeValue, which writes a type tag and accepts null. Primitives go
     * through writeInt, writeLong or writeByte, which write no tag. Adding or moving a write here
     * needs the same change in both the constructor and readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(this.bgPic);
        dest.writeString(this.description);
        dest.writeString(this.ext);
        // writeList writes each element through writeValue, which handles the Parcelable
        // SzoneHotPostBean items by class name.
        dest.writeList(this.hotPosts);
        dest.writeValue(this.id);
        dest.writeValue(this.mainColor);
        // Writes the owner with its class name, so readParcelable can recreate it with the Owner
        // class loader.
        dest.writeParcelable(this.owner, flags);
        dest.writeValue(this.ownerId);
        dest.writeLong(this.pv);
        dest.writeValue(this.status);
        dest.writeString(this.topic);
        dest.writeValue(this.ideaNum);
        dest.writeInt(this.relationType);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.subscriberNum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no parcelled field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * parcel. newArray supplies typed arrays for array reads.
     */
    public static final Creator<SzoneDetailBean> CREATOR = new Creator<SzoneDetailBean>() {
        @Override
        public SzoneDetailBean createFromParcel(Parcel source) {
            return new SzoneDetailBean(source);
        }

        @Override
        public SzoneDetailBean[] newArray(int size) {
            return new SzoneDetailBean[size];
        }
    };

    /**
     * A Parcelable record whose eleven fields travel as nullable values or strings. The
     * constructor and readFromParcel read them in the same order that writeToParcel writes them.
     */
    public static class SzoneOwner implements Parcelable {
        public Integer authType;
        public String avatar;
        public Integer gender;
        public Boolean newUser;
        public String nickname;
        public String resume;
        public Integer role;
        public Long rtcUid;
        public String rtmUid;
        public Long userId;
        public String withId;

        public SzoneOwner() {
        }

        public SzoneOwner(Parcel in) {
            authType = (Integer) in.readValue(Integer.class.getClassLoader());
            avatar = in.readString();
            gender = (Integer) in.readValue(Integer.class.getClassLoader());
            // Boolean is read through readValue, so a null newUser stays null instead of becoming
            // false.
            newUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
            nickname = in.readString();
            resume = in.readString();
            role = (Integer) in.readValue(Integer.class.getClassLoader());
            rtcUid = (Long) in.readValue(Long.class.getClassLoader());
            rtmUid = in.readString();
            userId = (Long) in.readValue(Long.class.getClassLoader());
            withId = in.readString();
        }

        public void readFromParcel(Parcel in) {
            authType = (Integer) in.readValue(Integer.class.getClassLoader());
            avatar = in.readString();
            gender = (Integer) in.readValue(Integer.class.getClassLoader());
            newUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
            nickname = in.readString();
            resume = in.readString();
            role = (Integer) in.readValue(Integer.class.getClassLoader());
            rtcUid = (Long) in.readValue(Long.class.getClassLoader());
            rtmUid = in.readString();
            userId = (Long) in.readValue(Long.class.getClassLoader());
            withId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(authType);
            dest.writeString(avatar);
            dest.writeValue(gender);
            dest.writeValue(newUser);
            dest.writeString(nickname);
            dest.writeString(resume);
            dest.writeValue(role);
            dest.writeValue(rtcUid);
            dest.writeString(rtmUid);
            dest.writeValue(userId);
            dest.writeString(withId);
        }

        public static final Creator<SzoneOwner> CREATOR = new Creator<SzoneOwner>() {
            @Override
            public SzoneOwner createFromParcel(Parcel source) {
                return new SzoneOwner(source);
            }

            @Override
            public SzoneOwner[] newArray(int size) {
                return new SzoneOwner[size];
            }
        };
    }

    /**
     * A post entry that PostsBean.toSzoneHotPostBean in TopicListBean can build. richContentBody
     * and user go through writeParcelable and need their own class loaders, because readParcelable
     * instantiates them by class name.
     */
    public static class SzoneHotPostBean implements Parcelable {

        public Boolean preset;
        public String content;
        public Long createTime;
        public Integer deletable;
        public Integer likeNum;
        public Integer liked;
        public Long postId;
        public String richContent;

        public SendPostMessageBody richContentBody;
        public Boolean top;
        public Integer totalLikeNum;
        public SzoneUserInfo user;

        public SzoneHotPostBean() {

        }

        /**
         * Reads the twelve values in the writeToParcel order; a mismatch would shift every later
         * field.
         */
        public SzoneHotPostBean(Parcel in) {
            preset = (Boolean) in.readValue(Boolean.class.getClassLoader());
            content = in.readString();
            createTime = (Long) in.readValue(Long.class.getClassLoader());
            deletable = (Integer) in.readValue(Integer.class.getClassLoader());
            likeNum = (Integer) in.readValue(Integer.class.getClassLoader());
            liked = (Integer) in.readValue(Integer.class.getClassLoader());
            postId = (Long) in.readValue(Long.class.getClassLoader());
            richContent = in.readString();
            richContentBody = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            top = (Boolean) in.readValue(Boolean.class.getClassLoader());
            totalLikeNum = (Integer) in.readValue(Integer.class.getClassLoader());
            user = in.readParcelable(SzoneUserInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same reading order as the Parcel constructor, applied to an existing instance.
         */
        public void readFromParcel(Parcel in) {
            preset = (Boolean) in.readValue(Boolean.class.getClassLoader());
            content = in.readString();
            createTime = (Long) in.readValue(Long.class.getClassLoader());
            deletable = (Integer) in.readValue(Integer.class.getClassLoader());
            likeNum = (Integer) in.readValue(Integer.class.getClassLoader());
            liked = (Integer) in.readValue(Integer.class.getClassLoader());
            postId = (Long) in.readValue(Long.class.getClassLoader());
            richContent = in.readString();
            richContentBody = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            top = (Boolean) in.readValue(Boolean.class.getClassLoader());
            totalLikeNum = (Integer) in.readValue(Integer.class.getClassLoader());
            user = in.readParcelable(SzoneUserInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(preset);
            dest.writeString(content);
            dest.writeValue(createTime);
            dest.writeValue(deletable);
            dest.writeValue(likeNum);
            dest.writeValue(liked);
            dest.writeValue(postId);
            dest.writeString(richContent);
            dest.writeParcelable(richContentBody, flags);
            dest.writeValue(top);
            dest.writeValue(totalLikeNum);
            dest.writeParcelable(user, flags);
        }

        public static final Creator<SzoneHotPostBean> CREATOR = new Creator<SzoneHotPostBean>() {
            @Override
            public SzoneHotPostBean createFromParcel(Parcel source) {
                return new SzoneHotPostBean(source);
            }

            @Override
            public SzoneHotPostBean[] newArray(int size) {
                return new SzoneHotPostBean[size];
            }
        };
    }

    /**
     * A smaller user record embedded in SzoneHotPostBean. Its seven fields are a subset of
     * SzoneOwner's, without authType, gender, rtcUid and rtmUid, and it parcels them in its own
     * order.
     */
    public static class SzoneUserInfo implements Parcelable {
        public String avatar;
        public Boolean newUser;
        public String nickname;
        public String resume;
        public Integer role;
        public Long userId;
        public String withId;

        public SzoneUserInfo() {
        }

        public SzoneUserInfo(Parcel in) {
            avatar = in.readString();
            newUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
            nickname = in.readString();
            resume = in.readString();
            role = (Integer) in.readValue(Integer.class.getClassLoader());
            userId = (Long) in.readValue(Long.class.getClassLoader());
            withId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel in) {
            avatar = in.readString();
            newUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
            nickname = in.readString();
            resume = in.readString();
            role = (Integer) in.readValue(Integer.class.getClassLoader());
            userId = (Long) in.readValue(Long.class.getClassLoader());
            withId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
            dest.writeValue(newUser);
            dest.writeString(nickname);
            dest.writeString(resume);
            dest.writeValue(role);
            dest.writeValue(userId);
            dest.writeString(withId);
        }

        public static final Creator<SzoneUserInfo> CREATOR = new Creator<SzoneUserInfo>() {
            @Override
            public SzoneUserInfo createFromParcel(Parcel in) {
                return new SzoneUserInfo(in);
            }

            @Override
            public SzoneUserInfo[] newArray(int size) {
                return new SzoneUserInfo[size];
            }
        };
    }
}
