package com.huawei.hinote.cloud.intface;

/**
 * 同步状态信息
 *
 */
public interface SyncStatus {
}
