package com.huawei.hinote.common.message;

/**
 * 同步结束事件
 *
 */

public class SyncEndMessage {
}
