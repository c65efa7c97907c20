package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's Ctag (aidl parcelable, which the tree lacks): the change tag of a data type in the cloud, its status and sync token.
 */
@Getter
@Setter
public class Ctag implements Serializable {
    private String ctag;

    private int status;

    private String syncToken;
}
