package com.huawei.android.hicloud.sync.service.aidl;

/**
 * Stands in for the cloud-sync SDK's CtagInfoCompatible (which the tree lacks): a CtagInfo as the
 * start of a sync sends it.
 */
public class CtagInfoCompatible extends CtagInfo {
}
