/*
 * A topic record that can cross Android components as a Parcel. writeToParcel, the Parcel
 * constructor and readFromParcel all use one fixed seven-value order, with discussNum last even
 * though it is declared first.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicDataBean implements Parcelable {

    public int discussNum;
    public long id;
    public String pic;
    public String name;
    public String description;
    public int momentNum;
    public boolean subscribed;

    /**
     * Reads id, pic, name, description, momentNum, subscribed, then discussNum, in exactly the order
     * they are written.
     */
    public TopicDataBean(Parcel in) {
        id = in.readLong();
        pic = in.readString();
        name = in.readString();
        description = in.readString();
        momentNum = in.readInt();
        subscribed = in.readByte() != 0;
        discussNum = in.readInt();
    }

    public TopicDataBean() {

    }

    /**
     * Overwrites this instance in the same order as the Parcel constructor. Both readers must
     * change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        pic = in.readString();
        name = in.readString();
        description = in.readString();
        momentNum = in.readInt();
        subscribed = in.readByte() != 0;
        discussNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(pic);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(momentNum);
        // subscribed goes out as the byte 1 or 0 and reads back true for any nonzero byte.
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeInt(discussNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR by name to rebuild TopicDataBean objects and arrays from a
     * parcel.
     */
    public static final Creator<TopicDataBean> CREATOR = new Creator<TopicDataBean>() {
        @Override
        public TopicDataBean createFromParcel(Parcel in) {
            return new TopicDataBean(in);
        }

        @Override
        public TopicDataBean[] newArray(int size) {
            return new TopicDataBean[size];
        }
    };
}
