package com.huawei.hinote.common.message;

/**
 * 开始云同步事件
 *
 */
public class StartCloudSyncMsg {
}
