package com.huawei.hinote.profile;

/**
 * 滞留版本升级结果回调接口
 */
public interface UpgradeNoteVersionCallback {
}
