/*
 * Keeps a set of red-dot marker strings and sends it through a Parcel as one serialized HashSet.
 * writeToParcel, the Parcel constructor and readFromParcel all use that single Serializable value,
 * so they stay in step. CREATOR builds instances from a Parcel.
 */
package com.valtemex.melody.api.restapi.model.flipped;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

/**
 * interim 心动页面的 游标列表 目前这里我们只需要对 tab 的 红点标记,进行本地的过程持久化
 */
public class FlippedRedDotList implements Parcelable {

    public HashSet<String> redDots;


    public FlippedRedDotList(){
    }


    /**
     * Refills an existing instance, replacing redDots with the set read from source.
     */
    public void readFromParcel(Parcel source) {

        this.redDots = (HashSet<String>) source.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeSerializable(this.redDots);
    }

    public FlippedRedDotList(Parcel in) {

        this.redDots = (HashSet<String>) in.readSerializable();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FlippedRedDotList> CREATOR = new Parcelable.Creator<FlippedRedDotList>() {

        @Override
        public FlippedRedDotList createFromParcel(Parcel source) {
            return new FlippedRedDotList(source);
        }

        @Override
        public FlippedRedDotList[] newArray(int size) {
            return new FlippedRedDotList[size];
        }
    };
}
