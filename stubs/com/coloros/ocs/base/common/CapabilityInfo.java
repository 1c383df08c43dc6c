// Stand-in for ColorOS OCS's CapabilityInfo (OCS is a service on OPPO phones, absent here): what the
// OCS service grants a caller after authentication, the granted capability names and the
// authentication result code, sent over Binder as a Parcelable.
package com.coloros.ocs.base.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CapabilityInfo implements Parcelable {
    private final List<String> capabilities;
    private final int authResult;

    public CapabilityInfo(List<String> capabilities, int authResult) {
        this.capabilities = capabilities != null ? new ArrayList<>(capabilities) : new ArrayList<>();
        this.authResult = authResult;
    }

    protected CapabilityInfo(Parcel in) {
        capabilities = in.createStringArrayList();
        authResult = in.readInt();
    }

    public List<String> getCapabilities() {
        return new ArrayList<>(capabilities);
    }

    public int getAuthResult() {
        return authResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(capabilities);
        dest.writeInt(authResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CapabilityInfo> CREATOR = new Creator<CapabilityInfo>() {
        @Override
        public CapabilityInfo createFromParcel(Parcel in) {
            return new CapabilityInfo(in);
        }

        @Override
        public CapabilityInfo[] newArray(int size) {
            return new CapabilityInfo[size];
        }
    };
}
