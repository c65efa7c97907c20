package com.huawei.android.hicloud.sync.service.aidl;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's LocalId (aidl parcelable, which the tree lacks): a local record
 * id with its dirty flag, whether it has files, and its recycle status.
 */
@Getter
@Setter
public class LocalId {
    private String id;

    private int dirty;

    private int haveFile;

    private int recycleStatus;
}
