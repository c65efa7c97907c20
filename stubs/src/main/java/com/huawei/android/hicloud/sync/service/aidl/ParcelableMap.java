package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's ParcelableMap (aidl parcelable, which the tree lacks): a map of
 * tags by key, carried in a Bundle between the app and the cloud-sync app.
 */
@Getter
@Setter
public class ParcelableMap<K, V> implements Parcelable {
    private Map<K, V> map;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }
}
