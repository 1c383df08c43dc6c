/*
 * Holds a dice level, a playing flag and an animation type, and carries them through Android
 * Parcels. writeToParcel writes diceNum, isPlaying and animType in that order, and both the Parcel
 * constructor and readFromParcel read them back in the same order.
 */
package com.valtemex.melody.api.restapi.model.speakersgif;

import android.os.Parcel;
import android.os.Parcelable;

public class DicePlayer implements Parcelable {

    /**
     * 骰子等级 1-6
     */
    public int diceNum;
    /**
     * 骰子是否展示表现效果，默认false
     */
    public boolean isPlaying;
    /**
     * 骰子表现效果类型
     */
    public int animType;

    public DicePlayer() {
    }

    /**
     * Refills an existing instance; its reads must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        diceNum = in.readInt();
        isPlaying = in.readByte() != 0;
        animType = in.readInt();
    }

    @Override
    public String toString() {
        return "DicePlayer{" +
                "diceNum=" + diceNum +
                ", isPlaying=" + isPlaying +
                ", animType=" + animType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(diceNum);
        // The boolean travels as a byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(animType);
    }

    public static final Creator<DicePlayer> CREATOR = new Creator<DicePlayer>() {
        @Override
        public DicePlayer createFromParcel(Parcel in) {
            return new DicePlayer(in);
        }

        @Override
        public DicePlayer[] newArray(int size) {
            return new DicePlayer[size];
        }
    };

    public DicePlayer(Parcel in) {
        diceNum = in.readInt();
        isPlaying = in.readByte() != 0;
        animType = in.readInt();
    }
}
