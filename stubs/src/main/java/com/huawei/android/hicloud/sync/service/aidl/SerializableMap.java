package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's SerializableMap (aidl parcelable, which the tree lacks): a map of failed ids by error code, carried in a Bundle.
 */
@Getter
@Setter
public class SerializableMap implements Serializable {
    private Map<Integer, List<String>> map;
}
