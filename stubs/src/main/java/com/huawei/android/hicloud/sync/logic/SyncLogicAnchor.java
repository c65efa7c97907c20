package com.huawei.android.hicloud.sync.logic;

/**
 * Stands in for the cloud-sync SDK's SyncLogicAnchor (which the tree lacks): a class of the SDK whose
 * class loader reads the SDK's parcelables out of a Bundle.
 */
final class SyncLogicAnchor {
    private SyncLogicAnchor() {
    }
}
