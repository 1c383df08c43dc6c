/*
 * Holds a received gift's price, icons, counts, lit state and top senders. It crosses Android
 * Parcels either into a new instance via CREATOR or into an existing instance via readFromParcel.
 */
package com.valtemex.melody.api.restapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceivedGift implements Parcelable {
    public long coin;
    public String description;
    public String icon;
    public long id;
    public boolean lit;
    public String name;
    public long numFromMe;
    public List<GiftSender> topSenders;
    public long totalNum;

    public int costType;
    public boolean blindBox;
    public String unlitIcon;

    public ReceivedGift() {
    }

    /**
     * The field order must match writeToParcel exactly. topSenders is rebuilt as a new list using
     * GiftSender.CREATOR.
     */
    public ReceivedGift(Parcel in) {
        coin = in.readLong();
        description = in.readString();
        icon = in.readString();
        id = in.readLong();
        lit = in.readByte() != 0;
        name = in.readString();
        numFromMe = in.readLong();
        topSenders = in.createTypedArrayList(GiftSender.CREATOR);
        totalNum = in.readLong();
        costType = in.readInt();
        unlitIcon = in.readString();
    }

    /**
     * Repeats the constructor's read sequence so an existing instance can be refilled in place.
     * Any change to the format must be made here, in the constructor and in writeToParcel alike.
     */
    public void readFromParcel(Parcel in) {
        coin = in.readLong();
        description = in.readString();
        icon = in.readString();
        id = in.readLong();
        lit = in.readByte() != 0;
        name = in.readString();
        numFromMe = in.readLong();
        topSenders = in.createTypedArrayList(GiftSender.CREATOR);
        totalNum = in.readLong();
        costType = in.readInt();
        unlitIcon = in.readString();
    }

    public static final Creator<ReceivedGift> CREATOR = new Creator<ReceivedGift>() {
        @Override
        public ReceivedGift createFromParcel(Parcel in) {
            return new ReceivedGift(in);
        }

        @Override
        public ReceivedGift[] newArray(int size) {
            return new ReceivedGift[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(coin);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeLong(id);
        dest.writeByte((byte) (lit ? 1 : 0));
        dest.writeString(name);
        dest.writeLong(numFromMe);
        // Writes each sender through its own writeToParcel; createTypedArrayList is the matching
        // call on the read side.
        dest.writeTypedList(topSenders);
        dest.writeLong(totalNum);
        dest.writeInt(costType);
        dest.writeString(unlitIcon);
    }
}
