package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's CtagInfo (aidl parcelable, which the tree lacks): the change tag of a data type as the app last synced it.
 */
@Getter
@Setter
public class CtagInfo implements Parcelable {
    private String ctagName;

    private String ctagValue;

    private String syncToken;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike a framework Parcelable, no CREATOR field, so a Parcel cannot rebuild this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ctagName);
        dest.writeString(ctagValue);
        dest.writeString(syncToken);
    }
}
