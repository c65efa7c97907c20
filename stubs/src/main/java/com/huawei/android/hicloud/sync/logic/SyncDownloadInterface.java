package com.huawei.android.hicloud.sync.logic;

/**
 * Stands in for the cloud-sync SDK's SyncDownloadInterface (which the tree lacks): what the app
 * gives a file download to be told of it. The app calls no member of it.
 */
public interface SyncDownloadInterface {
}
