/*
 * Holds five display strings (scheme, avatar, body text, jump text and description) and passes
 * them through an Android Parcel. The Parcel constructor and CREATOR both use readFromParcel,
 * which reads the strings in the order writeToParcel writes them.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FirstRecRoomBean implements Parcelable {
    public String scheme;
    public String avatar;
    public String bodyText;
    public String jumpText;
    public String description;


    public  FirstRecRoomBean(){
        // nothing to do
    }

    public FirstRecRoomBean(Parcel in) {
        readFromParcel(in);
    }


    /**
     * All five fields are strings, so reordering one side raises no error. The values just land in
     * the wrong fields, for example with scheme and avatar swapped.
     */
    public void readFromParcel(Parcel in) {
        scheme = in.readString();
        avatar = in.readString();
        bodyText = in.readString();
        jumpText = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheme);
        dest.writeString(avatar);
        dest.writeString(bodyText);
        dest.writeString(jumpText);
        dest.writeString(description);
    }

    public static final Creator<FirstRecRoomBean> CREATOR = new Creator<FirstRecRoomBean>() {
        @Override
        public FirstRecRoomBean createFromParcel(Parcel in) {
            return new FirstRecRoomBean(in);
        }

        @Override
        public FirstRecRoomBean[] newArray(int size) {
            return new FirstRecRoomBean[size];
        }
    };
}
