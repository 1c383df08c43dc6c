/*
 * Models one feed entry as a multi-type list item that can travel through an Android Parcel. An
 * entry holds up to five nested content beans (column, idea, room, moment and room audio). Each
 * bean is its own Parcelable whose constructor reads fields in exactly the order its writeToParcel
 * writes them, so a new field must go at the same position in both. The outer writeToParcel writes
 * the five beans, then the scalars, then the user as Gson JSON text, and the Parcel constructor
 * undoes those steps in that order.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.api.restapi.requestbody.Ext;
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody;
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import com.google.gson.Gson;

public class DynamicFeed extends MultiItemEntity implements Parcelable {

    public boolean top;
    /**
     * UserBean is not parcelled directly: writeToParcel turns it into JSON text and the Parcel
     * constructor parses it back with Gson.
     */
    public UserBean user;

    public long id;
    public ColumnBean column;
    public IdeaBean idea;
    public RoomBean room;
    public MomentBean moment;
    public RoomAudioBean roomAudio;
    public long sourceTime;
    public int sourceType;
    public boolean isTracked = false;
    public boolean isLoading = false;//是否正在加载
    /**
     * isFirstItem, isLastItem and listPosition are not written to the parcel, so after a round
     * trip they come back as false, false and 0.
     */
    public boolean isFirstItem = false;//是否为第一项
    public boolean isLastItem = false;//是否为最后一项
    public int listPosition = 0;// 当前item在列表中的位置

    public DynamicFeed(){

    }

    public DynamicFeed(int itemType){
        super(itemType);
    }

    /**
     * Only the eight server fields go into the parcel. The local extras (showTime, showYear,
     * showDivider and richContentBody) read back as false or null after unparceling.
     */
    public static class MomentBean implements Parcelable {
        public long momentId;
        public String richContent;
        public boolean liked;
        public int mainColor;
        public long createTime;
        public TopicDataBean topic;

        public long likeNum;//点赞数量
        public long ideaNum;//观点数量

        /* 本地附加数据 */
        public boolean showTime = false;
        public boolean showYear = false;
        public boolean showDivider = false;
        public SendPostMessageBody richContentBody;
    /* 本地附加数据end */

        public MomentBean(Parcel in) {
            momentId = in.readLong();
            richContent = in.readString();
            mainColor = in.readInt();
            likeNum = in.readLong();
            createTime = in.readLong();
            // liked travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
            // back as true.
            liked = in.readByte() != 0;
            ideaNum = in.readLong();
            // readParcelable returns null where writeParcelable was given null, so a moment
            // without a topic survives the round trip.
            topic = in.readParcelable(TopicDataBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(momentId);
            dest.writeString(richContent);
            dest.writeInt(mainColor);
            dest.writeLong(likeNum);
            dest.writeLong(createTime);
            dest.writeByte((byte) (liked ? 1 : 0));
            dest.writeLong(ideaNum);
            dest.writeParcelable(topic, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MomentBean> CREATOR = new Creator<MomentBean>() {
            @Override
            public MomentBean createFromParcel(Parcel in) {
                return new MomentBean(in);
            }

            @Override
            public MomentBean[] newArray(int size) {
                return new MomentBean[size];
            }
        };
    }

    public static class RoomBean implements Parcelable {

        public long beginTime; // 开始时间
        public String description; // 房间描述
        public String ext; // 预留扩展字段
        public int mainColor; // 房间颜色
        public long roomId; // 直播间RoomId
        public String bgPic; // 房间背景图
        public String topic; // 直播间主题
        public boolean booked; // 当前用户是否关注
        public int bookedNum; // 关注该房间的人数
        public int status; // 直播状态
        public int currentUserRole;
        public int mode;

        /**
         * A scheduled room (status 25, 20 or 10) that the user neither hosts nor guests (role 40 or
         * 20): its card's button books it; any other room's button joins it.
         */
        public boolean isBookable() {
            // For example, status 10 with role 30 gives true, status 20 with role 40 gives false,
            // and status 30 gives false for any role.
            return (status == 25 || status == 20 || status == 10) && currentUserRole != 40 && currentUserRole != 20;
        }

        /**
         * Fills mainColor lazily from the JSON in ext and caches the result in the field, so later
         * calls skip parsing. If the parsed colour is also 0, the parse repeats on every call. A
         * null ext returns 0, and malformed ext text makes Gson throw.
         */
        public int getMainColor(){
            // 没有颜色时从扩展字段中解析
            if (mainColor == 0 && ext != null){
                Ext room_Ext = new Gson().fromJson(ext,Ext.class);
                // Gson yields null for empty JSON text, and this guard keeps mainColor at 0 in
                // that case.
                if (room_Ext != null){
                    mainColor = room_Ext.mainColor;
                }
            }
            return mainColor;
        }

        public RoomBean(Parcel in) {
            beginTime = in.readLong();
            description = in.readString();
            ext = in.readString();
            mainColor = in.readInt();
            roomId = in.readLong();
            bgPic = in.readString();
            topic = in.readString();
            booked = in.readByte() != 0;
            bookedNum = in.readInt();
            status = in.readInt();
            currentUserRole = in.readInt();
            mode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(beginTime);
            dest.writeString(description);
            dest.writeString(ext);
            // The raw field is written, not getMainColor(). A colour not yet resolved goes out as
            // 0 together with ext, and the receiver can resolve it again.
            dest.writeInt(mainColor);
            dest.writeLong(roomId);
            dest.writeString(bgPic);
            dest.writeString(topic);
            dest.writeByte((byte) (booked ? 1 : 0));
            dest.writeInt(bookedNum);
            dest.writeInt(status);
            dest.writeInt(currentUserRole);
            dest.writeInt(mode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RoomBean> CREATOR = new Creator<RoomBean>() {
            @Override
            public RoomBean createFromParcel(Parcel in) {
                return new RoomBean(in);
            }

            @Override
            public RoomBean[] newArray(int size) {
                return new RoomBean[size];
            }
        };
    }

    /**
     * Unlike the moment's local extras, isPlaying is written to the parcel, between url and
     * roomId.
     */
    public static class RoomAudioBean implements Parcelable {

        public long audioId; // 音频ID
        public String description; // 音频描述
        public String topic; // 音频标题
        public long timeLen; // 音频时长
        public String avatar; // 音频封面
        public String url; // 音频地址
        public long roomId; // 音频直播间id
        public int mainColor;

        public boolean isPlaying = false;

        public RoomAudioBean(Parcel in) {
            audioId = in.readLong();
            description = in.readString();
            topic = in.readString();
            timeLen = in.readLong();
            avatar = in.readString();
            url = in.readString();
            isPlaying = in.readByte() != 0;
            roomId = in.readLong();
            mainColor = in.readInt();
        }

        /**
         * Copies the audio into a RoomRecordBean, with topic becoming title and audioId becoming
         * id. description and isPlaying are not carried over.
         */
        public RoomRecordBean toRecordBean(){
            RoomRecordBean roomRecordBean = new RoomRecordBean();
            roomRecordBean.id = audioId;
            roomRecordBean.timeLen = timeLen;
            roomRecordBean.title = topic;
            roomRecordBean.avatar = avatar;
            roomRecordBean.url = url;
            roomRecordBean.roomId = roomId;
            roomRecordBean.mainColor = mainColor;
            return roomRecordBean;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(audioId);
            dest.writeString(description);
            dest.writeString(topic);
            dest.writeLong(timeLen);
            dest.writeString(avatar);
            dest.writeString(url);
            dest.writeByte((byte) (isPlaying ? 1 : 0));
            dest.writeLong(roomId);
            dest.writeInt(mainColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RoomAudioBean> CREATOR = new Creator<RoomAudioBean>() {
            @Override
            public RoomAudioBean createFromParcel(Parcel in) {
                return new RoomAudioBean(in);
            }

            @Override
            public RoomAudioBean[] newArray(int size) {
                return new RoomAudioBean[size];
            }
        };
    }

    /**
     * The parcel order is userId, withId, nickname, avatar, and the constructor and writeToParcel
     * must keep it identical.
     */
    public static class PublisherBean implements Parcelable {

        public int userId;
        public String withId;
        public String nickname;
        public String avatar;

        public PublisherBean(Parcel in) {
            userId = in.readInt();
            withId = in.readString();
            nickname = in.readString();
            avatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userId);
            dest.writeString(withId);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PublisherBean> CREATOR = new Creator<PublisherBean>() {
            @Override
            public PublisherBean createFromParcel(Parcel in) {
                return new PublisherBean(in);
            }

            @Override
            public PublisherBean[] newArray(int size) {
                return new PublisherBean[size];
            }
        };
    }

    public static class ColumnBean implements Parcelable {

        public String columnAvatar;
        public long columnId;
        public String columnName;

        public ColumnBean(Parcel in) {
            columnAvatar = in.readString();
            columnId = in.readLong();
            columnName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(columnAvatar);
            dest.writeLong(columnId);
            dest.writeString(columnName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>() {
            @Override
            public ColumnBean createFromParcel(Parcel in) {
                return new ColumnBean(in);
            }

            @Override
            public ColumnBean[] newArray(int size) {
                return new ColumnBean[size];
            }
        };
    }

    /**
     * commentId and replyTo are boxed Longs, and Parcel has no nullable long. Each one is
     * therefore written as a presence byte: 0 alone for null, or 1 followed by the value. For
     * example, commentId null and replyTo 7 give byte 0 and later byte 1 then long 7.
     */
    public static class IdeaBean implements Parcelable {

        public long postId;
        public String postNickname;
        public String postContent;
        public SendPostMessageBody postRichContent;
        public Long commentId;
        public String commentNickname;
        public String commentContent;
        public SendPostMessageBody richContent;
        public Long replyTo;
        public String replyToNickname;
        public String replyToContent;
        public SendPostMessageBody replyToRichContent;
        public int domainType;

        public IdeaBean(Parcel in) {
            postId = in.readLong();
            postNickname = in.readString();
            postContent = in.readString();
            postRichContent = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            // A zero byte means writeToParcel saw null and wrote no long, so nothing more is read
            // for this field.
            if (in.readByte() == 0) {
                commentId = null;
            } else {
                commentId = in.readLong();
            }
            // Content is read before nickname, which is the reverse of the field declarations but
            // matches the order writeToParcel uses.
            commentContent = in.readString();
            commentNickname = in.readString();
            richContent = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            if (in.readByte() == 0) {
                replyTo = null;
            } else {
                replyTo = in.readLong();
            }
            replyToNickname = in.readString();
            replyToContent = in.readString();
            // Each of the three rich-content bodies may be null and is rebuilt with
            // SendPostMessageBody's class loader.
            replyToRichContent = in.readParcelable(SendPostMessageBody.class.getClassLoader());
            domainType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(postId);
            dest.writeString(postNickname);
            dest.writeString(postContent);
            dest.writeParcelable(postRichContent, flags);
            if (commentId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(commentId);
            }
            dest.writeString(commentContent);
            dest.writeString(commentNickname);
            dest.writeParcelable(richContent, flags);
            if (replyTo == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(replyTo);
            }
            dest.writeString(replyToNickname);
            dest.writeString(replyToContent);
            dest.writeParcelable(replyToRichContent, flags);
            dest.writeInt(domainType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IdeaBean> CREATOR = new Creator<IdeaBean>() {
            @Override
            public IdeaBean createFromParcel(Parcel in) {
                return new IdeaBean(in);
            }

            @Override
            public IdeaBean[] newArray(int size) {
                return new IdeaBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested bean's class name, or a null marker, so any of the
        // five beans can be absent.
        dest.writeLong(id);
        dest.writeParcelable(column, flags);
        dest.writeParcelable(idea, flags);
        dest.writeParcelable(room,flags);
        dest.writeParcelable(moment, flags);
        dest.writeParcelable(roomAudio,flags);
        dest.writeLong(sourceTime);
        dest.writeInt(sourceType);
        dest.writeByte((byte) (isTracked ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (top ? 1 : 0));
        // Gson writes a null user as the text "null", which fromJson parses back to null, so a
        // feed without a user round-trips.
        dest.writeString(new Gson().toJson(user));
    }

    /**
     * Reads must follow writeToParcel step for step. Reading one field out of order shifts every
     * later value and corrupts the rest of the object.
     */
    public DynamicFeed(Parcel in) {
        id = in.readLong();
        column = in.readParcelable(ColumnBean.class.getClassLoader());
        idea = in.readParcelable(IdeaBean.class.getClassLoader());
        room = in.readParcelable(RoomBean.class.getClassLoader());
        moment = in.readParcelable(MomentBean.class.getClassLoader());
        roomAudio = in.readParcelable(RoomAudioBean.class.getClassLoader());
        sourceTime = in.readLong();
        sourceType = in.readInt();
        isTracked = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        top = in.readByte() != 0;
        user = new Gson().fromJson(in.readString(), UserBean.class);
    }

    /**
     * Android rebuilds DynamicFeed instances and arrays through this static CREATOR.
     */
    public static final Creator<DynamicFeed> CREATOR = new Creator<DynamicFeed>() {
        @Override
        public DynamicFeed createFromParcel(Parcel in) {
            return new DynamicFeed(in);
        }

        @Override
        public DynamicFeed[] newArray(int size) {
            return new DynamicFeed[size];
        }
    };
}
