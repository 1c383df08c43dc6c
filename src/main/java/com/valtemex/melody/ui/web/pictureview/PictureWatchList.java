/*
 * Wraps a list of picture strings so it can travel in a Parcel. writeToParcel writes the list with
 * writeStringList, and both the Parcel constructor (reached through CREATOR) and readFromParcel
 * rebuild it with createStringArrayList, so the write and the reads must stay symmetric.
 */
package com.valtemex.melody.ui.web.pictureview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图片集
 */
public class PictureWatchList implements Parcelable {

    public List<String> pictures;

    public PictureWatchList(List<String> pictures) {
        this.pictures = pictures;
    }

    public PictureWatchList() {
    }

    public PictureWatchList(Parcel in) {
        // A null list written by writeStringList reads back here as null, not as an empty list.
        pictures = in.createStringArrayList();
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public static final Creator<PictureWatchList> CREATOR = new Creator<PictureWatchList>() {
        @Override
        public PictureWatchList createFromParcel(Parcel in) {
            return new PictureWatchList(in);
        }

        @Override
        public PictureWatchList[] newArray(int size) {
            return new PictureWatchList[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public void readFromParcel(Parcel in) {
        pictures = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(pictures);
    }
}
