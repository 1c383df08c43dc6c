/*
 * Post content that is built by the sender, serialized to JSON by toString, rebuilt from JSON by
 * handleContent, and written to and read from Parcels. It carries text, a type with its label, a
 * topic id, mentioned users and media lists for videos, images, plain audio URLs and audiosV2
 * entries with duration. Nested Audio and MediaBean are Parcelables that the outer Parcel code
 * writes as typed lists, so each nested writer and reader must agree on field order.
 */
package com.valtemex.melody.api.restapi.requestbody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SendPostMessageBody implements Parcelable {
    public long topicId;
    public String typeText;

    public List<MentionUser> atUsers;

    /**
     * Private with a getter that turns null into an empty string; Gson still reads and writes it
     * directly by field.
     */
    private String text;// 内容

    public int type; // 类型

    public List<Audio> audiosV2;
    public List<MediaBean> videos; // 视频文件
    public List<MediaBean> images; // 图片
    public List<String> audios;// 语音

    public SendPostMessageBody() {
    }
    /**
     * Returns null for null content or when Gson fails to parse; exceptions are printed, not
     * thrown. Only the first audiosV2 entry gets process set to its duration: durations 30 and 45
     * give process 30 and 0.
     */
    public static SendPostMessageBody handleContent(String content) {
        if(content == null) {
            return null;
        }
        SendPostMessageBody result = null;
        try {
            result = new Gson().fromJson(content, SendPostMessageBody.class);
            if (result.audiosV2 != null && result.audiosV2.size() > 0) {
                result.audiosV2.get(0).process = result.audiosV2.get(0).duration;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static class Audio implements Parcelable {

        /**
         * process and isPlaying are runtime state: the Parcel code writes only url and duration,
         * so an unparceled Audio has process 0 and isPlaying false.
         */
        public long process;
        public boolean isPlaying = false;

        public String url;

        public Audio(String url, long duration) {
            this.url = url;
            this.duration = duration;
        }

        public long duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order url then duration must match the Parcel constructor below.
            dest.writeString(this.url);
            dest.writeLong(this.duration);
        }


        public Audio(Parcel in) {
            this.url = in.readString();
            this.duration = in.readLong();
        }

        public static final Creator<Audio> CREATOR = new Creator<Audio>() {
            @Override
            public Audio createFromParcel(Parcel source) {
                return new Audio(source);
            }

            @Override
            public Audio[] newArray(int size) {
                return new Audio[size];
            }
        };
    }

    public static class MediaBean implements Parcelable {

        public String thumb;
        public String url;
        public int height;
        public int width;

        /**
         * Fields a constructor does not set keep their defaults: null thumb, zero height and
         * width.
         */
        public MediaBean() {
        }

        public MediaBean(String url) {
            this.url = url;
        }

        public MediaBean(String thumb, String url) {
            this.thumb = thumb;
            this.url = url;
        }

        public MediaBean(String url, int height, int width) {
            this.url = url;
            this.height = height;
            this.width = width;
        }

        public MediaBean(String thumb, String url, int height, int width) {
            this.thumb = thumb;
            this.url = url;
            this.height = height;
            this.width = width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // thumb, url, height, width order must match MediaBean(Parcel).
            dest.writeString(this.thumb);
            dest.writeString(this.url);
            dest.writeInt(this.height);
            dest.writeInt(this.width);
        }


        public MediaBean(Parcel in) {
            this.thumb = in.readString();
            this.url = in.readString();
            this.height = in.readInt();
            this.width = in.readInt();
        }

        public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
            @Override
            public MediaBean createFromParcel(Parcel source) {
                return new MediaBean(source);
            }

            @Override
            public MediaBean[] newArray(int size) {
                return new MediaBean[size];
            }
        };
    }

    /**
     * Never returns null, so callers can use the text directly.
     */
    public String getText() {
        return this.text == null ? "" : this.text;
    }

    public int getType() {
        return this.type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setText(String content) {
        this.text = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    /**
     * Serializes the instance fields, private text included, with a fresh Gson each call; null
     * fields are left out by Gson's default.
     */
    @NotNull
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /*=============================Parcelable===============================*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.images);
        dest.writeStringList(this.audios);
        dest.writeInt(this.type);
        dest.writeString(this.typeText);
        dest.writeTypedList(this.audiosV2);
        dest.writeLong(this.topicId);
    }

    /**
     * Reads in the writer's order; changing one side without the other shifts every later field.
     */
    public SendPostMessageBody(Parcel in) {
        this.text = in.readString();
        this.videos = in.createTypedArrayList(SendPostMessageBody.MediaBean.CREATOR);
        this.images = in.createTypedArrayList(SendPostMessageBody.MediaBean.CREATOR);
        this.audios = in.createStringArrayList();
        this.type = in.readInt();
        this.typeText = in.readString();
        this.audiosV2 = in.createTypedArrayList(Audio.CREATOR);
        this.topicId = in.readLong();

    }

    public static final Creator<SendPostMessageBody> CREATOR = new Creator<SendPostMessageBody>() {
        @Override
        public SendPostMessageBody createFromParcel(Parcel source) {
            return new SendPostMessageBody(source);
        }

        @Override
        public SendPostMessageBody[] newArray(int size) {
            return new SendPostMessageBody[size];
        }
    };

}
