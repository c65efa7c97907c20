package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's SerializableMap (aidl parcelable, which the tree lacks): a map carried in a Bundle (failed ids by error code,
 * limits by data type).
 */
@Getter
@Setter
public class SerializableMap<K, V> implements Serializable {
    private Map<K, V> map;
}
