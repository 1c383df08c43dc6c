/*
 * Carries four cent-coin amounts and two display flags, and moves them across Android Parcels. The
 * Parcel constructor delegates to readFromParcel, and CREATOR calls that constructor. For that
 * reason readFromParcel and writeToParcel must keep the same field order.
 */
package com.valtemex.melody.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountDetail implements Parcelable {

    public AccountDetail() {
        // nothing to do
    }

    public AccountDetail(Parcel in) {
        readFromParcel(in);
    }

    public long totalCentCoin;
    public long uncashableCentCoin;
    public long notMatureCentCoin;
    public long matureCentCoin;
    public boolean showFraction;
    public boolean showDetail;

    /**
     * Reads four longs and then two bytes, in exactly the order writeToParcel writes them.
     * Swapping two lines would silently mix up the amounts.
     */
    public void readFromParcel(Parcel in) {
        totalCentCoin = in.readLong();
        uncashableCentCoin = in.readLong();
        notMatureCentCoin = in.readLong();
        matureCentCoin = in.readLong();
        // A boolean travels as one byte, and any nonzero byte reads back as true.
        showFraction = in.readByte() != 0;
        showDetail = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalCentCoin);
        dest.writeLong(uncashableCentCoin);
        dest.writeLong(notMatureCentCoin);
        dest.writeLong(matureCentCoin);
        dest.writeByte(showFraction ? (byte) 1 : 0);
        dest.writeByte(showDetail ? (byte) 1 : 0);
    }

    public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
        @Override
        public AccountDetail createFromParcel(Parcel in) {
            return new AccountDetail(in);
        }

        @Override
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };
}
