/*
 * Carries a post's author name, text, rich text and creation time, and can cross an Android Parcel
 * through CREATOR and writeToParcel.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastPost implements Parcelable {
    public String nickname;
    public String content;
    public String richContent;
    public long createTime;

    public LastPost() {
    }

    public LastPost(String nickname, String content, String richContent, long createTime) {
        this.nickname = nickname;
        this.content = content;
        this.richContent = richContent;
        this.createTime = createTime;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: three strings, then the long.
     * Reordering either side shifts every later value.
     */
    public LastPost(Parcel in) {
        nickname = in.readString();
        content = in.readString();
        richContent = in.readString();
        createTime = in.readLong();
    }

    /**
     * Required by Parcelable; Android looks up this static field to rebuild instances from a
     * Parcel.
     */
    public static final Creator<LastPost> CREATOR = new Creator<LastPost>() {
        @Override
        public LastPost createFromParcel(Parcel in) {
            return new LastPost(in);
        }

        @Override
        public LastPost[] newArray(int size) {
            return new LastPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeString(richContent);
        dest.writeLong(createTime);
    }
}
