package com.huawei.hinote.cloud.intface;

/**
 * 云同步观察者标记接口
 *
 */
public interface CloudSyncObserver {
}
