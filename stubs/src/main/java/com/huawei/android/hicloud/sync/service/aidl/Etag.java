package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Stands in for the cloud-sync SDK's Etag (aidl parcelable, which the tree lacks): the entity tag of a record in the cloud and the operation that made it.
 */
@Getter
@Setter
public class Etag implements Serializable {
    private String etag;

    private int operation;
}
