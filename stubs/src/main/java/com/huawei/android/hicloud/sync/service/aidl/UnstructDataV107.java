package com.huawei.android.hicloud.sync.service.aidl;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's UnstructDataV107 (aidl parcelable, which the tree lacks): a
 * file of a record with its version and operation.
 */
@Getter
@Setter
public class UnstructDataV107 {
    private String id;

    private String unstructUuid;

    private String name;

    private String hash;

    private int version;

    private int optType;
}
