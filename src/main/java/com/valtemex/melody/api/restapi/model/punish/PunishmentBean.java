/*
 * Parcelable carrier for a punishment's remaining and total day counts, written and read as two
 * ints in the order remainDays then totalDays. The Parcel constructor, readFromParcel and
 * writeToParcel must keep that order in step, or the two values swap.
 */
package com.valtemex.melody.api.restapi.model.punish;

import android.os.Parcel;
import android.os.Parcelable;

public class PunishmentBean implements Parcelable {

    public int remainDays; //剩余奖惩天数
    public int totalDays; //奖惩的总天数

    public PunishmentBean() {
    }

    /**
     * Refills an existing instance from a Parcel, reading in the same order the Parcel constructor
     * uses.
     */
    public void readFromParcel(Parcel source) {
        remainDays = source.readInt();
        totalDays = source.readInt();
    }

    public static final Parcelable.Creator<PunishmentBean> CREATOR = new Parcelable.Creator<PunishmentBean>() {


        @Override
        public PunishmentBean createFromParcel(Parcel source) {
            return new PunishmentBean(source);
        }

        @Override
        public PunishmentBean[] newArray(int size) {
            return new PunishmentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.remainDays);
        dest.writeInt(this.totalDays);
    }


    public PunishmentBean(Parcel in) {
        this.remainDays = in.readInt();
        this.totalDays = in.readInt();
    }
}
