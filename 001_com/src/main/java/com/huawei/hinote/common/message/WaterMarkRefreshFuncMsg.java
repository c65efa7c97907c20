package com.huawei.hinote.common.message;

/**
 * 水印刷新事件
 *
 */

public class WaterMarkRefreshFuncMsg {
}
