package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's UnstructData (aidl parcelable, which the tree lacks): a file
 * of a record, by record id, file uuid, name and hash.
 */
@Getter
@Setter
public class UnstructData implements Parcelable {
    private String id;

    private String unstruct_uuid;

    private String name;

    private String hash;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(unstruct_uuid);
        dest.writeString(name);
        dest.writeString(hash);
    }
}
