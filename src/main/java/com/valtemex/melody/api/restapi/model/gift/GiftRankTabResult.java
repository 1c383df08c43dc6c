/*
 * Describes a gift ranking as a list of tabs, each with optional sub-tabs, and lets tabs and
 * sub-tabs travel through Android Parcels. Each Parcelable writes its fields in writeToParcel and
 * reads them back in its Parcel constructor in the same order, and CREATOR hands that constructor
 * to the framework. A tab writes its sub-tabs last, through SubTabsBean.CREATOR, so the nested
 * list is rebuilt inside the tab's own read.
 */
package com.valtemex.melody.api.restapi.model.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftRankTabResult {

    public List<TabsBean> tabs;

    public static class TabsBean implements Parcelable {

        public Integer id;
        public String name;
        public Boolean main;
        public int scoreType;
        public List<SubTabsBean> subTabs;

        /**
         * Reads id, name, main, scoreType and subTabs in exactly the order writeToParcel wrote
         * them; swapping any two reads would misalign every field after them.
         */
        public TabsBean(Parcel in) {
            // A leading byte of 0 marks a null id, and then no int follows it.
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
            name = in.readString();
            byte tmpMain = in.readByte();
            // Three-way decode for the nullable Boolean: 0 gives null, 1 gives true, any other
            // byte gives false; for example, a written 2 reads back as false.
            main = tmpMain == 0 ? null : tmpMain == 1;
            scoreType = in.readInt();
            subTabs = in.createTypedArrayList(SubTabsBean.CREATOR);
        }

        public static final Creator<TabsBean> CREATOR = new Creator<TabsBean>() {
            @Override
            public TabsBean createFromParcel(Parcel in) {
                return new TabsBean(in);
            }

            @Override
            public TabsBean[] newArray(int size) {
                return new TabsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
            dest.writeString(name);
            // Encodes main as 0 for null, 1 for true and 2 for false, so a null survives the round
            // trip.
            dest.writeByte((byte) (main == null ? 0 : main ? 1 : 2));
            dest.writeInt(scoreType);
            dest.writeTypedList(subTabs);
        }
    }

    public static class SubTabsBean implements Parcelable {
        public Integer id;
        public String name;
        public Boolean main;

        public SubTabsBean(Parcel in) {
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
            name = in.readString();
            byte tmpMain = in.readByte();
            main = tmpMain == 0 ? null : tmpMain == 1;
        }

        public static final Creator<SubTabsBean> CREATOR = new Creator<SubTabsBean>() {
            @Override
            public SubTabsBean createFromParcel(Parcel in) {
                return new SubTabsBean(in);
            }

            @Override
            public SubTabsBean[] newArray(int size) {
                return new SubTabsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
            dest.writeString(name);
            dest.writeByte((byte) (main == null ? 0 : main ? 1 : 2));
        }
    }
}
