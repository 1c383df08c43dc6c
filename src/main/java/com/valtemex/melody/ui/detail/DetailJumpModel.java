/*
 * Song details (source, title, cover, song ID and user) that can be written to a Parcel and
 * rebuilt from one. Callers fill it through chained setters, and Android rebuilds it through
 * CREATOR and the Parcel constructor.
 */
package com.valtemex.melody.ui.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtemex.melody.account.UserInfo;

public class DetailJumpModel implements Parcelable {

    public String from;
    public String title;
    public String cover;
    public long songId;
    public UserInfo user;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public long getSongId() {
        return songId;
    }

    public String getFrom() {
        return from;
    }

    public UserInfo getUser() {
        return user;
    }

    public DetailJumpModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public DetailJumpModel setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public DetailJumpModel setSongId(long songId) {
        this.songId = songId;
        return this;
    }

    public DetailJumpModel setFrom(String from) {
        this.from = from;
        return this;
    }

    public DetailJumpModel setUser(UserInfo user) {
        this.user = user;
        return this;
    }

    public static final Creator<DetailJumpModel> CREATOR = new Creator<DetailJumpModel>() {
        @Override
        public DetailJumpModel createFromParcel(Parcel in) {
            return new DetailJumpModel(in);
        }

        @Override
        public DetailJumpModel[] newArray(int size) {
            return new DetailJumpModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeLong(songId);
        // A null user is written as a null marker and read back as null.
        dest.writeParcelable(user,flags);
    }

    public DetailJumpModel() {
    }

    public DetailJumpModel(Parcel in) {
        from = in.readString();
        title = in.readString();
        cover = in.readString();
        songId = in.readLong();
        // This class's loader is used to find the UserInfo class when it is unparcelled.
        user = in.readParcelable(getClass().getClassLoader());
    }
}
